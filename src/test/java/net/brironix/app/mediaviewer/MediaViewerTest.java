/*
 * Opens ProductSettingActivity, a MediaViewerActivity, with Robolectric and drives its views. It
 * checks the reflected gallery, the grid, the image switcher and the full-size pages, using
 * synthetic touches, back keys and main-looper idling. Galleries wrap, so an item's index is its
 * position modulo the item count, or that count plus one after a device picture is added. The
 * MediaViewer, CommResManager and VisibleRes instances are shared, so several tests reset or
 * replace them before reopening.
 */
package net.brironix.app.mediaviewer;

import static net.brironix.app.playboy.screensaver.PlayBoyActivityTest.find;
import static net.brironix.app.playboy.screensaver.PlayBoyActivityTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.brironix.app.mediaviewer.utils.GalleryPositionHolder;
import net.brironix.app.mediaviewer.utils.SetImageButtonListener;
import net.brironix.app.mediaviwer.views.HPView;
import net.brironix.app.mediaviwer.views.MyWebView;
import net.brironix.app.mediaviwer.views.VideoView;
import net.brironix.app.mediaviwer.views.WipeImageView;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.DailVisibleRule_EverydayN;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.ThumbnailGenerator;
import net.brironix.app.playboy.lib.crm.VisibleRes;
import net.brironix.app.playboy.res.Picker;
import net.brironix.app.playboy.res.Res_GalleryActivity;
import net.brironix.app.playboy.screensaver.GlobalVars;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media viewer from its launcher, on the bundled gallery: the text note, photo_0, the clip,
 * photo_1 under a wipe-away cover and photo_2, in that order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaViewerTest {

    /**
     * These constants are indexes into the cycle of bundled items, and the gallery repeats that
     * cycle.
     */
    private static final int ITEMS = 5;
    private static final int NOTE = 0, PHOTO = 1, CLIP = 2, COVERED = 3, WIDE = 4;

    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    /**
     * Kept so a test can destroy and reopen the viewer, or apply a configuration change to it.
     */
    private ActivityController<ProductSettingActivity> controller;

    private MediaViewerActivity open() {
        controller = Robolectric.buildActivity(ProductSettingActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Runs only main-looper tasks that are due now; delayed ones such as auto-play need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the thumbnail thread that opening started has told every listener. */
    private static void awaitThumbnails() throws InterruptedException {
        // Polls every 10 ms until all items have thumbnails and no thread has a ThumbnailGenerator
        // frame on its stack, giving up after 20000 ms of counted sleep. It then idles so the
        // notifications that thread posted reach the listeners.
        List<ResItem> items = CommResManager.getInstance(CommResManager.getFeatureName(CommResManager.SW_GALLERY)).getItems();
        for (int waited = 0; waited < 20000 && (items.stream().anyMatch(item -> item.getThumbnail() == null)
                || Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                        .anyMatch(frame -> frame.getClassName().equals(ThumbnailGenerator.class.getName()))); waited += 10) {
            Thread.sleep(10);
        }
        idle();
    }

    private static View media() {
        return MediaViewer.getInstance().getMediaView();
    }

    /** Selects the nearest position showing that item and gives its view. */
    private static View select(Gallery gallery, int item) {
        int position = gallery.getSelectedItemPosition();
        // Moves within the current cycle: at position 12 with PHOTO, 12 - 12 % 5 + 1 = 11.
        gallery.setSelection(position - position % ITEMS + item);
        idle();
        return gallery.getSelectedView();
    }

    private static ViewGroup page(Activity viewer) {
        return viewer.findViewById(MediaViewerActivity.DIALOG_CONTAINER_ID);
    }

    /**
     * The first x is the down, the last is the up and the ones between are moves, 20 ms apart at y
     * 150; 250, 170, 100, 100 is a leftward swipe.
     */
    private static void touch(View view, int... xs) {
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * i, action, xs[i], 150, 0));
        }
        idle();
    }

    private static void doubleTap(View view) {
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP};
        long[] times = {0, 30, 130, 160};
        for (int i = 0; i < actions.length; i++) {
            // times[i & 2] gives the first pair a down time of 0 and the second pair 130, so each
            // up carries its own tap's down time, 100 ms after the first up.
            view.dispatchTouchEvent(MotionEvent.obtain(start + times[i & 2], start + times[i], actions[i],
                    100, 100, 0));
        }
        idle();
    }

    private static void back(Activity activity) {
        // Both the down and the up are sent, because back handling may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private static Bitmap shown(View page) {
        // Assumes the page's R.id.iv holds a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv)).getDrawable()).getBitmap();
    }

    /** A device picture added through the gallery list. */
    private void addDevicePicture(String name, int width, int height) throws Exception {
        // Writes a blank PNG of the given size into the temp folder, then passes its path to the
        // gallery list's result handler, which adds it as one more item after the bundled ones.
        File picture = device.newFile(name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Res_GalleryActivity list = Robolectric.buildActivity(Res_GalleryActivity.class).setup().get();
        list.onActivityResult(3, Activity.RESULT_OK, Picker.picked(list, picture.getPath()));
    }

    @Test
    public void theReflectedGalleryShowsEachKindOfItemAndWrapsAround() {
        open();
        Gallery gallery = (Gallery) media();
        // a 240x320 picture and its reflection, a third of its height, fitted into 320x414 at 95%
        View photo = select(gallery, PHOTO);
        assertEquals(221, photo.getWidth());
        assertEquals(393, photo.getHeight());
        // The wide picture is bound by width: 95% of 320 is 304.
        assertEquals(304, select(gallery, WIDE).getWidth());
        assertNotNull(find(select(gallery, NOTE), MyWebView.class));
        assertNotNull(find(select(gallery, CLIP), ImageButton.class));
        View covered = select(gallery, COVERED);
        assertNotNull(find(covered, WipeImageView.class));
        // The eraser button starts hidden on the covered item.
        assertEquals(View.INVISIBLE, covered.findViewById(WipeImageView.RUBBER_ID).getVisibility());

        // Going back COVERED + 1 = 4 positions from the covered item gives index 3 - 4 = -1, the
        // wide picture of the previous cycle, which shows the gallery wraps.
        gallery.setSelection(gallery.getSelectedItemPosition() - COVERED - 1);
        idle();
        assertEquals(304, gallery.getSelectedView().getWidth());
        assertNull(find(gallery.getSelectedView(), ImageButton.class));
    }

    @Test
    public void autoPlayStepsOneItemAtATimeUntilAPageOpens() {
        open();
        Gallery gallery = (Gallery) media();
        select(gallery, PHOTO);
        int position = gallery.getSelectedItemPosition();
        // After one delay period of looper time, auto-play moves the selection exactly one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalVars.delaytime));
        assertEquals(position + 1, gallery.getSelectedItemPosition());

        // A 1000 ms clip lets playback start; the opened page then holds auto-play for three full
        // delay periods.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        find(select(gallery, CLIP), ImageButton.class).performClick();
        position = gallery.getSelectedItemPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * GlobalVars.delaytime));
        assertEquals(position, gallery.getSelectedItemPosition());
    }

    @Test
    public void videosPlayThroughTheVideoViewAndAFailedPageComesBackClosed() {
        MediaViewerActivity viewer = open();
        List<DataSource> played = new ArrayList<DataSource>();
        // Records every data source the player is given; index 1 is the one after the gallery
        // clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        find(select((Gallery) media(), CLIP), ImageButton.class).performClick();
        idle();
        assertEquals(View.VISIBLE, page(viewer).getVisibility());
        assertTrue(find(page(viewer), VideoView.class).isPlaying());
        back(viewer);
        assertEquals(View.GONE, page(viewer).getVisibility());

        View button = new View(viewer);
        new SetImageButtonListener(viewer, 0, "/sdcard/walk.mp4").onClick(button);
        idle();
        assertEquals(DataSource.toDataSource("/sdcard/walk.mp4"), played.get(1));
        assertTrue(find(page(viewer), VideoView.class).isPlaying());
        back(viewer);

        // With no media info the player fails; the page container is removed rather than hidden,
        // and the viewer keeps running.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        new SetImageButtonListener(viewer, 0, "/sdcard/broken.mp4").onClick(button);
        ViewGroup dismissed = page(viewer);
        assertNull(dismissed);
        assertFalse(viewer.isFinishing());

        // the next touch puts the page back closed, and auto-play and picture pages go on
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // This tap restores the container, hidden and empty, and auto-play then steps again.
        viewer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.GONE, page(viewer).getVisibility());
        assertEquals(0, page(viewer).getChildCount());
        Gallery gallery = (Gallery) media();
        int position = gallery.getSelectedItemPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalVars.delaytime));
        assertEquals(position + 1, gallery.getSelectedItemPosition());
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_GRID);
        shadowOf(find(media(), GridView.class)).performItemClick(PHOTO);
        assertEquals(View.VISIBLE, page(viewer).getVisibility());
        assertEquals(240, shown(page(viewer)).getWidth());
    }

    @Test
    public void theMenuSwitchesModesKeepingThePositionWhichHoldsForTheDay() {
        MediaViewerActivity viewer = open();
        select((Gallery) media(), COVERED);
        // Each mode switch keeps the selected item index, checked modulo the item count.
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_GRID);
        assertNotNull(find(media(), GridView.class));
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_IMAGE_SWITCHER);
        idle();
        assertEquals(COVERED, ((Gallery) media().findViewById(R.id.gallery2)).getSelectedItemPosition() % ITEMS);
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_REF_GALLERY);
        idle();
        assertEquals(COVERED, ((Gallery) media()).getSelectedItemPosition() % ITEMS);
        // Destroying and reopening restores the saved position on the same day.
        controller.pause().stop().destroy();

        open();
        assertEquals(COVERED, ((Gallery) media()).getSelectedItemPosition() % ITEMS);
        controller.pause().stop().destroy();

        // Storing yesterday under ss_day makes the next open drop the saved position.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        viewer.getSharedPreferences(GalleryPositionHolder.STR_GALLERY_POSITION_PREF_NAME,
                Context.MODE_PRIVATE).edit().putInt("ss_day", today - 1).commit();
        open();
        assertNotEquals(COVERED, ((Gallery) media()).getSelectedItemPosition() % ITEMS);
    }

    @Test
    public void theGridOpensFullSizePagesThatSwipeAndClose() throws Exception {
        addDevicePicture("large.png", 1280, 960);
        MediaViewerActivity viewer = open();
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_GRID);
        GridView grid = find(media(), GridView.class);
        // The added device picture is the sixth grid entry, at index ITEMS.
        assertEquals(ITEMS + 1, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(ITEMS);
        assertEquals(View.VISIBLE, page(viewer).getVisibility());
        // The 1280-wide picture is shown decoded at a quarter size, 320 wide.
        assertEquals(1280 / 4, shown(page(viewer)).getWidth());
        // A leftward swipe moves to the next page, which shows the text view and hides the image
        // view.
        touch(page(viewer).getChildAt(0), 250, 170, 100, 100);
        assertEquals(View.VISIBLE, page(viewer).findViewById(R.id.textuage_image_view).getVisibility());
        assertEquals(View.GONE, page(viewer).findViewById(R.id.iv).getVisibility());
        back(viewer);
        assertEquals(View.GONE, page(viewer).getVisibility());
        assertFalse(viewer.isFinishing());

        shadowOf(grid).performItemClick(CLIP);
        assertEquals(View.VISIBLE, page(viewer).findViewById(R.id.ib).getVisibility());
        // A rightward swipe from the clip goes back to the 240-wide photo; the two leftward swipes
        // after it pass the clip and reach the covered picture.
        touch(page(viewer).getChildAt(0), 100, 180, 250, 250);
        assertEquals(240, shown(page(viewer)).getWidth());
        touch(page(viewer).getChildAt(0), 250, 170, 100, 100);
        touch(page(viewer).getChildAt(0), 250, 170, 100, 100);
        // on the covered picture a drag erases; a double tap closes the page
        View cover = page(viewer).findViewById(R.id.wipe_image_view);
        assertEquals(View.VISIBLE, cover.getVisibility());
        doubleTap(cover);
        assertEquals(View.GONE, page(viewer).getVisibility());
    }

    @Test
    public void tallDevicePicturesAreDecodedToTheScreenHeight() throws Exception {
        // 240x960 on a 470 px high screen is shown 117 px wide, so it is decoded at half size
        addDevicePicture("tall.png", 240, 960);
        MediaViewerActivity viewer = open();
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_GRID);
        shadowOf(find(media(), GridView.class)).performItemClick(ITEMS);
        // 240 / 2 = 120, the half-size decode; the switcher's large view gets the same width.
        assertEquals(120, shown(page(viewer)).getWidth());
        back(viewer);

        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_IMAGE_SWITCHER);
        idle();
        Gallery strip = media().findViewById(R.id.gallery2);
        int position = strip.getSelectedItemPosition();
        // With the device picture added the cycle is ITEMS + 1 long, so index ITEMS selects that
        // picture.
        strip.setSelection(position - position % (ITEMS + 1) + ITEMS);
        idle();
        assertEquals(120, shown(((ViewGroup) media().findViewById(R.id.switcher)).getChildAt(0)).getWidth());
    }

    @Test
    public void anEmptyListLeavesTheGalleriesEmpty() {
        // A rule that, as the asserts show, lets no item through; it is installed after the strip
        // exists and then before a fresh open.
        DailVisibleRule_EverydayN none = new DailVisibleRule_EverydayN();
        none.init(new String[] {"2", "true"});
        none.setCalendar(new GregorianCalendar(2026, Calendar.DECEMBER, 1));
        MediaViewerActivity viewer = open();
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_IMAGE_SWITCHER);
        idle();
        Gallery strip = media().findViewById(R.id.gallery2);
        VisibleRes.getInstance().setRule(none);
        ((BaseAdapter) strip.getAdapter()).notifyDataSetChanged();
        idle();
        assertEquals(0, strip.getChildCount());
        controller.pause().stop().destroy();

        // A new VisibleRes carrying the rule makes the reopened gallery start out empty.
        VisibleRes.createInstance(viewer.getApplication()).setRule(none);
        open();
        assertEquals(0, ((Gallery) media()).getChildCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void aThirdQuickTapStartsANewDoubleTap() {
        HPView view = new HPView(open());
        int[] doubleTaps = {0};
        view.setCallback(type -> doubleTaps[0]++, 2, null);
        long start = SystemClock.uptimeMillis();
        for (int i = 0; i < 6; i++) {
            // Three taps start at 0, 100 and 200 ms and each lasts 30 ms; the first two make one
            // double tap, and the third starts a new one instead of pairing with the second.
            long down = start + i / 2 * 100;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i % 2 * 30,
                    i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
        }
        assertEquals(1, doubleTaps[0]);
    }

    @Test
    public void closingTheViewerLetsGoOfItsAdapters() throws InterruptedException {
        MediaViewerActivity viewer = open();
        // Waiting for the thumbnails first keeps late generator notifications from raising the
        // change count.
        awaitThumbnails();
        int[] changes = {0};
        DataSetObserver counter = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_GRID);
        find(media(), GridView.class).getAdapter().registerDataSetObserver(counter);
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_IMAGE_SWITCHER);
        idle();
        ((Gallery) media().findViewById(R.id.gallery2)).getAdapter().registerDataSetObserver(counter);
        String feature = CommResManager.getFeatureName(CommResManager.SW_GALLERY);
        // A null item notification reaches both the grid adapter and the strip adapter, giving 2.
        CommResManager.getInstance(feature).notifyThumbnailChanged((ResItem) null);
        idle();
        assertEquals(2, changes[0]);

        // After destroy and a new manager, notifications no longer reach the old adapters, so the
        // count stays at 2.
        controller.pause().stop().destroy();
        CommResManager.createInstance(viewer.getApplication());
        CommResManager.getInstance(feature).notifyThumbnailChanged((ResItem) null);
        idle();
        assertEquals(2, changes[0]);
    }

    @Test
    public void rotationKeepsTheViewerAndItsOpenPage() {
        MediaViewerActivity viewer = open();
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_GRID);
        shadowOf(find(media(), GridView.class)).performItemClick(PHOTO);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // The configuration change keeps the same activity instance, and the opened page survives
        // it.
        assertSame(viewer, controller.get());
        assertEquals(View.VISIBLE, page(viewer).getVisibility());
        assertEquals(240, shown(page(viewer)).getWidth());
    }

    @Test
    public void theSwitcherShowsTheSelectedItemLargeAndSwipesMoveTheStrip() {
        MediaViewerActivity viewer = open();
        shadowOf(viewer).clickMenuItem(MediaViewer.VIEW_MODE_IMAGE_SWITCHER);
        idle();
        Gallery strip = media().findViewById(R.id.gallery2);
        ViewGroup large = media().findViewById(R.id.switcher);
        select(strip, PHOTO);
        Bitmap photo = shown(large.getChildAt(0));
        assertEquals(240, photo.getWidth());

        select(strip, WIDE);
        // Selecting another item recycles the large bitmap shown before.
        assertTrue(photo.isRecycled());
        assertEquals(320, shown(large.getChildAt(0)).getWidth());

        int position = strip.getSelectedItemPosition();
        // A leftward swipe on the large view advances the strip by one, and the large view is an
        // HPView.
        touch(large.getChildAt(0), 250, 170, 100, 100);
        assertEquals(position + 1, strip.getSelectedItemPosition());
        assertTrue(large.getChildAt(0) instanceof HPView);
    }

    @Test
    public void theCoverWipesAwayBackShowsTheEraserAndItsTapUnlocksErasing() {
        MediaViewerActivity viewer = open();
        Gallery gallery = (Gallery) media();
        View item = select(gallery, COVERED);
        WipeImageView cover = find(item, WipeImageView.class);
        ImageView eraser = item.findViewById(WipeImageView.RUBBER_ID);

        Bitmap before = render(cover);
        // A drag over the cover erases part of it, so the rendered cover changes.
        touch(cover, 20, 60, 100);
        Bitmap wiped = render(cover);
        assertFalse(before.sameAs(wiped));

        // Back on the covered item shows the eraser instead of finishing, and drags then leave the
        // cover unchanged.
        back(viewer);
        assertEquals(View.VISIBLE, eraser.getVisibility());
        assertFalse(viewer.isFinishing());
        touch(cover, 120, 160, 200);
        assertTrue(wiped.sameAs(render(cover)));

        // Tapping the eraser hides it again and lets drags erase once more.
        eraser.performClick();
        assertEquals(View.INVISIBLE, eraser.getVisibility());
        touch(cover, 120, 160, 200);
        assertFalse(wiped.sameAs(render(cover)));

        select(gallery, PHOTO);
        // On an uncovered item, back finishes the viewer.
        back(viewer);
        assertTrue(viewer.isFinishing());
    }
}
