/*
 * Resolves and loads per-feature assets from four size-graded graphics folders plus a shared
 * common folder, with the starting folder picked from the portrait width passed to
 * initializeResourceManager. That call must come first, because it stores the Context that every
 * asset lookup needs and fills IMAGE_RES_NAMES from listImages. fileExists, loadBitmap and
 * openInputStream share one search order: the preferred folder, then smaller ones, then larger
 * ones, then common. loadText with a feature starts from the smallest folder instead. All state is
 * static, so every caller shares one preferred index and one Context.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RM {

	/**
	 * index into {@link #mGraphicsPaths}
	 */
	private static int mPathIndex = 0;

	private static final String TAG = RM.class.getSimpleName();

	public static ArrayList<String> path = new ArrayList<String>();

	/**
	 * Set by initializeResourceManager and read by every asset lookup through getAssets.
	 */
	private static Context mContext;

	/**
	 * Ordered smallest to largest, and the search loops step through these indices. The common
	 * folder is left out here, so it is only tried as a last fallback after every sized folder.
	 */
	private static final String[] mGraphicsPaths = new String[] {
		"graphics-small",
		"graphics-medium",
		"graphics-large",
		"graphics-xlarge"
	};

	private final static String GRAPHICS_COMMON = "graphics-common";

	/**
	 * Used only by listImages, which scans every folder including common.
	 */
	private final static String[] mgAllGraphicsPaths = new String[] {
		"graphics-small",
		"graphics-medium",
		"graphics-large",
		"graphics-xlarge",
		GRAPHICS_COMMON
	};

	/**
	 * Stays -1 until initializeResourceManager runs.
	 */
	public static int truePortraitWidth = -1;

	/**
	 * Drops the Context. After this, every asset-reading method throws NullPointerException at
	 * getAssets, except listImages, which swallows it and returns an empty list.
	 */
	public static void clear() {
		mContext = null;
	}
	
	public static final int getPathIndex() {
		return mPathIndex;
	}

	public static void initializeResourceManager( int portraitWidth,Context context, String feature ) {
		/* the portrait width selects the preferred graphics folder */
		truePortraitWidth = portraitWidth;
		
		                
		mContext = context;

		// Example: width 320 picks index 1 (medium), 400 picks 2 (large) and 720 picks 3 (xlarge).
		// Anything below 320, including the -1 default, picks 0.
		if (truePortraitWidth < 320) {
			mPathIndex = 0;
		}
		else if (truePortraitWidth == 320) {
			mPathIndex = 1;
		}
		else if (truePortraitWidth > 320 && truePortraitWidth <= 480){
			mPathIndex = 2;
		}
		else {
			mPathIndex = 3;
		}

		// Has to run after mContext is set above, since listImages reads assets through it. The
		// names are copied into a new array, so IMAGE_RES_NAMES is replaced rather than appended
		// to.
		ArrayList<String> photoNames = listImages( feature );
		RM.IMAGE_RES_NAMES = new String[ photoNames.size() ];
		for ( int i = 0; i < photoNames.size(); i++ ) {
			RM.IMAGE_RES_NAMES[ i ] = photoNames.get( i );
		}
	}

	/**
	 * Steps the preferred folder one size smaller and stops at 0. Later lookups start from the
	 * smaller folder but can still fall back to larger ones when lookup is allowed.
	 */
	public static void reducePhotoSize() {
		if (mPathIndex > 0) {
			mPathIndex--;
		}
	}

	/**
	 * Null until initializeResourceManager fills it with the names from listImages.
	 */
	public static String[] IMAGE_RES_NAMES = null;

	/**
	 * Collects photo_0, photo_1 and so on in order, and stops at the first index found as neither
	 * .jpg nor .png, so a gap ends the list. With only photo_0 and photo_2 present, the result is
	 * just photo_0.jpg. When both extensions exist for one index, .jpg wins.
	 */
	public static ArrayList<String> getPhotoNames( String feature ) {
		ArrayList<String> result = new ArrayList<String>( );
		for ( int i = 0; ; i++ ) {
			if ( fileExists( feature, "photo_" + i + ".jpg" ) != null ) {
				result.add( "photo_" + i + ".jpg" );
			}
			else if ( fileExists( feature, "photo_" + i + ".png" ) != null ) {
				result.add( "photo_" + i + ".png" );
			}
			else {
				break;
			}
		}
		return result;
	}

	public static ArrayList<String> listImages( String feature ) {
		ArrayList<String> result = new ArrayList<String>( );
		try {
			final AssetManager mngr = mContext.getAssets( );
			// Folders are scanned smallest to largest, then common. A name already taken from an
			// earlier folder is skipped; that check is case-sensitive on the whole name, while the
			// suffix test ignores case.
			for ( int k = 0; k < mgAllGraphicsPaths.length; k++ ) {
				String[] overall = mngr.list( feature + "/" + mgAllGraphicsPaths[ k ] );
				final int N = overall.length;
				for ( int i = 0; i < N; i++ ) {
					String lowercase = overall[ i ].toLowerCase( );
					if ( !result.contains( overall[ i ] ) && ( lowercase.endsWith( ".jpg" ) || lowercase.endsWith( ".png" ) || lowercase.endsWith( ".bmp" ) || lowercase.endsWith(ResItem.VIDEO_SUFFIX) || lowercase.endsWith( ".txt" ) ) ) {
						result.add( overall[ i ] );
					}
				}
			}
		}
		catch( Exception e ) {}
		// Any failure, such as a null Context or a folder that cannot be listed, ends the scan and
		// returns whatever was gathered so far.
		return result;
	}

	public static ArrayList<String> listVideo( String feature ) {
		ArrayList<String> result = new ArrayList<String>( );
		
		String vmp4file = "original_video.mp4.thumb";
		String v3gpfile = "original_video.3gp.thumb";

		// The .mp4 thumbnail is preferred. The .3gp one is looked up only when no folder holds an
		// .mp4 one.
		String fileName = fileExists( feature, vmp4file );
		if ( fileName == null )
			fileName = fileExists( feature, v3gpfile );
		
		/* keep only the part after the feature folder */
		if ( fileName != null ) {
			// Example: "feat/graphics-large/original_video.mp4.thumb" becomes
			// "graphics-large/original_video.mp4.thumb". A feature name that contains a slash is
			// cut at its own first slash instead.
			int i = fileName.indexOf("/") + 1;
			result.add( fileName.substring( i ) );
		}
		return result;
	}

	/* searches the preferred folder, then smaller ones, then larger ones, then the common folder */
	private static String fileExists( String feature, String filename ) {

		// Fixed to true, so the downward pass always turns into an upward one.
		boolean lookupAllowed = true;
		boolean successful = false;
		String result = null;
		boolean lookDown = true;
		int currentPathIndex = mPathIndex;

		final AssetManager mngr = mContext.getAssets( );

		// With mPathIndex 2, the tries run large (2), medium (1), small (0), then xlarge (3).
		// Stepping to 4 ends the loop, and the common folder is tried below. Each stream is opened
		// only to prove the asset exists and is closed in finally.
		while ( !successful ) {
			String filepath = feature + "/" + mGraphicsPaths[ currentPathIndex ] + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				result = filepath;
				successful = true;
			}
			catch ( Exception e ) {

				if ( lookDown ) {
					currentPathIndex--;
					if ( currentPathIndex < 0 ) {
						if ( !lookupAllowed ) break;
						// Restarts from the preferred index. The upward branch below then moves
						// one past it, so the preferred folder is not tried twice.
						currentPathIndex = mPathIndex;
						lookDown = false;
					}
				}
				if ( !lookDown ) {
					currentPathIndex++;
					if ( currentPathIndex < mGraphicsPaths.length )
						continue;
					break;
				}
			}
			finally {
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e ) {}
				}
			}
		}

		if ( result == null ) {
			String filepath = feature + "/" + GRAPHICS_COMMON + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				result = filepath;
			}
			catch ( Exception e ) {
			}
			finally {
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e ) {}
				}
			}
		}
		// The result is the full asset path "feature/folder/filename", or null when no folder
		// holds the file.
		return result;
	}

	/**
	 * Uses the same search as fileExists and returns the same full asset path, or null.
	 */
	public static String getFileFullPath( String feature, String filename ) {
		return fileExists( feature, filename );
	}

	/**
	 * Starts the search at the current preferred folder.
	 */
	public static Bitmap loadBitmap( String feature, String filename, boolean lookupAllowed ) {
		return loadBitmap( feature, filename, lookupAllowed, mPathIndex );
	}
	
	/**
	 * pathIndex must be 0 to 3, because the folder array is indexed before the try that catches
	 * lookup failures. With lookupAllowed false, the search goes from pathIndex down to the
	 * smallest folder and then to common, never upward.
	 */
	public static Bitmap loadBitmap( String feature, String filename, boolean lookupAllowed, int pathIndex ) {
		boolean successful = false;
		Bitmap result = null;
		boolean lookDown = true;
		int currentPathIndex = pathIndex;

		final AssetManager mngr = mContext.getAssets( );

		while ( !successful ) {
			String filepath = feature + "/" + mGraphicsPaths[ currentPathIndex ] + "/" + filename;

			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				/* 生成图片 */
				result = decode( filename, ins );
				
				// Set even when decoding yields null. That ends the folder loop, but the common
				// folder is still tried below.
				successful = true;
				ins.close( );
			}
			catch ( OutOfMemoryError e ) {
				Log.e( TAG, "OutOfMemoryError", e );
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e1 ) {}
				}
				// Running out of memory returns null at once, without trying the remaining folders
				// or common.
				return null;
			}
			catch ( Exception e ) {

				Log.v( TAG, "can not find: " + filepath + ", most suitable path is: " + mGraphicsPaths[ mPathIndex ] );

				if ( lookDown ) {
					currentPathIndex--;
					if ( currentPathIndex < 0 ) {
						if ( !lookupAllowed ) break;
						currentPathIndex = pathIndex;
						lookDown = false;
					}
				}
				if ( !lookDown ) {
					currentPathIndex++;
					if ( currentPathIndex < mGraphicsPaths.length )
						continue;
					break;
				}
			}
			finally {
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e ) {}
				}
			}
		}
		if ( result == null ) {
			String filepath = feature + "/" + GRAPHICS_COMMON + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				result = decode( filename, ins );
				
			}
			catch ( Exception e ) {
			}
			finally {
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e ) {}
				}
			}
		}

		if ( result == null ) {
			Log.w( "RM", "can't not load bitmap[" + feature + "/" + filename + "] from asset!" );
		}

		return result;
	}

	
	/**
	 * Text files are drawn as a picture; anything else is decoded as an image.
	 */
	private static Bitmap decode( String filename, InputStream ins ) {
		if (filename.endsWith("txt")){
			return Text2Img.text2Bitmap(ins, mContext);
		}
		return BitmapFactory.decodeStream( ins );
	}

	public void createVideoThumbnails(){
	}
	
	/**
	 * Reads a file from the file system, not from assets, and decodes it as GBK. Any failure is
	 * logged and yields null rather than partial text.
	 */
	public static String loadText(String filename) {
		InputStream ins = null;

		StringBuffer result = new StringBuffer();
		try {
			ins = new FileInputStream(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "GBK"));
			char[] cs = new char[ 256 ];
			int n;
			while ( ( n = reader.read( cs ) ) != -1 ) {
				result.append( new String( cs, 0, n ) );
			}
			ins.close( );
		}
		catch ( Exception e ) {
			Log.i( "RM", e.getMessage( ) );
			return null;
		}
		finally {
			if ( ins != null ) {
				try {
					ins.close( );
				}
				catch ( Exception e ) {}
			}
		}

		return result.toString();
	}

	/**
	 * Unlike the other lookups, this search starts at the smallest folder, not the preferred one.
	 * With lookupAllowed it tries small, medium, large, xlarge and then common; without it, small
	 * and then common.
	 */
	public static String loadText( String feature, String filename, boolean lookupAllowed ) {
		boolean successful = false;
		StringBuffer result = null;
		boolean lookDown = true;
		int currentPathIndex = 0;
		final AssetManager mngr = mContext.getAssets( );

		while ( !successful ) {
			String filepath = feature + "/" + mGraphicsPaths[ currentPathIndex ] + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				try {
					StringBuffer text = new StringBuffer( );
					BufferedReader reader = new BufferedReader( new InputStreamReader( ins, "GBK" ));
					char[] cs = new char[ 256 ];
					int n;
					while ( ( n = reader.read( cs ) ) != -1 ) {
						text.append( new String( cs, 0, n ) );
					}
					ins.close( );
					result = text;
					successful = true;
				}
				catch ( IOException e ) {
					// A read error after the asset has opened returns null at once, skipping the
					// other folders and common.
					Log.i( "RM", e.getMessage( ) );
					return null;
				}
			}
			catch ( Exception e ) {
				Log.v( TAG, "can not find: " + filepath + ", most suitable path is: " + mGraphicsPaths[ mPathIndex ] );

				if ( lookDown ) {
					currentPathIndex--;
					if ( currentPathIndex < 0 ) {
						if ( !lookupAllowed ) break;
						currentPathIndex = 0;
						lookDown = false;
					}
				}
				if ( !lookDown ) {
					currentPathIndex++;
					if ( currentPathIndex < mGraphicsPaths.length )
						continue;
					break;
				}
			}
			finally {
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e ) {}
				}
			}
		}

		if ( result == null ) {
			String filepath = feature + "/" + GRAPHICS_COMMON + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				StringBuffer text = new StringBuffer( );
				BufferedReader reader = new BufferedReader( new InputStreamReader( ins, "GBK" ));
				char[] cs = new char[ 256 ];
				int n;
				while ( ( n = reader.read( cs ) ) != -1 ) {
					text.append( new String( cs, 0, n ) );
				}
				result = text;
				
				ins.close( );
			}
			catch ( Exception e ) {
			}
			finally {
				if ( ins != null ) {
					try {
						ins.close( );
					}
					catch ( Exception e ) {}
				}
			}
		}

		if ( result == null ) {
			Log.w( "RM", "can't not load bitmap[" + feature + "/" + filename + "] from asset!" );
		}

		return result != null ? result.toString( ) : null;
	}

	/**
	 * Uses the same folder order as fileExists but returns the opened stream instead of closing
	 * it, so the caller owns it and must close it. The result is null when no folder holds the
	 * file.
	 */
	public static InputStream openInputStream( String feature, String filename ) {
		boolean lookupAllowed = true;
		boolean successful = false;
		InputStream result = null;
		boolean lookDown = true;
		int currentPathIndex = mPathIndex;

		final AssetManager mngr = mContext.getAssets( );

		while ( !successful ) {
			String filepath = feature + "/" + mGraphicsPaths[ currentPathIndex ] + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				if ( ins != null )
					result = ins;
				successful = true;
			}

			catch ( Exception e ) {

				if ( lookDown ) {
					currentPathIndex--;
					if ( currentPathIndex < 0 ) {
						if ( !lookupAllowed ) break;
						currentPathIndex = mPathIndex;
						lookDown = false;
					}
				}
				// While stepping down, the loop retries at once. After the downward pass it moves
				// up and gives up past the largest folder.
				if ( lookDown )
					continue;
				currentPathIndex++;
				if ( currentPathIndex < mGraphicsPaths.length )
					continue;
				break;
			}
		}

		if ( result == null ) {
			String filepath = feature + "/" + GRAPHICS_COMMON + "/" + filename;
			InputStream ins = null;
			try {
				ins = mngr.open( filepath );
				if ( ins != null )
					result = ins;
			}
			catch ( Exception e ) {
			}
		}

		return result;
	}

	/**
	 * Looks up the file in the virtual girl feature's folders.
	 */
	public static String getVGirlPathByName( String filename ) {
		// The feature name comes from CommResManager. The result is a full asset path or null, as
		// from fileExists.
		String feature = CommResManager.getFeatureName(CommResManager.SW_VIRTUALGIRL);
		return fileExists( feature, filename );
	}
}
