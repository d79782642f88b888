/*
 * Frame layout that paints the background image before drawing its children, and on each draw
 * reports its portrait size to the main activity. The bitmap is loaded lazily from the background
 * feature's resources, PNG first and then JPG. It is scaled to the view width and centred
 * vertically. It is recycled when the view leaves the window and reloaded on the next draw. The
 * first draw also initializes the first WipeImageView child.
 */
package pb.netm.screensaver.features.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.brironix.app.mediaviwer.views.WipeImageView;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.screensaver.MediaViewActivity;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;

public class BackgroundFrameLayout extends FrameLayout {

	private Rect mTmpRect1 = new Rect();
	private Rect mTmpRect2 = new Rect();
	private Bitmap mBmpBackground;
	private boolean mInitedWipe = false;

	public BackgroundFrameLayout(Context context) {
		super(context);
		// Only warms up the shared attribute singleton; the returned object is not kept.
		BackgroundAttribute.getInstance(context);
	}

	public BackgroundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		BackgroundAttribute.getInstance(context);
	}

	public BackgroundFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		BackgroundAttribute.getInstance(context);
	}

	private void loadBGBmp() {
		if (mBmpBackground == null) {
			
			mBmpBackground = RM.loadBitmap(CommResManager.getFeatureName(CommResManager.SW_BACKGROUND),
					"background.png", true);
			if (mBmpBackground == null) {
				mBmpBackground = RM.loadBitmap(CommResManager
						.getFeatureName(CommResManager.SW_BACKGROUND), "background.jpg", true);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// w is the shorter side, h the longer one
		int w, h;
		if (getWidth() > getHeight()) {
			w = getHeight();
			h = getWidth();
		} else {
			w = getWidth();
			h = getHeight();
		}

		// When the width changes, the activity's UI is rescaled by w/320 and rebuilt; for example,
		// w = 640 gives a scale of 2.0. When the width is unchanged nothing is sent, so repeated
		// draws don't trigger repeated rebuilds.
		if (PlayBoyActivity.msActivity != null
				&& PlayBoyActivity.msActivity.getPortraitWidth() != w) {

			float scale = w / 320.0f;
			PlayBoyActivity.msActivity.setScale(scale);
			PlayBoyActivity.msActivity.setPortriatWidth(w);
			PlayBoyActivity.msActivity.setPortraitHeight(h);
			PlayBoyActivity.msActivity.mHandler.sendEmptyMessage(MediaViewActivity.MSG_RECREATE_UIS);
		}

		if (mBmpBackground == null || mBmpBackground.isRecycled()) {
			loadBGBmp();
		}

		try {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			if (mBmpBackground != null) {
				mTmpRect1.set(0, 0, mBmpBackground.getWidth(),
						mBmpBackground.getHeight());
				// This height keeps the aspect ratio at full view width. A 480x800 image in a
				// 720x1280 view gives 1200, and the offset (1200 - 1280) / 2 = -40 moves it down
				// 40 px. A taller result is cropped evenly at top and bottom.
				final int imageHeight = mBmpBackground.getHeight() * getWidth()
						/ mBmpBackground.getWidth();
				mTmpRect2.set(0, 0, getWidth(), imageHeight);
				int offset = (mTmpRect2.height() - getHeight()) / 2;
				mTmpRect2.offset(0, -offset);
				canvas.drawBitmap(mBmpBackground, mTmpRect1, mTmpRect2, paint);
			}
		} catch (Exception e) {
		}

		// Only the first WipeImageView child is initialized, and only once. The flag is set even
		// when no such child exists.
		if (!mInitedWipe) {
			WipeImageView vi;
			for (int i = 0, count = getChildCount(); i < count; i++) {
				View child = getChildAt(i);
				if (child instanceof WipeImageView) {
					vi = (WipeImageView) child;
					vi.setScaleType(ImageView.ScaleType.FIT_XY);
					vi.initialize(CommResManager.getFeatureName(CommResManager.SW_BACKGROUND));
					break;
				}
			}
			mInitedWipe = true;
		}

		// Children draw after the background, so the wipe image sits on top of it.
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {

			if (mBmpBackground != null) {
				mBmpBackground.recycle();
				mBmpBackground = null;
			}
		} catch (Exception e) {
		}
	}
}
