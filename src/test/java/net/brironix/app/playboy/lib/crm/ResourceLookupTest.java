/*
 * Exercises RM's screen-width-based asset lookup, Text2Img's text pictures and HtmlBackgroundRM's
 * rotation against the bundled assets, under Robolectric with native graphics so bitmap sizes and
 * pixels are real. RM is driven entirely through static calls, so every test that uses it first
 * calls screen, which reinitialises it for a width and the gallery feature before any lookup.
 */
package net.brironix.app.playboy.lib.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Graphics lookup, text pictures and HTML backgrounds on the bundled assets: the gallery holds
 * note.txt in graphics-small, photo_0.png in graphics-medium and the rest in graphics-common.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceLookupTest {

    /**
     * The Robolectric application supplies the assets and context for every lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void screen(int width) {
        RM.initializeResourceManager(width, app, "gallery");
    }

    @Test
    public void theScreenWidthChoosesTheFolderThatLookupsStartFrom() {
        // Pairs of width and expected folder index: below 320 gives 0, exactly 320 gives 1, 321 to
        // 480 gives 2, above 480 gives 3, so each boundary is tried on both sides.
        int[][] widths = {{240, 0}, {319, 0}, {320, 1}, {321, 2}, {480, 2}, {481, 3}, {800, 3}};
        for (int[] width : widths) {
            screen(width[0]);
            assertEquals("width " + width[0], width[1], RM.getPathIndex());
        }
        // Starting from index 3 at width 800, each reducePhotoSize steps one folder down, giving 1
        // after two calls.
        RM.reducePhotoSize();
        RM.reducePhotoSize();
        assertEquals(1, RM.getPathIndex());
        // At 240 the index is already 0, and a further reduction leaves it at 0.
        screen(240);
        RM.reducePhotoSize();
        assertEquals(0, RM.getPathIndex());
    }

    @Test
    public void lookupsGoDownThenUpThenToTheCommonFolder() throws Exception {
        // From index 3, photo_0 exists only in medium so the lookup steps down to it, photo_1
        // exists only in common, and photo_9 exists nowhere so the result is null.
        screen(800);
        assertEquals("gallery/graphics-medium/photo_0.png", RM.getFileFullPath("gallery", "photo_0.png"));
        assertEquals("gallery/graphics-common/photo_1.png", RM.getFileFullPath("gallery", "photo_1.png"));
        assertNull(RM.getFileFullPath("gallery", "photo_9.png"));

        screen(240);
        // From index 0 the same file is reached by going up instead.
        assertEquals("gallery/graphics-medium/photo_0.png", RM.getFileFullPath("gallery", "photo_0.png"));
        // With true the bitmap comes back 240 pixels wide, the width just set.
        assertEquals(240, RM.loadBitmap("gallery", "photo_0.png", true).getWidth());
        // With false and 0, photo_0, found only in medium, gives null while photo_2 from common
        // still loads.
        assertNull(RM.loadBitmap("gallery", "photo_0.png", false, 0));
        assertNotNull(RM.loadBitmap("gallery", "photo_2.png", false, 0));

        InputStream in = RM.openInputStream("gallery", "photo_0.png");
        // 0x89 is the first byte of the PNG signature, showing the stream is the raw file rather
        // than a decoded image.
        assertEquals(0x89, in.read());
        in.close();
        assertNull(RM.openInputStream("gallery", "photo_9.png"));

        // Text files go through the same folder lookup as images; a missing one gives null.
        assertTrue(RM.loadText("gallery", "note.txt", true).startsWith("Welcome to the gallery."));
        assertNull(RM.loadText("gallery", "none.txt", true));
        File file = File.createTempFile("note", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are GBK, so the round trip holds only if loadText reads a plain path in
            // that charset.
            out.write("\u4f60\u597d".getBytes("GBK"));
        }
        assertEquals("\u4f60\u597d", RM.loadText(file.getPath()));
        assertNull(RM.loadText(file.getPath() + ".gone"));
    }

    @Test
    public void theListsOfAFeaturesFiles() {
        screen(320);
        // Names from all three gallery folders come back, the text file and the .vt file included;
        // order is not checked here.
        assertEquals(new HashSet<String>(Arrays.asList("note.txt", "photo_0.png", "clip.mp4.vt", "photo_1.png",
                "btop_photo_1.png", "photo_2.png")), new HashSet<String>(RM.listImages("gallery")));
        // After listImages runs, IMAGE_RES_NAMES holds the same names in the same order.
        assertEquals(RM.listImages("gallery"), Arrays.asList(RM.IMAGE_RES_NAMES));
        // photo_3 is the first gap
        assertEquals(Arrays.asList("photo_0.png", "photo_1.png", "photo_2.png"), RM.getPhotoNames("gallery"));
        // For the video feature each entry keeps its folder prefix; the gallery has no video
        // entries at all.
        assertEquals(Arrays.asList("graphics-common/original_video.mp4.thumb"), RM.listVideo("video"));
        assertTrue(RM.listVideo("gallery").isEmpty());
    }

    @Test
    public void textIsDrawnWrappedInsideItsBoxOnAScreenSizePicture() throws Exception {
        StringBuilder text = new StringBuilder();
        // Forty repetitions make one line far wider than the screen, forcing a wrap.
        for (int i = 0; i < 40; i++) {
            text.append("wrap ");
        }
        Bitmap picture = Text2Img.text2Bitmap(new ByteArrayInputStream(text.toString().getBytes("GBK")), app);
        DeviceSize screen = DeviceSize.getInstance(app);
        // The picture takes the DeviceSize width and height, and a corner pixel shows the
        // background colour.
        assertEquals(screen.getDeviceWidth(), picture.getWidth());
        assertEquals(screen.getDeviceHight(), picture.getHeight());
        assertEquals(Text2Img.mTextbgColor, picture.getPixel(5, 5));

        int[] rowsWithText = new int[2];
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                if (picture.getPixel(x, y) != Text2Img.mTextbgColor) {
                    // Every drawn pixel must lie from x 20 up to 30 pixels short of the right
                    // edge.
                    assertTrue("x " + x, x >= 20 && x < picture.getWidth() - 30);
                    // Pixels above 30 plus two font sizes count toward the first line, the rest
                    // toward wrapped text; with a font size of 20 the cut would be at y 70.
                    rowsWithText[y < 30 + Text2Img.mTextFnSize * 2 ? 0 : 1]++;
                }
            }
        }
        assertTrue(rowsWithText[0] > 0);
        assertTrue("the long line wraps", rowsWithText[1] > 0);

        screen(320);
        // A text file loaded through RM is also turned into a picture of screen height.
        Bitmap note = RM.loadBitmap("gallery", "note.txt", true);
        assertEquals(screen.getDeviceHight(), note.getHeight());
    }

    @Test
    public void theLeastShownHtmlBackgroundComesNext() {
        HtmlBackgroundRM pages = HtmlBackgroundRM.createInstance(app);
        pages.initialize();
        String first = pages.getItem();
        String second = pages.getItem();
        // The first two calls give the two different pages; the next two repeat them in the same
        // order, so the least shown page always comes next.
        assertTrue(first, first.matches("file:///android_asset/htmlbackground/page_[12]\\.html"));
        assertNotEquals(first, second);
        assertEquals(first, pages.getItem());
        assertEquals(second, pages.getItem());
    }
}
