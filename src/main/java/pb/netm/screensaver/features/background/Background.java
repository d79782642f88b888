/*
 * Adds the background layer to a parent FrameLayout. onCreate builds a BackgroundFrameLayout and,
 * if a btop image can be loaded from the background feature's resources, lays an erasable
 * WipeImageView over the whole frame. The layer number comes from the shared BackgroundAttribute.
 * hide and show only toggle the frame's visibility, so they depend on onCreate having run first.
 */
package pb.netm.screensaver.features.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import net.brironix.app.mediaviwer.views.WipeImageView;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.screensaver.PBFeature;
import net.brironix.app.playboy.screensaver.PlayboyScreenSaverApp;

public class Background extends PBFeature {
	/**
	 * Field initializers run before the constructor body, so mLayer is already available when the
	 * constructor copies it.
	 */
	protected BackgroundAttribute mFeaturesSwitcher = 
			BackgroundAttribute.getInstance(PlayboyScreenSaverApp.getContext());
	private BackgroundFrameLayout backgroundFrameLayout;

	public Background() {
		layer = mFeaturesSwitcher.mLayer;
	}

	@Override
	public void onCreate(final Context context,final FrameLayout parentLayout) {
		backgroundFrameLayout = new BackgroundFrameLayout(context);
		// The PNG is tried first. pngFormat records which file loaded so that the WipeImageView is
		// given the same file name.
		Bitmap bmp = RM.loadBitmap(
				CommResManager.getFeatureName(CommResManager.SW_BACKGROUND),
				"btop.png", true);
		boolean pngFormat = true;
		if (bmp == null) {
			pngFormat = false;
			bmp = RM.loadBitmap(
					CommResManager.getFeatureName(CommResManager.SW_BACKGROUND),
					"btop.jpg", true);
		}
		// When neither file exists the frame is still added, holding only the background bitmap it
		// paints itself.
		if (bmp != null ) {
			WipeImageView vi;
			if (pngFormat) {
				vi = new WipeImageView(context, "btop.png");
			} else {
				vi = new WipeImageView(context, "btop.jpg");
			}
			vi.setErasability(true);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
			vi.setLayoutParams(lp);
			backgroundFrameLayout.addView(vi);
		}
		
		parentLayout.addView(backgroundFrameLayout);
	}

	@Override
	public void hide() {
		backgroundFrameLayout.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		backgroundFrameLayout.setVisibility(View.VISIBLE);
	}

}
