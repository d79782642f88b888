/*
 * Adds a banner-ad feature and picks a CustomAdWhirl constructor by the type of the hosting
 * activity. The instance initializer loads the ad attributes from the application context before
 * the constructor body runs. Only on the PlayBoyActivity path is the transparent RelativeLayout
 * passed into the ad placement, so hide and show affect only that activity.
 */
package pb.netm.screensaver.features.adwhirl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.brironix.app.playboy.screensaver.MediaViewActivity;
import net.brironix.app.playboy.screensaver.PBFeature;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;
import net.brironix.app.playboy.screensaver.PlayboyScreenSaverApp;
import net.brironix.app.playboy.screensaver.SettingsActivity;

public class Adwhirl extends PBFeature {
    private Context mcContext;

    public Adwhirl() {
        super();
        // Sets the largest possible int as this feature's layer value.
        layer = Integer.MAX_VALUE;
    }

    protected AdwhirlAttribute mFeaturesSwitcher;

    {
        mFeaturesSwitcher = AdwhirlAttribute.getInstance(PlayboyScreenSaverApp.getContext());
    }

    private RelativeLayout layout = null;

    @Override
    public void onCreate(Context activity, FrameLayout fLayout) {
        mcContext = activity;
        layout = new RelativeLayout(activity);
        layout.setBackgroundColor(Color.TRANSPARENT);


        // Each cast throws ClassCastException if the context is not an Activity. The three checks
        // are independent, so an activity of any other type gets no ad.
        if (((Activity) activity instanceof SettingsActivity)) {
            new CustomAdWhirl((Activity) activity, 0, fLayout);
        }
        if (((Activity) activity instanceof PlayBoyActivity)) {
            new CustomAdWhirl((Activity) activity, fLayout, layout);
        }
        if (((Activity) activity instanceof MediaViewActivity)) {
            new CustomAdWhirl((Activity) activity, fLayout);
        }
    }

    @Override
    public void hide() {
        // On other activities the ad sits in a container that this class does not hold, so the
        // call does nothing.
        if (((Activity) mcContext instanceof PlayBoyActivity) && layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (((Activity) mcContext instanceof PlayBoyActivity) && layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
