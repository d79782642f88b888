/*
 * Places a banner AdView in one of three containers, and only when the asset list contains
 * "adwhirl"; otherwise adView stays null. The constructor that takes a RelativeLayout aligns the
 * banner to the top or bottom of that layout and adds the layout to the frame. The int constructor
 * puts it in the settings_adwhirl_on_bottom layout found in the activity. The two-argument
 * constructor picks a LinearLayout inside the frame by the on-top flag. Each constructor calls
 * requestAdByAdvertisingId, which waits for the advertising-ID lookup on a background thread and
 * then, on the UI thread, sets the ad unit id to the configured key and loads a default request.
 */
package pb.netm.screensaver.features.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.android.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.brironix.app.playboy.screensaver.SettingsActivity;

public class CustomAdWhirl {

    Activity context;
    private AdwhirlAttribute mFeaturesSwitcher;
    AdView adView;

    /**
     * Built from the PlayBoyActivity path, and the layout passed in is the one Adwhirl hides and
     * shows.
     */
    public CustomAdWhirl(Activity context, FrameLayout adwhirlcontainer, RelativeLayout lay) {
        this.context = context;
        mFeaturesSwitcher = AdwhirlAttribute.getInstance(context);
        if (SettingsActivity.ifAssetsListContains("adwhirl")) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            System.out.println("admob unit id is: " + mFeaturesSwitcher.mAdmobKey);

            // Center the adView horizontally, at the top or bottom of the layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // mIsAdWhirlOnTop picks the alignment, so false puts the banner at the bottom of the
            // layout.
            if (mFeaturesSwitcher.mIsAdWhirlOnTop) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            lay.addView(adView, params);
            lay.setBackgroundColor(Color.TRANSPARENT);
            // The ad load itself runs later, in a task posted to the UI thread after the lookup
            // returns.
            requestAdByAdvertisingId();
            adwhirlcontainer.addView(lay);
        }
    }

    /**
     * Built from the settings screen, where the banner goes into a RelativeLayout that is looked
     * up by a fixed id in the activity's content.
     */
    public CustomAdWhirl(Activity context, int settingsBottomId, FrameLayout adwhirlcontainerBottom) {
        this.context = context;
        mFeaturesSwitcher = AdwhirlAttribute.getInstance(context);


        if (SettingsActivity.ifAssetsListContains("adwhirl")) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            System.out.println("admob unit id is: " + mFeaturesSwitcher.mAdmobKey);
            requestAdByAdvertisingId();
            // Center the adView horizontally in the settings container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // findViewById returns null if the current content has no view with this id, and the
            // addView call below would then throw.
            RelativeLayout adwhirlcontainer = (RelativeLayout) context.findViewById(R.id.settings_adwhirl_on_bottom);
            adwhirlcontainer.setBackgroundColor(Color.TRANSPARENT);
            adwhirlcontainer.addView(adView, params);
        }

    }

    /**
     * Built from the media viewer, where the target LinearLayout is searched for inside the given
     * frame.
     */
    public CustomAdWhirl(Activity context, FrameLayout adwhirlcontainerBottom) {
        this.context = context;
        mFeaturesSwitcher = AdwhirlAttribute.getInstance(context);

        if (SettingsActivity.ifAssetsListContains("adwhirl")) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            System.out.println("admob unit id is: " + mFeaturesSwitcher.mAdmobKey);
            requestAdByAdvertisingId();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout ll;

            // The flag chooses adwhirl_on_top2 or adwhirl_on_bottom2; if the chosen id is absent,
            // ll is null and setBackgroundColor throws.
            if (mFeaturesSwitcher.mIsAdWhirlOnTop) {
                ll = (LinearLayout) adwhirlcontainerBottom.findViewById(R.id.adwhirl_on_top2);
            } else {
                ll = (LinearLayout) adwhirlcontainerBottom.findViewById(R.id.adwhirl_on_bottom2);
            }
            ll.setBackgroundColor(Color.TRANSPARENT);
            ll.addView(adView, params);
        }

    }

    /**
     * Whatever the lookup outcome, the ad unit id becomes the configured key and a default
     * AdRequest is loaded; the outcome changes only the log line.
     */
    private void requestAdByAdvertisingId() {
        AdvertisingID.requestGoogleAdId(context, new AdvertisingID.OnRequestAdIdCallback() {

            @Override
            public void onCallback(final boolean success, final String id) {
                // The callback arrives on the lookup thread, and AdView methods must run on the UI
                // thread, so the work is posted there.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            System.out.println("success: google advertising id is: " + mFeaturesSwitcher.mAdmobKey);
                            adView.setAdUnitId(mFeaturesSwitcher.mAdmobKey);
                        } else {
                            System.out.println("failed: admob unit id is: " + mFeaturesSwitcher.mAdmobKey);
                            adView.setAdUnitId(mFeaturesSwitcher.mAdmobKey);
                        }

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    }
                });
            }
        });


    }


}
