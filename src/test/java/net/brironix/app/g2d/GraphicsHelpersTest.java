/*
 * Covers the 2D helpers used to draw screen items. Input turns touch and key events recorded
 * between frames into flags that hold for one process() call. BU draws bitmaps by anchor,
 * transform and scale, and loads and recycles them. Util gives rectangle arithmetic and text
 * bitmaps, and ScreenAdaptor gives a 320-unit drawing buffer copied onto the real canvas. ViewItem
 * draws around its Animation. Item and Steps append to the shared static calls list, which the
 * draw helper clears before each draw.
 */
package net.brironix.app.g2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.playboy.screensaver.animation.Animation;
import net.brironix.app.playboy.screensaver.viewitems.ViewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The 2D helpers that screen items are drawn with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsHelpersTest {

    private static final int GREEN = Color.GREEN, RED = Color.RED, BLUE = Color.BLUE;

    /** 4x2: the top-left pixel green, the rest of the left half red, the right half blue. */
    private static Bitmap sample() {
        // Only the pixel at (0,0) is green, so where the green pixel lands shows how an anchor,
        // mirror, rotation or scale placed the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                bitmap.setPixel(x, y, x < 2 ? RED : BLUE);
            }
        }
        // Set after the loop so it overrides the red written there.
        bitmap.setPixel(0, 0, GREEN);
        return bitmap;
    }

    private static Bitmap canvasBitmap() {
        // A fresh 20x20 ARGB bitmap is all zero, so any pixel the helpers did not draw reads 0.
        return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void touchesBecomeOneFrameFlags() {
        Input input = new Input();
        RectF near = new RectF(0, 0, 50, 50);
        RectF far = new RectF(100, 100, 150, 150);

        // setTouchInput only records the event; the pressed flag appears only after process(), as
        // the next two asserts show.
        input.setTouchInput(0, 10, 10, MotionEvent.ACTION_DOWN);
        assertFalse(input.isPointPressed());
        input.process();
        assertTrue(input.isPointPressed() && input.isRectPressed(near) && !input.isRectPressed(far));
        assertTrue(input.isTouching() && input.isRectTouching(near));

        // Moving to (120,120) and processing clears pressed and sets dragged, while mOldPoint
        // keeps the earlier x of 10.
        input.setTouchInput(0, 120, 120, MotionEvent.ACTION_MOVE);
        input.process();
        assertFalse(input.isPointPressed());
        assertTrue(input.isPointDraged() && input.isRectDragIn(far) && input.isRectTouching(far));
        assertEquals(10, input.mOldPoint.x, 0);
        // A process() with no new event clears the drag flag but keeps touching, because drag is a
        // one-frame flag and touching lasts until the up event.
        input.process();
        assertFalse(input.isPointDraged());
        assertTrue(input.isTouching());

        input.setTouchInput(0, 120, 120, MotionEvent.ACTION_UP);
        // The fast up flag is readable at once, before process() turns the up event into the
        // released flags.
        assertTrue(input.isFastEventTouchUp());
        input.process();
        assertTrue(input.isPointReleased() && input.isRectReleased(far) && !input.isRectReleased(near));
        assertFalse(input.isTouching());

        // A down and an up recorded between two frames are both reported in the same frame:
        // pressed and released together, and not touching.
        input.setTouchDown(5, 5);
        input.setTouchUp(5, 5);
        input.process();
        assertTrue(input.isPointPressed() && input.isPointReleased() && !input.isTouching());

        input.setTouchDown(5, 5);
        input.process();
        // ACTION_OUTSIDE clears touching without a process() call, and resetpoint clears the
        // pressed flag and zeroes the down point.
        input.setTouchInput(0, 0, 0, MotionEvent.ACTION_OUTSIDE);
        assertFalse(input.isTouching());
        input.resetpoint();
        assertFalse(input.isPointPressed());
        assertEquals(0, input.mDownPoint.x, 0);
    }

    @Test
    public void keysArePressedHeldReleasedAndDoubled() {
        assertEquals(Input.GK_MENU, Input.getKey(KeyEvent.KEYCODE_MENU));
        // A negated back key code still maps to GK_BACK, and a key with no mapping gives 0.
        assertEquals(Input.GK_BACK, Input.getKey(-KeyEvent.KEYCODE_BACK));
        assertEquals(0, Input.getKey(KeyEvent.KEYCODE_A));

        Input input = new Input();
        // mFastCurrentKey is the key held now; the first process() reports it pressed and held,
        // later frames report it held only, and setting it to 0 reports it released.
        input.mFastCurrentKey = Input.GK_BACK;
        input.process();
        assertTrue(input.isKeyPressed(Input.GK_BACK) && input.isKeyHold(Input.GK_BACK) && input.isAnyKeyPressed());
        assertFalse(input.isKeyPressed(Input.GK_MENU));
        assertEquals(Input.GK_BACK, input.mLastPressed);
        input.process();
        assertFalse(input.isKeyPressed(Input.GK_BACK));
        assertTrue(input.isKeyHold(Input.GK_BACK));
        input.mFastCurrentKey = 0;
        input.process();
        assertTrue(input.isKeyReleased(Input.GK_BACK) && !input.isKeyHold(Input.GK_BACK));

        // pressed again within the interval: a double press, marked by clearing the last key
        input.mFastCurrentKey = Input.GK_BACK;
        // A second press within DBL_PRESS_INTERVAL frames counts as a double press and clears
        // mLastPressed to 0.
        input.process();
        assertEquals(0, input.mLastPressed);
        input.mFastCurrentKey = 0;
        // Waiting DBL_PRESS_INTERVAL frames with no key lets the next press count as a single one
        // again, so mLastPressed is GK_BACK once more.
        for (int i = 0; i < input.DBL_PRESS_INTERVAL; i++) {
            input.process();
        }
        input.mFastCurrentKey = Input.GK_BACK;
        input.process();
        assertEquals(Input.GK_BACK, input.mLastPressed);

        // pressed and released between two frames
        input.mKeyA = input.mKeyB = Input.GK_MENU;
        // Setting both mKeyA and mKeyB to one key reports it pressed and released in a single
        // frame.
        input.process();
        assertTrue(input.isKeyPressed(Input.GK_MENU) && input.isKeyReleased(Input.GK_MENU));
    }

    @Test
    public void bitmapsAreAnchoredMirroredAndLoadedFromTheDrawables() {
        Bitmap target = canvasBitmap();
        // With right and bottom anchors at (10,10), the 4x2 bitmap covers x 6 to 9 and y 8 to 9,
        // so green lands at (6,8) and (10,10) stays empty.
        BU.drawBitmap(new Canvas(target), sample(), 10, 10, BU.ANCHOR_RIGHT | BU.ANCHOR_BOTTOM, null);
        assertEquals(GREEN, target.getPixel(6, 8));
        assertEquals(0, target.getPixel(10, 10));

        target = canvasBitmap();
        // The center anchor at (10,10) puts the top-left at (10-2, 10-1) = (8,9).
        BU.drawBitmap(new Canvas(target), sample(), 10, 10, BU.ANCHOR_CENTER, null);
        assertEquals(GREEN, target.getPixel(8, 9));

        // Each row gives a transform and where the green corner ends up: a mirror flips it across
        // to x 3, mirror with a 180 turn flips it down to y 1, and a 180 turn moves it to (3,1).
        int[][] greenAfter = {{BU.TRANS_NONE, 0, 0}, {BU.TRANS_MIRROR, 3, 0}, {BU.TRANS_MIRROR_ROT180, 0, 1},
                {BU.TRANS_ROT180, 3, 1}};
        for (int[] transform : greenAfter) {
            target = canvasBitmap();
            BU.drawImage(new Canvas(target), null, sample(), 0, 0, transform[0]);
            assertEquals("transform " + transform[0], GREEN, target.getPixel(transform[1], transform[2]));
            // Drawn at (0,0), every transform stays inside the 4x2 box, so x 4 is never touched.
            assertEquals(0, target.getPixel(4, 0));
        }
        target = canvasBitmap();
        // Right and bottom anchors at (4,2) place the box at the origin, and the mirror moves
        // green to (3,0).
        BU.drawBitmap(new Canvas(target), sample(), 4, 2, BU.ANCHOR_RIGHT | BU.ANCHOR_BOTTOM, BU.TRANS_MIRROR, null);
        assertEquals(GREEN, target.getPixel(3, 0));

        target = canvasBitmap();
        // At scale 2 the sample becomes 8x4 with its top-left at (8,8) by these asserts. The green
        // pixel grows to the 2x2 block at 8 to 9, and (15,11) is the last blue pixel.
        BU.drawBitmap(new Canvas(target), sample(), 2f, 10, 10, 1, 1, 0, null);
        assertEquals(GREEN, target.getPixel(8, 8));
        assertEquals(GREEN, target.getPixel(9, 9));
        assertEquals(BLUE, target.getPixel(15, 11));

        target = canvasBitmap();
        // A source rectangle covering the whole sample, centered at (10,10), gives the same (8,9)
        // corner as the center anchor.
        BU.drawBitmapOnCenter(new Canvas(target), sample(), new int[] {0, 0, 4, 2}, 10, 10);
        assertEquals(GREEN, target.getPixel(8, 9));

        int rubber = com.facebook.android.R.drawable.common_rubber;
        Bitmap loaded = BU.loadBitmap(null, rubber, false, Bitmap.Config.ARGB_8888, RuntimeEnvironment.getApplication());
        assertEquals(30, loaded.getWidth());
        // With the reload flag false, the bitmap passed in comes back unchanged. With it true, the
        // resource is decoded again and the old bitmap is recycled.
        assertSame(loaded, BU.loadBitmap(loaded, rubber, false, null, RuntimeEnvironment.getApplication()));
        Bitmap reloaded = BU.loadBitmap(loaded, rubber, true, null, RuntimeEnvironment.getApplication());
        assertNotSame(loaded, reloaded);
        assertTrue(loaded.isRecycled());
        // Null entries in the array are skipped; only the non-null bitmaps are recycled.
        BU.recycle(new Bitmap[] {reloaded, null});
        assertTrue(reloaded.isRecycled());
    }

    @Test
    public void rectangleHelpers() {
        RectF a = new RectF(0, 0, 10, 10);
        // The overlap check is strict, so rectangles that only share an edge do not intersect; the
        // 5x5 overlap gives an area of 25.
        assertTrue(Util.isIntersect(a, new RectF(5, 5, 15, 15)));
        assertFalse("sharing an edge only", Util.isIntersect(a, new RectF(10, 0, 20, 10)));
        assertEquals(25, Util.intersectArea(a, new RectF(5, 5, 15, 15)), 0);
        assertEquals(0, Util.intersectArea(a, new RectF(10, 0, 20, 10)), 0);
        assertEquals(100, Util.area(a), 0);

        Rect scaled = new Rect(1, 1, 11, 11);
        // Each coordinate is multiplied and rounded: 1 x 1.25 = 1.25 becomes 1, and 11 x 1.25 =
        // 13.75 becomes 14; the RectF case keeps exact products, 2 x 2 = 4 and 12 x 2 = 24.
        Util.scaleRect(scaled, 1.25f, 1.25f);
        assertEquals(new Rect(1, 1, 14, 14), scaled);
        RectF scaledF = new RectF(2, 2, 12, 12);
        Util.scaleRect(scaledF, 2, 2);
        assertEquals(new RectF(4, 4, 24, 24), scaledF);
        Rect copy = new Rect();
        // Fractions are dropped: 1.7 becomes 1, 2.2 becomes 2, 3.9 becomes 3 and 4.5 becomes 4.
        Util.copyRect(new RectF(1.7f, 2.2f, 3.9f, 4.5f), copy);
        assertEquals(new Rect(1, 2, 3, 4), copy);

        // Only checks that the text bitmap has at least one pixel exactly of the given color.
        Bitmap text = Util.createBmpStringBuffer("Hi", null, Color.WHITE, 20, 2);
        boolean white = false;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                white |= text.getPixel(x, y) == Color.WHITE;
            }
        }
        assertTrue(white);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-hdpi")
    public void theScreenIsA320UnitBufferDrawnOnTheRealOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An 800 by 480 dp portrait screen keeps its aspect ratio in the buffer: 320 x 800 / 480 =
        // 533.3, stored as 533.
        ScreenAdaptor.init(activity, true);
        assertEquals(320, ScreenAdaptor.getWidth());
        assertEquals(533, ScreenAdaptor.getHeight());
        assertEquals(1080, ScreenAdaptor.getTrueWith());
        assertFalse(ScreenAdaptor.mIsLandscape);
        assertTrue(ScreenAdaptor.getPaint().isAntiAlias());

        // The buffer is copied at the origin without scaling, so (319,532) is its last red pixel
        // and (320,533) is left untouched on the 400x600 target.
        ScreenAdaptor.getCanvas().drawColor(RED);
        Bitmap screen = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        ScreenAdaptor.draw(new Canvas(screen));
        assertEquals(RED, screen.getPixel(319, 532));
        assertEquals(0, screen.getPixel(320, 533));
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void landscapeAskedOnAPortraitDisplaySwapsTheTrueSizeToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The landscape request is made before init, so init sees it and swaps the 720x1280
        // display: the true width becomes 1280, and the buffer becomes 320 x 1280 / 720 = 568.9,
        // rounded to 569, by 320.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ScreenAdaptor.init(activity, false);
        assertTrue(ScreenAdaptor.mIsLandscape);
        assertEquals(1280, ScreenAdaptor.getTrueWith());
        assertEquals(569, ScreenAdaptor.getWidth());
        assertEquals(320, ScreenAdaptor.getHeight());
    }

    /**
     * Item and Steps record their calls here; the draw helper clears it and returns a copy.
     */
    private static final List<String> calls = new ArrayList<String>();

    private static class Item extends ViewItem {
        @Override
        public void onCreate(ISSScreen ssScreen) {
        }

        @Override
        public void drawSelf(Canvas c) {
            calls.add("drawSelf");
        }
    }

    private static class Steps extends Animation {
        /**
         * drawsItself is what beforeDraw returns, and true makes the item skip drawSelf.
         * endsInBeforeDraw finishes the animation inside beforeDraw.
         */
        boolean drawsItself;
        boolean endsInBeforeDraw;

        @Override
        public void startAnimation() {
            calls.add("start");
        }

        @Override
        public void update(Input input, long lifetime) {
            // Each update adds 0.5, so two updateFrame calls bring aniPercent to 1.
            aniPercent += 0.5f;
        }

        @Override
        public boolean beforeDraw(Canvas canvas) {
            calls.add("beforeDraw");
            if (endsInBeforeDraw) {
                aniPercent = 1;
            }
            return drawsItself;
        }

        @Override
        public void endDraw(Canvas canvas) {
            calls.add("endDraw");
        }
    }

    private static List<String> draw(ViewItem item) {
        calls.clear();
        item.draw(new Canvas(canvasBitmap()));
        return new ArrayList<String>(calls);
    }

    @Test
    public void anItemIsDrawnAroundItsRunningAnimation() {
        Item item = new Item();
        assertEquals(Arrays.asList("drawSelf"), draw(item));

        Steps steps = new Steps();
        // setAnimation also links the animation back to its item, as getViewItem shows.
        item.setAnimation(steps, null, 7);
        assertSame(item, steps.getViewItem());
        // A running animation wraps the item's own drawing in beforeDraw and endDraw.
        assertEquals(Arrays.asList("beforeDraw", "drawSelf", "endDraw"), draw(item));
        steps.drawsItself = true;
        // When beforeDraw returns true, drawSelf is skipped but endDraw still runs.
        assertEquals(Arrays.asList("beforeDraw", "endDraw"), draw(item));

        // Two updates at 0.5 reach 1, which ends the animation, so the item draws alone again.
        item.updateFrame(new Input(), 0);
        item.updateFrame(new Input(), 0);
        assertFalse(item.isInAnimation());
        assertEquals(Arrays.asList("drawSelf"), draw(item));

        steps.resetPercent();
        steps.drawsItself = false;
        steps.endsInBeforeDraw = true;
        // An animation that ends inside beforeDraw still lets drawSelf run this time, but endDraw
        // is skipped.
        assertEquals(Arrays.asList("beforeDraw", "drawSelf"), draw(item));

        // A null animation is ignored and the old one stays; only removeAnimation detaches it.
        item.setAnimation(null, null, 0);
        assertSame(steps, item.getAnimation());
        item.removeAnimation();
        assertEquals(Arrays.asList("drawSelf"), draw(item));
    }
}
