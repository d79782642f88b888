/*
 * Checks that the settings option "9" changes how the date is drawn. It renders the DateFormatView
 * of a newly built screen saver, confirms that two renders before the click match, clicks "9" in
 * the product's settings, and expects the next render to differ.
 */
package net.brironix.app.playboy.screensaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.preference.CheckBoxPreference;

import com.brironix.app.playboy.classicdiamondfree.ProductSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pb.netm.screensaver.features.dateformat.DateFormatView;

/**
 * The settings option "9" switches the date feature to the system's date pattern.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DateOptionTest {

    /**
     * Builds a new activity on each call so the view is set up from the current settings. It
     * borrows the find and render helpers from PlayBoyActivityTest.
     */
    private static Bitmap drawDate() {
        PlayBoyActivity activity = Robolectric.buildActivity(PlayBoyActivity.class).setup().get();
        return PlayBoyActivityTest.render(PlayBoyActivityTest.find(
                activity.getWindow().getDecorView(), DateFormatView.class));
    }

    @Test
    public void theSystemDateOptionChangesTheDrawnDate() {
        Bitmap configured = drawDate();
        // Two renders taken before the click match, so the later difference is put down to the
        // option.
        assertTrue(configured.sameAs(drawDate()));

        SettingsActivity settings = Robolectric.buildActivity(ProductSettingActivity.class).setup().get();
        CheckBoxPreference systemDate = (CheckBoxPreference) settings.findPreference("9");
        systemDate.performClick(settings.getPreferenceScreen());
        assertTrue(systemDate.isChecked());

        assertFalse(configured.sameAs(drawDate()));
    }
}
