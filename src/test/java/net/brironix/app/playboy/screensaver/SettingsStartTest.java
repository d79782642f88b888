package net.brironix.app.playboy.screensaver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.brironix.app.playboy.classicdiamondfree.ProductSettingActivity;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen's start: the Play services check three seconds in, the analytics calls and
 * the ad banner of the shipped adwhirl folder. The check runs once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsStartTest {

    @Test
    public void startChecksPlayServicesAndShowsTheBanner() {
        // Stops and restarts the screen before the checks, so banner and dialog must hold after a
        // second start, not only the first.
        SettingsActivity settings = Robolectric.buildActivity(ProductSettingActivity.class)
                .setup().pause().stop().start().resume().get();
        ViewGroup banner = settings.findViewById(com.facebook.android.R.id.settings_adwhirl_on_bottom);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The check fires three seconds after start; idling the main looper that long runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // without Play services on this host the check shows its error dialog
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
