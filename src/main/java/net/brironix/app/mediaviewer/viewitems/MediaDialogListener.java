/*
 * Implemented by a host that MediaDialog.show asks to stop auto play.
 */
package net.brironix.app.mediaviewer.viewitems;

public interface MediaDialogListener{
    public void stopAutoPlay();
}
