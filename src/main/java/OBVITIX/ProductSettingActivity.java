/*
 * Settings screen that reuses SettingsActivity as is; onResume only hands off to the parent.
 */
package OBVITIX;

import net.brironix.app.playboy.screensaver.SettingsActivity;

public class ProductSettingActivity extends SettingsActivity {

    @Override
    public void onResume() {
        super.onResume();
    }

}
