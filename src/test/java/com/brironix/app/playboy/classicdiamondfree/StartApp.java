/*
 * Resolves every MAIN/LAUNCHER activity of this package through the package manager and expects
 * exactly two. For each one it starts the activity with Robolectric, waits in real time and then
 * in main-looper time, and draws the decor view into a bitmap. The bitmap is written as a PNG, and
 * the recursive print walk then lists the visible views.
 */
package com.brironix.app.playboy.classicdiamondfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Android, here Robolectric, opens each MAIN/LAUNCHER activity of the manifest; the
 * window is saved as target/start-<activity>.png and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startEachLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own activities, so launcher entries of other
        // packages never count toward the expected two.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // A change in the manifest's launcher count fails here, before any activity is started or
        // drawn.
        assertEquals(2, launchers.size());
        for (ResolveInfo launcher : launchers) {
            String name = launcher.activityInfo.name;
            // Copying the query intent keeps its action and category, so each activity receives
            // the intent a real launch would carry.
            Intent intent = new Intent(main).setClassName(context, name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // thumbnails are made on a background thread after a short pause
            Thread.sleep(1500);
            // After the wall-clock sleep, 500 ms of looper time runs the posted and delayed
            // main-thread tasks, so their results are in the views before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            View window = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's measured size; an activity whose window was never
            // laid out gives zero, and createBitmap rejects that.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                    Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // The fully qualified activity name goes into the file name, and the target directory
            // must already exist or the stream cannot open.
            File png = new File("target", "start-" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== " + name + " (" + png + ")");
            print(window, "  ");
        }
    }

    /**
     * Depth-first walk that skips invisible or zero-width views together with their whole subtree,
     * printing each view as class name, size and any TextView text, for example "  TextView 100x40
     * \"Hi\"", with children indented two more spaces.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                + view.getHeight() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
