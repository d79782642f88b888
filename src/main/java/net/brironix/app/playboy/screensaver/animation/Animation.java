/*
 * Defines the base for animations that a ViewItem runs while it draws itself, with progress held
 * in aniPercent. Any value below 1 counts as running, and the starting value of 1 counts as
 * finished, so a new animation is idle until resetPercent sets 0. ViewItem.draw calls beforeDraw,
 * then drawSelf only if beforeDraw returned false, then endDraw, and each hook runs only while
 * isInAnimation holds. Subclasses write startAnimation and update, and may pass progress to the
 * stored listener along with param1.
 */
package net.brironix.app.playboy.screensaver.animation;

import android.graphics.Canvas;
import android.graphics.Rect;

import net.brironix.app.g2d.Input;
import net.brironix.app.playboy.screensaver.viewitems.ViewItem;

public abstract class Animation {
	/**
	 * Static scratch rects are shared by every Animation instance, so they must not hold a value
	 * across calls.
	 */
	protected static final Rect tmpRect1 = new Rect();
	protected static final Rect tmpRect2 = new Rect();
	protected ViewItem viewItem;
	protected int animationParam1 = 0;
	protected AnimationListener listener = null;
	protected float aniPercent = 1;

	public interface AnimationListener {
		void animationProcess(ViewItem viewItem, float aniPercent, int param1);
	}

	public void setViewItem(ViewItem viewItem) {
		this.viewItem = viewItem;
	}

	public ViewItem getViewItem() {
		return viewItem;
	}
	
	public abstract void startAnimation();

	public abstract void update(Input input, long lifetime);

	/**
	 * @return true if the animation has drawn the item itself, so drawSelf is skipped
	 */
	public abstract boolean beforeDraw(Canvas canvas);

	public abstract void endDraw(Canvas canvas);

	public boolean isInAnimation() {
		return aniPercent < 1.0f;
	}

	public void setAnimationListener(AnimationListener listener, int param1) {
		this.listener = listener;
		this.animationParam1 = param1;
	}

	public void onDestroy() {

	}

	public void restart() {
		startAnimation();
	}

	public void resetPercent() {
		aniPercent = 0;
	}
}
