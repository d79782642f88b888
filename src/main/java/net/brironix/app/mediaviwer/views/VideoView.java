/*
 * Setting a source resets the player and prepares it asynchronously, and the prepared callback
 * marks the player ready, forwards to the caller's listener and then runs a start that was asked
 * for earlier. Until then, the controls give fallback values instead of touching the player. The
 * surface callbacks attach and detach the player's display as the surface comes and goes, and the
 * player is released once the view leaves its window.
 */
package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;

/**
 * Plays a video file, or a video packed in the assets, through a MediaPlayer onto its surface.
 * start() before the player is prepared starts it once it is.
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl,
		SurfaceHolder.Callback {

	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private MediaController mMediaController;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	/**
	 * Cleared by prepare() on every new source and set only in the prepared callback; every player
	 * call that needs a prepared player checks it first.
	 */
	private boolean mPrepared = false;
	/**
	 * Set by a start() that comes before preparation; pause() clears it, so a pause before
	 * preparation cancels the pending start.
	 */
	private boolean mStartWhenPrepared = false;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
				// The caller's listener runs before this deferred start, so it still sees the
				// player stopped.
				if (mStartWhenPrepared) {
					start();
				}
			}
		});
	}

	public void setVideoPath(String path) throws IOException {
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(path);
		prepare();
	}

	public void setVideoSoure(AssetFileDescriptor afd) throws IOException {
		mMediaPlayer.reset();
		mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// The descriptor is closed as soon as the data source is set.
		afd.close();
		prepare();
	}

	private void prepare() {
		mPrepared = false;
		mMediaPlayer.prepareAsync();
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
		mMediaController.setAnchorView(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		}
		// Once prepared this is false, so the prepared callback never starts the player a second
		// time.
		mStartWhenPrepared = !mPrepared;
	}

	public void pause() {
		if (mPrepared) {
			mMediaPlayer.pause();
		}
		mStartWhenPrepared = false;
	}

	public int getDuration() {
		// Before preparation the duration is -1 and the position 0.
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int pos) {
		if (mPrepared) {
			mMediaPlayer.seekTo(pos);
		}
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		// Always reports the whole file as buffered.
		return 100;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}

	public int getAudioSessionId() {
		return mMediaPlayer.getAudioSessionId();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mMediaPlayer.setDisplay(null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the player when the view is detached; nothing in this class creates another one.
		mMediaPlayer.release();
	}
}
