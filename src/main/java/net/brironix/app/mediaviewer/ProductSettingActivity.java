/*
 * Reuses MediaViewerActivity unchanged under its own class name.
 */
package net.brironix.app.mediaviewer;

public class ProductSettingActivity extends MediaViewerActivity {
}
