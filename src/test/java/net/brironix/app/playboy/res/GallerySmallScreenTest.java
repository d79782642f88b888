package net.brironix.app.playboy.res;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.facebook.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a screen 428 px high or less the gallery list has no room for its buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h428dp-mdpi")
public class GallerySmallScreenTest {

    @Test
    public void theButtonsAreHidden() {
        // At mdpi one dp is one pixel, so the 428dp height in the qualifiers is the 428 px edge
        // this rule names.
        Res_GalleryActivity list = Robolectric.buildActivity(Res_GalleryActivity.class).setup().get();
        assertEquals(View.GONE, list.findViewById(R.id.res_addButton).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.res_removeButton).getVisibility());
    }
}
