/*
 * Clicks settings options the way a user does and checks what each one starts or stores. open
 * builds a settings activity of a given product class, and click clicks a preference by its key
 * and idles the main looper. Results are read from the application's started activities, from
 * dialogs and toasts, and from the static GlobalVars.timeout and SettingsActivity.getCardNumber().
 */
package net.brironix.app.playboy.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;

import com.brironix.app.playboy.classicdiamondfree.ProductSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings options, clicked as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * A product that ships the virtual girl: its folder is in the asset list by the time the
     * options are chosen.
     */
    public static class VirtualGirlProduct extends ProductSettingActivity {
        /**
         * featuresInAssets is set after the preferences are loaded. With this list, options "4",
         * "5", "9", "10" and "11" are absent and "12" is present.
         */
        @Override
        public void addPreferencesFromResource(int preferencesResId) {
            super.addPreferencesFromResource(preferencesResId);
            featuresInAssets = new String[] {"virtualgirl", "gallery", "video", "rss", "dateformat"};
        }
    }

    /**
     * Activities started from settings are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static SettingsActivity open(Class<? extends SettingsActivity> product) {
        return Robolectric.buildActivity(product).setup().get();
    }

    private static void click(SettingsActivity settings, String key) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionsFollowTheShippedFeatureFolders() {
        // Both products offer keys "0" to "6", "9", "10" and "11", and neither offers "12".
        for (Class<? extends SettingsActivity> product : new Class[] {
                ProductSettingActivity.class, OBVITIX.ProductSettingActivity.class}) {
            SettingsActivity settings = open(product);
            for (String key : new String[] {"0", "1", "2", "3", "4", "5", "6", "9", "10", "11"}) {
                assertNotNull(product + " " + key, settings.findPreference(key));
            }
            assertNull(settings.findPreference("12"));
        }

        SettingsActivity settings = open(VirtualGirlProduct.class);
        for (String key : new String[] {"4", "5", "9", "10", "11"}) {
            assertNull(key, settings.findPreference(key));
        }
        assertNotNull(settings.findPreference("12"));
    }

    @Test
    public void previewOpensTheScreenSaverInPreviewMode() {
        click(open(ProductSettingActivity.class), "2");
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayBoyActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(GlobalVars.ACTIVITY_MODE_PREVIEW, preview.getIntExtra("MODE", -1));
    }

    @Test
    public void timeoutIsSetFromTheChosenEntryAndTheWebsiteOpens() {
        SettingsActivity settings = open(ProductSettingActivity.class);
        click(settings, "3");
        // Entry 3 of the timeout list sets 300000 ms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300000, GlobalVars.timeout);

        click(settings, "6");
        Intent website = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // Option "6" opens a web page with a VIEW intent for an http address.
        assertEquals("http", website.getData().getScheme());
    }

    @Test
    public void rssCardNumberIsKeptBetween50And400() {
        SettingsActivity settings = open(ProductSettingActivity.class);
        click(settings, "11");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText number = (EditText) shadowOf(dialog).getView();
        // The box starts at 200. Empty input closes it with a toast. 49 and 401 are refused with a
        // toast, and the box stays open with the number left at 200. 400, the upper bound, is
        // accepted.
        assertEquals("200", number.getText().toString());

        number.setText("");
        pressOk(dialog);
        assertEquals("you must input a number!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        click(settings, "11");
        for (String refused : new String[] {"49", "401"}) {
            number.setText(refused);
            pressOk(dialog);
            assertEquals("the number must between 50 and 400!", ShadowToast.getTextOfLatestToast());
            assertTrue("the box stays open for another try", dialog.isShowing());
        }
        assertEquals(200, SettingsActivity.getCardNumber());

        number.setText("400");
        pressOk(dialog);
        assertEquals(400, SettingsActivity.getCardNumber());
        assertFalse(dialog.isShowing());
    }

    /**
     * The neutral button is the box's OK.
     */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Option "10" is listed, yet clicking it starts no activity.
     */
    @Test
    public void rssSettingsWithoutItsScreenOpenNothing() {
        SettingsActivity settings = open(ProductSettingActivity.class);
        Preference rss = settings.findPreference("10");
        assertNotNull(rss);
        click(settings, "10");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
