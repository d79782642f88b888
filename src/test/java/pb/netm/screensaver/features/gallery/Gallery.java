/*
 * Stands in for a product's gallery feature in tests: every create, resume, pause, destroy, mode
 * change, key-up and frame update its host forwards is appended to calls as a string, such as
 * "changeMode 2" or "onKeyUp 4", so a test can compare the exact order. hide and show record
 * nothing.
 */
package pb.netm.screensaver.features.gallery;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.brironix.app.playboy.screensaver.PBFeature;

/**
 * The gallery feature of a product that ships one, for tests: it records what its host forwards
 * and takes every key.
 */
public class Gallery extends PBFeature {

    public final List<String> calls = new ArrayList<String>();

    @Override
    public void onCreate(Context context, FrameLayout rootLayout) {
        calls.add("onCreate");
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void changeMode(int mode) {
        calls.add("changeMode " + mode);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        calls.add("onKeyUp " + keyCode);
        // True for every key code, so the host always sees the key-up as handled.
        return true;
    }

    @Override
    public void updateFrame() {
        calls.add("updateFrame");
    }
}
