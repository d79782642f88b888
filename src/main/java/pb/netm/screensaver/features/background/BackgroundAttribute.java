/*
 * Lazily created singleton that holds the background layer number, read from an integer resource
 * on the first getInstance call. Later calls ignore their context and return the same object.
 */
package pb.netm.screensaver.features.background;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.android.R;

import net.brironix.app.playboy.screensaver.FeatureAttribute;

public class BackgroundAttribute extends FeatureAttribute{
	
	private static BackgroundAttribute mgFeaturesSwitcher = null;
	public int mLayer = 0;
	private BackgroundAttribute(Context context) {
		Resources res = context.getResources();
		mLayer = res.getInteger(R.integer.background_layer);
	}
	public static BackgroundAttribute getInstance(Context context) {
		if (mgFeaturesSwitcher == null) {
			mgFeaturesSwitcher = new BackgroundAttribute(context);
		}
		return mgFeaturesSwitcher;
	}
}
