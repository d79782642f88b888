/*
 * Settings screen that adds nothing to SettingsActivity; its onResume override only calls the
 * parent's onResume.
 */
package com.brironix.app.playboy.classicdiamondfree;

import net.brironix.app.playboy.screensaver.SettingsActivity;

public class ProductSettingActivity extends SettingsActivity {

    @Override
    public void onResume() {
        super.onResume();
    }

}
