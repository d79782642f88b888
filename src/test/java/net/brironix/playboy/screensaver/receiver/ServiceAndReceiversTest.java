/*
 * Runs the screen saver's service and its broadcast receivers under Robolectric by sending real
 * broadcast intents on the application and idling the main looper, so receivers have run before
 * each assertion. setUp resets the static GlobalVars and SettingsActivity fields that the
 * receivers read, so every test starts from the same values. The effects are then read from the
 * shadow application's queues of started and stopped services and started activities, and each
 * getNext call takes one entry off its queue. Some tests depend on the order of their own steps,
 * such as a PlayBoyActivity pause that blocks a later screen-off start until its time is moved
 * back.
 */
package net.brironix.playboy.screensaver.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;

import com.brironix.app.playboy.classicdiamondfree.ProductSettingActivity;

import net.brironix.app.playboy.screensaver.GlobalVars;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;
import net.brironix.app.playboy.screensaver.SSBaseActivity;
import net.brironix.app.playboy.screensaver.SettingsActivity;
import net.brironix.playboy.screensaver.service.RegisterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The service switch, the boot receiver and the screen on/off receiver, through the broadcasts
 * Android sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // no screen saver has run lately and the real asset folders apply
        GlobalVars.lastScreenSaverOnPauseTime = 0;
        GlobalVars.isScreenSaverRunning = false;
        SettingsActivity.featuresInAssets = null;
    }

    /**
     * Broadcasts are delivered through the main looper, so idling it runs every matching onReceive
     * before send returns; without the idle the assertions would see no effect yet.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The default of -1 makes a missing MODE extra fail the check as well as a wrong one, and
     * reading the intent removes it from the queue.
     */
    private void assertScreenSaverStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayBoyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("MODE", -1));
    }

    @Test
    public void serviceSwitchStartsAndStopsTheServiceAndItsSummaryFollows() {
        SettingsActivity settings = Robolectric.buildActivity(ProductSettingActivity.class).setup().get();
        shadowOf(app).getNextStoppedService(); // the stored "off" applied at start
        CheckBoxPreference serviceSwitch = (CheckBoxPreference) settings.findPreference("1");

        // Each performClick toggles the checkbox, so this first click turns the switch on and the
        // second turns it off, and each must give the matching service start or stop and summary.
        serviceSwitch.performClick(settings.getPreferenceScreen());
        assertEquals(RegisterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(settings.getString(com.facebook.android.R.string.SERVICE_SUMMARY_ENABLED),
                serviceSwitch.getSummary());

        serviceSwitch.performClick(settings.getPreferenceScreen());
        assertEquals(RegisterService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(settings.getString(com.facebook.android.R.string.SERVICE_SUMMARY_DISABLED),
                serviceSwitch.getSummary());
    }

    @Test
    public void runningServiceListensForScreenOnAndOff() {
        ServiceController<RegisterService> service =
                Robolectric.buildService(RegisterService.class).create().startCommand(0, 1);
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        // get(0) takes the first receiver registered for screen-off, which has to be a
        // ScreenOnOffReceiver.
        assertTrue(shadowOf(app).getReceiversForIntent(off).get(0) instanceof ScreenOnOffReceiver);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));

        // Destroying the service has to unregister the receiver, so afterwards no receiver matches
        // screen-off.
        service.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(off));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenAutoStartIsOn() {
        SharedPreferences prefs = GlobalVars.getSharedPreferences(app);
        // Both keys are written first so that no earlier stored value affects the result; with "0"
        // false the boot broadcast must start nothing and leave "1" false.
        prefs.edit().putBoolean("0", false).putBoolean("1", false).commit();
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs.getBoolean("1", false));

        // With "0" true the same broadcast has to start RegisterService and also store "1" as
        // true.
        prefs.edit().putBoolean("0", true).commit();
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(RegisterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.getBoolean("1", false));
    }

    @Test
    public void screenOffStartsTheScreenSaverExceptInACallWhileOneRunsOrRightAfterAPause() {
        // The service is only created, never started, and the screen broadcasts below still have
        // to reach its receiver.
        Robolectric.buildService(RegisterService.class).create();
        // Cleared so that the ringing case can be seen to set it.
        SSBaseActivity.mIsCanExit = false;
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        send(Intent.ACTION_SCREEN_OFF);
        assertTrue(SSBaseActivity.mIsCanExit);
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        send(Intent.ACTION_SCREEN_OFF);
        assertScreenSaverStarted();

        // A PlayBoyActivity that has been set up counts as a running screen saver, which has to
        // stop further screen-off starts.
        ActivityController<PlayBoyActivity> running =
                Robolectric.buildActivity(PlayBoyActivity.class).setup();
        // Drops anything queued so far, so the next null check sees only what this broadcast does.
        shadowOf(app).clearNextStartedActivities();
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());

        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // A non-interactive power manager makes this pause look like one caused by the screen
        // going off, which must not finish the activity.
        shadowOf(power).setIsInteractive(false);
        running.pause();
        assertFalse("a pause from the screen going off keeps it", running.get().isFinishing());
        running.resume();
        shadowOf(power).setIsInteractive(true);
        running.pause();
        assertTrue("a real-mode screen saver ends when left", running.get().isFinishing());
        // The pause just recorded lastScreenSaverOnPauseTime, so a screen-off this soon afterwards
        // must not start the screen saver again.
        send(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Moving the stored time back by MAX_WAIT_TIME_FROM_LAST_ONPAUSE makes the pause look at
        // least that old: a pause at t becomes t minus the wait, so the next screen-off starts the
        // screen saver again.
        GlobalVars.lastScreenSaverOnPauseTime -= GlobalVars.MAX_WAIT_TIME_FROM_LAST_ONPAUSE;
        send(Intent.ACTION_SCREEN_OFF);
        assertScreenSaverStarted();
    }

    @Test
    public void screenOnStartsTheScreenSaverOnlyWithTheVirtualGirlAndShowOnUnlock() {
        Robolectric.buildService(RegisterService.class).create();
        SharedPreferences prefs = GlobalVars.getSharedPreferences(app);
        // With "12" on but featuresInAssets null, so that the real asset folders apply, screen-on
        // must still start nothing.
        prefs.edit().putBoolean("12", true).commit();
        send(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Listing "virtualgirl" meets the asset condition, but with "12" off screen-on still
        // starts nothing.
        SettingsActivity.featuresInAssets = new String[] {"virtualgirl", "background"};
        prefs.edit().putBoolean("12", false).commit();
        send(Intent.ACTION_SCREEN_ON);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Only the two conditions together start the screen saver, and isStartAppAtScreenON has to
        // be set by that start.
        prefs.edit().putBoolean("12", true).commit();
        send(Intent.ACTION_SCREEN_ON);
        assertScreenSaverStarted();
        assertTrue(GlobalVars.isStartAppAtScreenON);
    }
}
