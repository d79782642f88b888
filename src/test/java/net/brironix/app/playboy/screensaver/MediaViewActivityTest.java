/*
 * Starts the media-view screen saver directly, with a "MODE" extra. MediaViewActivity keeps its
 * feature list, its gallery feature and its current instance in static fields shared by every
 * instance, and the tests check that a second instance leaves them alone. The Gallery on the test
 * classpath records each call it receives in its calls list, which the tests compare with an
 * expected order.
 */
package net.brironix.app.playboy.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import pb.netm.screensaver.features.background.Background;
import pb.netm.screensaver.features.background.BackgroundFrameLayout;
import pb.netm.screensaver.features.gallery.Gallery;

/**
 * The media-view screen saver started directly; the test classpath ships a gallery feature that
 * records what it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewActivityTest {

    /**
     * setup() runs create, start and resume, so the returned controller holds a resumed activity.
     */
    private static ActivityController<MediaViewActivity> start(int mode) {
        return Robolectric.buildActivity(MediaViewActivity.class, new Intent().putExtra("MODE", mode))
                .setup();
    }

    @Test
    public void loadsItsFeaturesAsOneInstanceAtATime() {
        ActivityController<MediaViewActivity> first = start(0);
        // Copied now so it can later be compared with the static list after the second instance is
        // gone.
        List<PBFeature> features = new ArrayList<PBFeature>(MediaViewActivity.features);
        assertEquals(2, features.size());
        assertTrue(features.get(0) instanceof Background);
        assertSame(features.get(1), MediaViewActivity.galleryFeature);

        // A second start while the first is alive finishes itself. Destroying it leaves the static
        // instance and features pointing at the first, and the gallery never receives onDestroy.
        ActivityController<MediaViewActivity> second = start(0);
        assertTrue(second.get().isFinishing());
        second.destroy();
        assertSame(first.get(), MediaViewActivity.msActivity);
        assertEquals(features, MediaViewActivity.features);
        assertFalse(((Gallery) features.get(1)).calls.contains("onDestroy"));
        first.destroy();
    }

    @Test
    public void forwardsLifecycleAndKeysToTheGallery() {
        ActivityController<MediaViewActivity> controller = start(0);
        MediaViewActivity activity = controller.get();
        Gallery gallery = (Gallery) MediaViewActivity.galleryFeature;

        // Two menu key-ups are sent, one before and one after the options menu is created, yet the
        // expected calls list holds only one menu key-up.
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
        activity.onCreateOptionsMenu(new RoboMenu(activity));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, menu);
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back is passed to the gallery and does not finish the activity.
        assertFalse(activity.isFinishing());

        // The new intent with preview mode reaches the gallery as "changeMode 1", and the repaint,
        // once the looper is idle, reaches it as "updateFrame".
        controller.newIntent(new Intent().putExtra("MODE", GlobalVars.ACTIVITY_MODE_PREVIEW));
        activity.callRepaint(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Pause shows up as "onPause" and destroy as "onDestroy". Stop adds no entry.
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onCreate", "onResume", "onKeyUp " + KeyEvent.KEYCODE_MENU,
                "onKeyUp " + KeyEvent.KEYCODE_BACK, "changeMode 1", "updateFrame", "onPause",
                "onDestroy"), gallery.calls);
    }

    @Test
    public void rebuildingTheFeaturesKeepsTheViewsOfEach() {
        ActivityController<MediaViewActivity> controller = start(0);
        // The recreate message makes the gallery see onDestroy and then onCreate, while the
        // background layout is still found in the window.
        controller.get().mHandler.sendEmptyMessage(MediaViewActivity.MSG_RECREATE_UIS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PlayBoyActivityTest.find(controller.get().getWindow().getDecorView(),
                BackgroundFrameLayout.class));
        assertEquals(Arrays.asList("onCreate", "onResume", "onDestroy", "onCreate"),
                ((Gallery) MediaViewActivity.galleryFeature).calls);
        controller.pause().stop().destroy();
    }

    @Test
    public void previewEndsOnRestartOnlyWhenShowingTheVirtualGirlAlone() {
        // A preview that is restarted keeps running. Once isOnlyVirtual is set, the restart
        // finishes it.
        ActivityController<MediaViewActivity> controller = start(GlobalVars.ACTIVITY_MODE_PREVIEW);
        controller.pause().stop().restart().start().resume();
        assertFalse(controller.get().isFinishing());

        controller.get().isOnlyVirtual = true;
        controller.pause().stop().restart();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
