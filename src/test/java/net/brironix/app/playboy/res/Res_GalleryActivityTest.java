/*
 * Drives the gallery list in Robolectric by opening it, feeding picker results to
 * onActivityResult, clicking rows and buttons, and reading rows back through the adapter. open
 * must come first in each test, and pick and the remove button act on that same activity. Picked
 * files are written into a per-test temporary folder, so a row's type text is that folder's path.
 * The list also lives outside the activity, in the CommResManager instance and in the "isfirst"
 * preferences, so a test destroys that instance to make the next open read the list back.
 */
package net.brironix.app.playboy.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brironix.app.playboy.lib.crm.CommResManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery list that the settings option "4" opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Res_GalleryActivityTest {

    /**
     * Request code passed with every result the tests deliver. The Picker intents and the
     * LOCAL_RESOURCE result both use it.
     */
    private static final int SELECT_RESOURCE = 3;

    /**
     * JUnit makes a new folder for each test and deletes it afterwards. An added row shows this
     * folder's path followed by "/" as its type.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    /**
     * setup() runs create, start and resume. The pause and the looper idle then let posted
     * thumbnail work reach the rows before a test reads them.
     */
    private static Res_GalleryActivity open() throws InterruptedException {
        Res_GalleryActivity list = Robolectric.buildActivity(Res_GalleryActivity.class).setup().get();
        // thumbnails are made on a background thread after a short pause
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * A null convertView makes the adapter inflate a new row on each call. Each check therefore
     * sees the adapter's current data, not a recycled view.
     */
    private static View row(Res_GalleryActivity list, int position) {
        ListView view = list.getListView();
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * Gives the name text of every row in adapter order, so tests can compare whole lists.
     */
    private static List<String> names(Res_GalleryActivity list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.res_res_name)).getText().toString());
        }
        return names;
    }

    /**
     * Writes a real 60x40 PNG so the activity can decode it. An empty file from newFile is what
     * the broken.jpg case uses to get the error dialog.
     */
    private String picture(String name) throws Exception {
        File file = device.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Idling afterwards runs anything the result posted to the main thread before the caller
     * asserts.
     */
    private static void pick(Res_GalleryActivity list, String path) {
        list.onActivityResult(SELECT_RESOURCE, Activity.RESULT_OK, Picker.picked(list, path));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The five bundled items appear in a fixed order. Each one shows its kind, "Local" as its type
     * and a thumbnail, and its checkbox is invisible, so bundled rows offer no tick.
     */
    @Test
    public void firstOpenListsTheBundledItemsWithTheirThumbnailsAndKinds() throws Exception {
        Res_GalleryActivity list = open();
        assertEquals(Arrays.asList("note.txt", "photo_0.png", "clip.mp4", "photo_1.png", "photo_2.png"),
                names(list));
        String[] kinds = {"Text", "Picture", "Video", "Picture", "Picture"};
        for (int i = 0; i < kinds.length; i++) {
            View row = row(list, i);
            assertEquals(kinds[i], ((TextView) row.findViewById(R.id.res_res_media)).getText());
            assertEquals("Local", ((TextView) row.findViewById(R.id.res_res_type)).getText());
            assertNotNull(((ImageView) row.findViewById(R.id.res_imgview)).getDrawable());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.res_checkstatus).getVisibility());
        }
    }

    @Test
    public void picksAreAddedByTheirTypeOnceAndOthersRefused() throws Exception {
        Res_GalleryActivity list = open();
        String video = device.newFile("walk.mp4").getPath();
        // The retriever shadow only answers for paths registered with it. This gives the empty
        // walk.mp4 a 64x48 size, a 2000 ms duration and a frame at 1,000,000 µs, so it can be read
        // as a video and given a thumbnail.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        pick(list, picture("sea.png"));
        pick(list, video);
        // 5 bundled rows, plus sea.png and walk.mp4, make 7.
        assertEquals(7, names(list).size());
        View added = row(list, 5);
        assertEquals("sea.png", ((TextView) added.findViewById(R.id.res_res_name)).getText());
        assertEquals(device.getRoot().getPath() + "/",
                ((TextView) added.findViewById(R.id.res_res_type)).getText());
        // Unlike the bundled rows, an item from the device shows its checkbox.
        assertEquals(View.VISIBLE, added.findViewById(R.id.res_checkstatus).getVisibility());
        assertEquals("Video", ((TextView) row(list, 6).findViewById(R.id.res_res_media)).getText());
        assertNotNull(((ImageView) row(list, 6).findViewById(R.id.res_imgview)).getDrawable());

        // other/sea.png has a different path but the same name as the sea.png already listed. The
        // count check at the end of this block shows it was not added.
        device.newFolder("other");
        pick(list, picture("other/sea.png"));
        // An .mp3 is refused with the "formation" toast, an intent without data gets the "nophoto"
        // toast, and an undecodable .jpg gets an alert dialog. None of the three adds a row.
        pick(list, device.newFile("song.mp3").getPath());
        assertEquals(list.getString(R.string.formation), ShadowToast.getTextOfLatestToast());
        list.onActivityResult(SELECT_RESOURCE, Activity.RESULT_OK, new Intent());
        assertEquals(list.getString(R.string.nophoto), ShadowToast.getTextOfLatestToast());
        pick(list, device.newFile("broken.jpg").getPath());
        assertEquals(list.getString(R.string.res_galleractivity_message_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(7, names(list).size());

        // The LOCAL_RESOURCE result code adds bundled items by the names in "ChoicedName", even
        // when they are already listed. "clip.mp4.vt" shows up as "clip.mp4" at position 8.
        Intent local = new Intent().putStringArrayListExtra("ChoicedName",
                new ArrayList<String>(Arrays.asList("photo_2.png", "clip.mp4.vt")));
        list.onActivityResult(SELECT_RESOURCE, Res_GalleryActivity.LOCAL_RESOURCE, local);
        assertEquals(Arrays.asList("photo_2.png", "clip.mp4"), names(list).subList(7, 9));

        // a file link from a picker is read as its path
        list.onActivityResult(SELECT_RESOURCE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture("lake.png")))));
        assertEquals("lake.png", names(list).get(9));
    }

    /**
     * Only device rows can be ticked, the remove button drops only ticked rows, and the list that
     * remains is what a later open shows.
     */
    @Test
    public void onlyDeviceItemsAreTickedAndRemovedAndTheListIsKept() throws Exception {
        Res_GalleryActivity list = open();
        pick(list, picture("a.png"));
        pick(list, picture("b.png"));

        // Row 0 is bundled, so clicking it leaves it unticked. Row 5 is a.png, which does get
        // ticked.
        shadowOf(list.getListView()).performItemClick(0);
        shadowOf(list.getListView()).performItemClick(5);
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.res_checkstatus)).isChecked());
        assertTrue(((CheckBox) row(list, 5).findViewById(R.id.res_checkstatus)).isChecked());
        list.findViewById(R.id.res_removeButton).performClick();
        List<String> kept = names(list);
        assertEquals(Arrays.asList("note.txt", "photo_0.png", "clip.mp4", "photo_1.png", "photo_2.png", "b.png"),
                kept);

        // after a restart the list is read back from its file
        CommResManager.destroyInstance();
        assertEquals(kept, names(open()));

        // a new bundle, marked by another timestamp.txt, starts the list afresh
        list.getSharedPreferences("isfirst", Context.MODE_PRIVATE).edit()
                .putString("timestamp", "an older bundle").commit();
        // Destroyed again so that the next open reads from storage instead of reusing the list
        // held in memory.
        CommResManager.destroyInstance();
        // Only the five bundled names come back, and b.png is gone.
        assertEquals(kept.subList(0, 5), names(open()));
    }

    @Test
    public void addAsksForTheTypeAndNeedsAPickerApp() throws Exception {
        Res_GalleryActivity list = open();
        list.findViewById(R.id.res_addButton).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        assertEquals(list.getString(R.string.noapp),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Registered for the exact intent the activity is expected to build for videos, so the
        // package manager finds an app for option 1.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery.app";
        picker.activityInfo.name = "gallery.app.Pick";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), picker);
        list.findViewById(R.id.res_addButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The chooser is started for a result, so it is read from the activity's shadow rather
        // than from the application's.
        Intent chosen = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        Intent getContent = chosen.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", getContent.getType());
    }
}
