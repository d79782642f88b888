package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class HtmlBackgroundRM{
	private static Context mgContext = null;
	private static HtmlBackgroundRM mgInstance = null;
	private String htmlPath = "file:///android_asset/" + FeaturesList.FEATURE_CLASS[13][0]+"/";	
	private ArrayList<String> mHtmlBackgroundItems = new ArrayList<String>();	
	
	private HtmlBackgroundRM() {
	}
	
	public static HtmlBackgroundRM createInstance(Context context) {
		if(mgContext != context || mgInstance == null){
			mgContext = context;
			mgInstance = new HtmlBackgroundRM();			
		}		
		return mgInstance;
	}
	public void initialize(){		
		try {
			final String currDirPath = FeaturesList.FEATURE_CLASS[13][0];
			String[] list = mgContext.getAssets().list(currDirPath);														
			for (String string : list) {
				if(string.contains(".html")){
					mHtmlBackgroundItems.add(string);
				}
			}						
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}
	public String getItem() {
		SharedPreferences sp = mgContext.getSharedPreferences("htmlbackground", Context.MODE_PRIVATE);
		// If initialize was not run on this instance, or found no .html files, the list is empty
		// and get(0) throws.
		int min = sp.getInt(mHtmlBackgroundItems.get(0), 0);
		String indexKey = mHtmlBackgroundItems.get(0);
		for (String item : mHtmlBackgroundItems) {					// set min
			// Because the test is <=, a tie goes to the last item in list order. For example,
			// counts a=1, b=0, c=0 pick c and store 1 for it.
			if(sp.getInt(item, 0) <= min){
				min = sp.getInt(item, 0);
				indexKey = item;
			}
		}
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(indexKey, min+1);
		spe.commit();
		return htmlPath + indexKey;
	}
}
