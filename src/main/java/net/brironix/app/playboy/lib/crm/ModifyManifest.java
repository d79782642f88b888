/*
 * Command-line tool that rewrites the AndroidManifest.xml one folder above the working directory.
 * main lists the working directory's entries. For each entry whose trimmed, lowercased name
 * matches a feature name in feature_permission, it collects that feature's permission lines
 * without duplicates. It places them after three fixed permission lines. read then replaces each
 * line that trims to USER_PERMISSION with that block, and write overwrites the file with the
 * result.
 */
package net.brironix.app.playboy.lib.crm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ModifyManifest {	
	
	/**
	 * Each entry is a complete manifest line; feature_permission refers to these lines by index.
	 */
	public static String[] permissions = new String[] {
		/*0*/"<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />", 
		/*1*/"<uses-permission android:name=\"android.permission.INTERNET\" />", 
		/*2*/"<uses-permission android:name=\"android.permission.ACCESS_COARSE_LOCATION\" />", 
		/*3*/"<uses-permission android:name=\"android.permission.ACCESS_FINE_LOCATION\" />", 
		/*4*/"<uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" />",
		/*5*/"<uses-permission android:name=\"android.permission.ACCESS_WIFI_STATE\" />", 
		/*6*/"<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />",
	};	

	// features with permissions (if one feature doesn't need permission set with one item)
	public static String[][] feature_permission = new String[][]{
		{"virtualgirl",		permissions[4], permissions[6], permissions[1], permissions[2], permissions[3], permissions[0], permissions[5]},
		{"background"},		
		{"banner"},
		{"calendar"},
		{"digitalclock"},
		{"wallclock"},		
		{"gallery"},
		{"video"},		
		{"animation"},		
		{"socialnetwork"},
		{"fireworks"},	
		{"dateformat"},
		{"adwhirl",		permissions[5], permissions[1], permissions[0]}
	};	
	
	public static void main(String[] args) {
		ArrayList<String> listUserPermission = new ArrayList<String>();
		File fProject = new File(System.getProperty("user.dir"));		
		// File.list returns null when user.dir is not a readable directory, and the loop below
		// then throws.
		String[] fProjectContents = fProject.list();//folder list		
		for (int i = 0; i < fProjectContents.length; i++) {
			for (int j = 0; j < feature_permission.length; j++) {			
				if(fProjectContents[i].trim().toLowerCase().equals(feature_permission[j][0].trim().toLowerCase())){
					// Starts at 1 to skip the feature name held in column 0.
					for (int k = 1; k < feature_permission[j].length; k++) {
						// ListContains compares trimmed, lowercased text, so a permission shared
						// by two features, such as INTERNET for virtualgirl and adwhirl, is added
						// only once.
						if(!ListContains(listUserPermission, feature_permission[j][k])){
							listUserPermission.add(feature_permission[j][k]);
						}						
					}					
				}
			}						
		}		
		String replaceString = "<uses-permission android:name=\"android.permission.RECEIVE_BOOT_COMPLETED\" />\n<uses-permission android:name=\"android.permission.WAKE_LOCK\" />\n<uses-permission android:name=\"android.permission.WRITE_SETTINGS\" />\n";		
		// Collected lines keep the order in which they were found, each ending in a newline.
		for (int i = 0; i < listUserPermission.size(); i++) {
			replaceString += listUserPermission.get(i);
			replaceString += "\n";
		}		
		// The manifest is taken from the parent of the working directory.
		String fileNameString = System.getProperty("user.dir") + File.separator + ".." + File.separator + "AndroidManifest.xml";
		// The file is read fully before being rewritten; if reading fails it is left as it is.
		String content = read(fileNameString,replaceString);
		if (content != null) {
			write(fileNameString, content);
		}				
	}	

	public static String read(String filePath, String replaceString){
		BufferedReader br = null;		
		StringBuffer buf = new StringBuffer();		
		try {			
			br = new BufferedReader(new FileReader(filePath));
			String sCurrentLine;			
			while ((sCurrentLine = br.readLine()) != null) {
				// The marker line becomes the whole block. Since replaceString already ends with
				// "\n", the separator appended below leaves one blank line after it.
				if(sCurrentLine.trim().equals("USER_PERMISSION")){
					buf.append(replaceString);					
				}else{
					buf.append(sCurrentLine);										
				}				
				buf.append(System.getProperty("line.separator"));
			}			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing file, yields null rather than partial content.
			return null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ex) {
			}
		}		
		return buf.toString();		
	}
	
	public static void write(String filePath, String content){
		BufferedWriter bw = null;		
		try {			
			// FileWriter empties the file when it opens it. Errors are only printed, not rethrown,
			// so main cannot tell whether writing succeeded.
			bw = new BufferedWriter(new FileWriter(filePath));
			bw.write(content);						
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null)
					bw.close();
			} catch (IOException ex) {
			}
		}		
	}
	
	// <String> list contains
	private static boolean ListContains(ArrayList<String> list, String item){
		// Linear scan over trimmed, lowercased strings; an empty list gives false.
		boolean contains = false;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).trim().toLowerCase().equals(item.trim().toLowerCase())){
				contains = true;
				break;
			}
		}
		return contains;		
	}
}
