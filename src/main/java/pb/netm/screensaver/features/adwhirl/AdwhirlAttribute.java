/*
 * Holds ad settings read once from resources: the layer, whether the banner sits on top, and the
 * ad unit key. The instance is created lazily by getInstance and kept in a static field. If the
 * key lookup throws, the field keeps its initial value.
 */
package pb.netm.screensaver.features.adwhirl;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.android.R;

import net.brironix.app.playboy.screensaver.FeatureAttribute;

public class AdwhirlAttribute extends FeatureAttribute {

    private static AdwhirlAttribute mgFeaturesSwitcher = null;

    // reference to the current layer
    public int mLayer = 0;

    // whether the ad is placed on top
    public boolean mIsAdWhirlOnTop = true;

    // admob key to be used for ad requests
    public String mAdmobKey = "YOUR_ADMOB_UNIT_ID";

    private AdwhirlAttribute(Context context) {
        Resources res = context.getResources();
        mLayer = res.getInteger(R.integer.adwhirl_layer);
        mIsAdWhirlOnTop = res.getBoolean(R.bool.attr_ad_whirl_top);
        try {
            mAdmobKey = res.getString(R.string.attr_admob_key);
        } catch (Exception  e) {
            e.printStackTrace();
        }

    }


    /**
     * The first call builds the instance from that context's resources, and later calls return it
     * and ignore their argument.
     */
    public static AdwhirlAttribute getInstance(Context context) {
        if (mgFeaturesSwitcher == null)
            mgFeaturesSwitcher = new AdwhirlAttribute(context);
        return mgFeaturesSwitcher;
    }
}
