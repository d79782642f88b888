/*
 * A click handler that plays one video in a MediaDialog page with a MediaController. Each click
 * builds a new dialog from the common_video layout, connects the controller and the VideoView to
 * each other, and starts playback from either an asset file descriptor or a file path. A failure
 * during setup is logged and the dialog is dismissed, and show is called after either path.
 */
package net.brironix.app.mediaviewer.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;

import java.io.File;

import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviwer.views.VideoView;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.lib.crm.ResItem;

public class SetImageButtonListener implements View.OnClickListener{
   
    private int mPosition;
    private String mUri;

    public SetImageButtonListener(Context context, int position, String uri) {
        mPosition = position;
        mUri = uri;
    }

    public void onClick(View v) {
        showVideoDlg(v.getContext());
    }

    private void showVideoDlg(Context context) {
        final MediaDialog dialog = new MediaDialog();
        MediaController mediaController;
        dialog.setContentView(R.layout.common_video);
        File clip = null;
        clip = new File(mUri);

        try {
            final VideoView videoView = (VideoView) dialog.findViewById(R.id.video);
            mediaController = new MediaController(context);      
            mediaController.setMediaPlayer(videoView);
            videoView.setMediaController(mediaController);
            videoView.requestFocus();
            
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            	public void onPrepared(MediaPlayer mp) {
            		// Once the video is prepared, the controls stay visible for 5000 ms.
            		mediaController.show(5000);
            	}
            });
            
            // A name ending in the video suffix is an asset: the suffix is cut from its full path
            // under the gallery feature, e.g. a 4-character suffix on a 20-character path keeps
            // the first 16 characters, and that asset is opened as a file descriptor.
            if (mUri.endsWith(ResItem.VIDEO_SUFFIX)) {
                String fullPath = RM.getFileFullPath(CommResManager.getFeatureName(CommResManager.SW_GALLERY), mUri);
                int l = fullPath.length() - ResItem.VIDEO_SUFFIX.length();
                videoView.setVideoSoure(context.getAssets().openFd(fullPath.substring(0, l)));
            } else {
                videoView.setVideoPath(clip.getAbsolutePath());
            }
            videoView.start();
        } catch (Exception e) {
            Log.e("SetImageButtonListener", "Exception", e);
            // dismiss can throw too, for example when the container has no parent, and that error
            // is ignored.
            try {
                dialog.dismiss();
            } catch (Exception e2) {
            }
        }
        dialog.show();
    }

}
