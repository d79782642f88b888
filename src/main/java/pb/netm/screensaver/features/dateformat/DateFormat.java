/*
 * Adds the formatted-date layer. onCreate wraps a DateFormatView in a full-size frame and
 * positions it with margins from the view_rect_formatted_date integer array, scaled to the
 * screen's portrait width. The layer number comes from the shared DateformatAttribute. hide and
 * show only toggle the frame, so they rely on onCreate having run.
 */
package pb.netm.screensaver.features.dateformat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import net.brironix.app.playboy.screensaver.PBFeature;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;
import net.brironix.app.playboy.screensaver.R;

public class DateFormat extends PBFeature {

	private DateformatAttribute mFeaturesSwitcher = DateformatAttribute
			.getInstance(PlayBoyActivity.getContext());
	private int mScreenWidth;
	private int mScreenHeight;
	private FrameLayout dateFormatFrameLayout;
	
	/**
	 * Indexes into the rect array (left, top, width, height), whose values are scaled against a
	 * 320-wide portrait screen.
	 */
	private static final int LEFT = 0;
	private static final int TOP = 1;
	private static final int WIDTH = 2;
	private static final int HEIGHT = 3;

	public DateFormat() {
		layer = mFeaturesSwitcher.mLayer;
	}

	@Override
	public void onCreate(Context context, FrameLayout parentLayout) {
		DateFormatView dateFormatView = new DateFormatView(context);
		dateFormatFrameLayout = new FrameLayout(context);
		dateFormatFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT ,FrameLayout.LayoutParams.FILL_PARENT));
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Width and height are swapped in landscape, so the layout always works with portrait
		// dimensions.
		if (metrics.widthPixels > metrics.heightPixels) {
			mScreenWidth = metrics.heightPixels;
			mScreenHeight = metrics.widthPixels;
		} else {
			mScreenWidth = metrics.widthPixels;
			mScreenHeight = metrics.heightPixels;
		}
		int[] info = null;
		try {
			// The array id is looked up by name through reflection on the generated R class.
			Field field = R.array.class.getDeclaredField("view_rect_formatted_date");
			int id = (Integer) field.get(new R.array());
			info = context.getResources().getIntArray(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// For example, a 480-wide portrait screen gives a scale of 1.5, so an entry of 40 becomes
		// 60.
		float scale = mScreenWidth / 320.0f;
		for (int i = 0; i < info.length; i++) {

			info[i] = (int) (scale * info[i]);
		}
		int left = info[LEFT];
		int top = info[TOP];
		int right = info[LEFT] + info[WIDTH];
		int bottom = info[TOP] + info[HEIGHT];
		
		Rect rect = new Rect(left, top, right, bottom);
		
		// Move to center
		rect.offset(mScreenWidth / 2, mScreenHeight/ 2);
		int width = rect.width();
		int height = rect.height();
		
		// With top-left gravity, the margins act as the rect's absolute position inside the
		// full-size frame.
		FrameLayout.LayoutParams lp	 = new FrameLayout.LayoutParams(width, height);
		lp.gravity = Gravity.TOP
		 | Gravity.LEFT;
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		
		dateFormatView.setLayoutParams(lp);
		
		dateFormatFrameLayout.addView(dateFormatView);
		
		parentLayout.addView(dateFormatFrameLayout);
	}

	@Override
	public void hide() {
		dateFormatFrameLayout.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		dateFormatFrameLayout.setVisibility(View.VISIBLE);
	}

}
