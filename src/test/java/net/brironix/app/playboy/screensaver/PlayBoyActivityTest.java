/*
 * Checks the full screen saver with the shipped features. There are four layers in the content
 * view (background, clock, date and an ad), and a drag wipes the background's cover. The clock is
 * redrawn each second, the date's timer stops when its screen is destroyed, a new width rebuilds
 * the layers, and the menu leads to settings and back. render and find are public static, and
 * other tests reuse them on their own screens.
 */
package net.brironix.app.playboy.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.HashSet;
import java.util.Set;

import net.brironix.app.mediaviwer.views.WipeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import pb.netm.screensaver.features.background.BackgroundFrameLayout;
import pb.netm.screensaver.features.dateformat.DateFormatView;
import pb.netm.screensaver.features.digitalclock.VDigitalClockView;

/**
 * The full screen saver with the features this product ships.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayBoyActivityTest {

    /**
     * The colour expected at the background's centre before any drag.
     */
    private static final String COVER = "#B0BEC5";

    /**
     * The view must already be laid out. A width or height of 0 makes Bitmap.createBitmap throw.
     */
    public static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Colours match within a few steps a channel, as scaling a picture may shift them.
     */
    static boolean near(String expected, int actual) {
        // For example, #B0BEC5 is (176, 190, 197). A pixel of (180, 186, 197) matches, while a red
        // of 184 does not, since a difference of 8 is not below 8.
        int colour = Color.parseColor(expected);
        return Math.abs(Color.red(colour) - Color.red(actual)) < 8
                && Math.abs(Color.green(colour) - Color.green(actual)) < 8
                && Math.abs(Color.blue(colour) - Color.blue(actual)) < 8;
    }

    /**
     * Searches depth-first and includes the view itself. It returns the first view of that type in
     * child order, or null when none exists.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first child of the content view is the container that holds one child per feature layer.
     */
    private static ViewGroup features(PlayBoyActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static PlayBoyActivity start() {
        return Robolectric.buildActivity(PlayBoyActivity.class).setup().get();
    }

    @Test
    public void featuresAreStackedByLayer() {
        ViewGroup layers = features(start());
        assertEquals(4, layers.getChildCount());
        assertTrue(layers.getChildAt(0) instanceof BackgroundFrameLayout);
        assertTrue(find(layers.getChildAt(1), VDigitalClockView.class) != null);
        assertTrue(find(layers.getChildAt(2), DateFormatView.class) != null);
        assertTrue(((RelativeLayout) layers.getChildAt(3)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void theBackgroundCoverIsWipedAwayUnderADrag() {
        PlayBoyActivity activity = start();
        View background = features(activity).getChildAt(0);
        // The first render lays out and draws the background. Idling then runs any work it posted,
        // before the cover's colour is read.
        render(background);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(near(COVER, render(background).getPixel(160, 200)));

        WipeImageView cover = find(background, WipeImageView.class);
        long now = SystemClock.uptimeMillis();
        // The drag runs along y = 200, from x = 60 to x = 260, so it crosses (160, 200) and stays
        // well away from (160, 400).
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 60, 200, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 260, 200, 0));
        Bitmap wiped = render(background);
        // the soft-edged stroke lets the dark background show through the cover
        assertFalse(near(COVER, wiped.getPixel(160, 200)));
        // The cover's red channel is 176, so the wiped pixel must have red below 88.
        assertTrue(Color.red(wiped.getPixel(160, 200)) < Color.red(Color.parseColor(COVER)) / 2);
        assertTrue(near(COVER, wiped.getPixel(160, 400)));
    }

    @Test
    public void theClockIsDrawnInItsColourAndRedrawnEverySecond() throws Exception {
        VDigitalClockView clock = find(features(start()), VDigitalClockView.class);
        Bitmap before = render(clock);
        // At least one pure white pixel along the middle row shows the clock is drawn in white.
        boolean white = false;
        for (int x = 0; x < before.getWidth(); x++) {
            white |= before.getPixel(x, before.getHeight() / 2) == Color.WHITE;
        }
        assertTrue(white);

        // Longer than a second, so the clock has redrawn once the looper is idle.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(before.sameAs(render(clock)));
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number. Only such threads are
     * collected.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void theDateIsRedrawnTheSameEachSecondUntilItsScreenCloses() throws Exception {
        Set<Thread> before = timers();
        ActivityController<PlayBoyActivity> screen = Robolectric.buildActivity(PlayBoyActivity.class).setup();
        DateFormatView date = find(features(screen.get()), DateFormatView.class);
        Bitmap first = render(date);
        // 2.5 s spans more than one redraw, yet the date renders the same.
        Thread.sleep(2500);
        assertTrue(first.sameAs(render(date)));

        screen.pause().stop().destroy();
        // After the screen is destroyed and given 500 ms, no Timer thread remains that did not
        // exist before the screen was built.
        Thread.sleep(500);
        assertTrue(before.containsAll(timers()));
    }

    @Test
    public void aNewScreenSizeRebuildsTheFeatures() {
        PlayBoyActivity activity = start();
        View oldBackground = features(activity).getChildAt(0);
        // After 200 is set and the screen is drawn and idled, the width reads 320 and the scale
        // 1.0. The four layers are built again, with a new background view.
        activity.setPortriatWidth(200);
        render(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(320, activity.getPortraitWidth());
        assertEquals(1.0f, activity.getScreenScale(), 0.0f);
        assertEquals(4, features(activity).getChildCount());
        assertNotSame(oldBackground, features(activity).getChildAt(0));
    }

    @Test
    public void itsMenuOpensSettingsAndBackThereReturnsToIt() {
        PlayBoyActivity activity = start();
        shadowOf(activity).clickMenuItem(SSBaseActivity.MENU_SETTINGS);
        Intent settingsIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        assertTrue(settingsIntent.getBooleanExtra(GlobalVars.strSettingStartByScreenSaver, false));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent)
                .setup().get();
        // In settings started from the screen saver, back is handled on both key-down and key-up.
        // It starts the screen saver with MODE 0 and finishes settings.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(settings.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeAction(back, KeyEvent.ACTION_UP)));
        Intent screenSaver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayBoyActivity.class.getName(), screenSaver.getComponent().getClassName());
        assertEquals(0, screenSaver.getIntExtra("MODE", -1));
        assertTrue(settings.isFinishing());
    }
}
