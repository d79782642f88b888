/*
 * A single-method callback that receives an integer event type.
 */
package net.brironix.app.mediaviewer.utils;

public interface PlayboyCallback {
    public void doCallback(int type);
}
