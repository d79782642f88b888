/*
 * Draws a digital clock on the screensaver by placing a custom view at a position read from an
 * array resource. The view's box is stored relative to the screen centre in units of a
 * 320-pixel-wide portrait screen. onCreate scales that box to the real display, converts it into
 * margins inside a full-screen FrameLayout and adds the layout to the given parent. hide and show
 * only toggle that layout, so they need onCreate to have run first.
 */
package pb.netm.screensaver.features.digitalclock;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import net.brironix.app.playboy.screensaver.PBFeature;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;
import net.brironix.app.playboy.screensaver.R;

public class DigitalClock extends PBFeature {
	/**
	 * Field initialisers run before the constructor body, so this singleton is already loaded when
	 * the constructor reads its layer.
	 */
	private DigitalclockAttribute mFeaturesSwitcher = DigitalclockAttribute
			.getInstance(PlayBoyActivity.getContext());
	private int mScreenWidth;
	private int mScreenHeight;
	private FrameLayout digitalClockFrameLayout;

	/**
	 * Indexes into the rect array, which holds left, top, width and height in that order.
	 */
	private final static int LEFT = 0;
	private final static int TOP = 1;
	private final static int WIDTH = 2;
	private final static int HEIGHT = 3;

	public DigitalClock() {
		// Copies the configured layer into the layer field inherited from PBFeature.
		layer = mFeaturesSwitcher.mLayer;
	}

	@Override
	public void onCreate(Context context, FrameLayout parent) {
		VDigitalClockView digitalClockView = new VDigitalClockView(context);
		digitalClockFrameLayout = new FrameLayout(context);
		FrameLayout.LayoutParams digitalClockFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		digitalClockFrameLayout.setLayoutParams(digitalClockFrameLayoutParams);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Normalises to portrait: the shorter side is always treated as the width, so a 1280x720
		// landscape display gives width 720 and height 1280.
		if (dm.widthPixels > dm.heightPixels) {
			mScreenWidth = dm.heightPixels;
			mScreenHeight = dm.widthPixels;
		} else {
			mScreenWidth = dm.widthPixels;
			mScreenHeight = dm.heightPixels;
		}

		// The array resource is looked up by name
		Resources resources = context.getResources();
		int resId = 0;
		R.array r = new R.array();
		Field field = null;
		int[] view_rect_ditital_clock = null;
		try {
			field = R.array.class.getDeclaredField("view_rect_ditital_clock");
			resId = (Integer) field.get(r);
			view_rect_ditital_clock = resources.getIntArray(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Resource values assume a 320-pixel-wide screen; a 720-pixel width gives a scale of 2.25,
		// so a stored left of -40 becomes -90.
		float screenScale = ((float) mScreenWidth / 320.0f);
		for (int i = 0; i < view_rect_ditital_clock.length; i++) {
			view_rect_ditital_clock[i] = (int) (view_rect_ditital_clock[i] * screenScale);
		}

		// Converts left/top/width/height into a Rect whose right and bottom are left+width and
		// top+height.
		Rect viewRect = new Rect(view_rect_ditital_clock[LEFT],
				view_rect_ditital_clock[TOP],
				view_rect_ditital_clock[LEFT] + view_rect_ditital_clock[WIDTH],
				view_rect_ditital_clock[TOP] + view_rect_ditital_clock[HEIGHT]);

		// Stored coordinates are relative to the screen centre; on 720x1280 a left of -90 becomes
		// 270.
		viewRect.offset(mScreenWidth / 2, mScreenHeight / 2);

		int x = viewRect.width();
		int y = viewRect.height();

		FrameLayout.LayoutParams digitalClockViewParams = new FrameLayout.LayoutParams(x, y);
		/** 左上对齐 */
		digitalClockViewParams.gravity = Gravity.LEFT | Gravity.TOP;
		// Gravity LEFT|TOP lets the margins act as absolute x/y inside the full-screen frame.
		digitalClockViewParams.leftMargin = viewRect.left;
		digitalClockViewParams.topMargin = viewRect.top;
		digitalClockView.setLayoutParams(digitalClockViewParams);
		digitalClockFrameLayout.addView(digitalClockView);
		parent.addView(digitalClockFrameLayout);

	}

	@Override
	public void hide() {
		digitalClockFrameLayout.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		digitalClockFrameLayout.setVisibility(View.VISIBLE);
	}

}
