/*
 * Fakes a system picker's reply for tests. It registers, on the activity's shadow content
 * resolver, a cursor that answers any column name with index 0 and any index with the given path,
 * under a new content uri, and returns an intent that carries that uri.
 */
package net.brironix.app.playboy.res;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.fakes.BaseCursor;

/**
 * What the system's picker returns for a file: a media content uri whose
 * DATA column is the file's path.
 */
public class Picker {

    /**
     * Counts up on each call, so every picked file gets its own uri and a later cursor never
     * replaces an earlier one.
     */
    private static int sNext = 1;

    public static Intent picked(Activity activity, String path) {
        Uri uri = Uri.parse("content://picker.app/file/" + sNext++);
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return path;
            }

            @Override
            public void close() {
            }
        });
        return new Intent().setData(uri);
    }
}
