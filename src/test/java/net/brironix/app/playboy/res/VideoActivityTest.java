/*
 * Drives the video list in Robolectric. open builds and idles the activity, row inflates a fresh
 * adapter row, and rows reads each row as its name and its Active or Inactive text. pick creates
 * an empty file in the per-test folder and delivers it with request code SDCARD_VIDEO. The tests
 * check the order of rows, which one row is active, which rows are ticked for removal, and that
 * the active row survives back and reopening.
 */
package net.brironix.app.playboy.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The video list that the settings option "5" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Picked videos are created here. Their rows show this folder's path followed by "/" as the
     * type.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    private static VideoActivity open() {
        VideoActivity list = Robolectric.buildActivity(VideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * A null convertView gives a fresh row from the adapter's current data on each call.
     */
    private static View row(VideoActivity list, int position) {
        ListView view = list.getListView();
        return view.getAdapter().getView(position, null, view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each row as "name state", e.g. "original_video.mp4 Active". */
    private static List<String> rows(VideoActivity list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            rows.add(text(row(list, i), R.id.vio_name) + " " + text(row(list, i), R.id.activityAbo));
        }
        return rows;
    }

    /**
     * Unlike the gallery's pick, this one does not idle the main looper afterwards.
     */
    private void pick(VideoActivity list, String name) throws Exception {
        list.onActivityResult(VideoActivity.SDCARD_VIDEO, Activity.RESULT_OK,
                Picker.picked(list, device.newFile(name).getPath()));
    }

    /**
     * On first open the only row is the bundled video. It is active, has a thumbnail and shows no
     * radio box.
     */
    @Test
    public void firstOpenListsTheBundledVideoAsTheActiveOne() {
        VideoActivity list = open();
        assertEquals(Arrays.asList("original_video.mp4 Active"), rows(list));
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.vio_image)).getDrawable());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.vio_radio).getVisibility());
    }

    @Test
    public void deviceVideosAreAddedActivatedTickedRemovedAndKept() throws Exception {
        VideoActivity list = open();
        // .mp4 and .3gp are accepted. copy/a.mp4 is dropped because its name is already listed.
        // .avi gets the "formation" toast, and a name without an extension gets the
        // message_content toast. That leaves 3 rows.
        pick(list, "a.mp4");
        pick(list, "b.3gp");
        device.newFolder("copy");
        pick(list, "copy/a.mp4");
        pick(list, "c.avi");
        assertEquals(list.getString(R.string.formation), ShadowToast.getTextOfLatestToast());
        pick(list, "noextension");
        assertEquals(list.getString(R.string.res_galleractivity_message_content), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("original_video.mp4 Active", "a.mp4 Inactive", "b.3gp Inactive"),
                rows(list));
        assertEquals(device.getRoot().getPath() + "/", text(row(list, 1), R.id.vio_type));

        // Clicking a row's body makes that row the only active one.
        row(list, 2).findViewById(R.id.video_item).performClick();
        assertEquals(Arrays.asList("original_video.mp4 Inactive", "a.mp4 Inactive", "b.3gp Active"),
                rows(list));

        // ticking the active one hands "active" to the first row
        row(list, 2).findViewById(R.id.vio_radio).performClick();
        // Clicking a.mp4's box twice ticks it and then unticks it, so only b.3gp stays ticked for
        // the remove button.
        row(list, 1).findViewById(R.id.vio_radio).performClick();
        row(list, 1).findViewById(R.id.vio_radio).performClick();
        assertEquals(Arrays.asList("original_video.mp4 Active", "a.mp4 Inactive", "b.3gp Inactive"),
                rows(list));
        list.findViewById(R.id.vio_removeButton).performClick();
        assertEquals(Arrays.asList("original_video.mp4 Active", "a.mp4 Inactive"), rows(list));

        // a.mp4 is made active before leaving with back. The reopened list shows that choice.
        row(list, 1).findViewById(R.id.video_item).performClick();
        list.onBackPressed();
        list = open();
        assertEquals(Arrays.asList("original_video.mp4 Inactive", "a.mp4 Active"), rows(list));

        // a file link from a picker is read as its path
        list.onActivityResult(VideoActivity.SDCARD_VIDEO, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(device.newFile("d.mp4"))));
        assertEquals("d.mp4 Inactive", rows(list).get(2));
    }
}
