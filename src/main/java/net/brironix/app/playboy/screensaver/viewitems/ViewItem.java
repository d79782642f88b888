/*
 * Defines a drawable item that holds bitmaps, a view rectangle and an optional Animation. draw
 * lets a running animation wrap drawSelf or take its place, and updateFrame passes each frame tick
 * to the animation. setAnimation links the animation back to this item and sets its progress to 0,
 * so the item counts as animating at once. onDestroy recycles every held bitmap and drops the
 * animation.
 */
package net.brironix.app.playboy.screensaver.viewitems;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import net.brironix.app.g2d.Input;
import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.playboy.screensaver.animation.Animation;

public abstract class ViewItem {

    protected static final Rect tmpRect1 = new Rect();
    protected static final Rect tmpRect2 = new Rect();

    protected static final int LEFT = 0;
    protected static final int TOP = 1;
    protected static final int RIGHT = 2;
    protected static final int BOTTOM = 3;
    /**
     * WIDTH and HEIGHT reuse indices 2 and 3 of RIGHT and BOTTOM, so one four-slot array can hold
     * either the edges or an origin with a size.
     */
    protected static final int WIDTH = 2;
    protected static final int HEIGHT = 3;
    protected static final int PADDING_LEFT = 0;
    protected static final int PADDING_TOP = 1;
    protected static final int PADDING_RIGHT = 2;
    protected static final int PADDING_BOTTOM = 3;

    protected Animation animation;
    protected ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    protected RectF viewRect = new RectF();

    public abstract void onCreate(ISSScreen ssScreen);

    public abstract void drawSelf(Canvas c);

    public final void draw(Canvas c) {
        boolean beforeDrawSucceed = false;
        if (animation != null && animation.isInAnimation()) {
            beforeDrawSucceed = animation.beforeDraw(c);
        }

        if (!beforeDrawSucceed) {
            drawSelf(c);
        }

        // The animation is checked again after drawing, so endDraw runs only if it still reports
        // progress below 1 at this point.
        if (animation != null && animation.isInAnimation()) {
            animation.endDraw(c);
        }
    }

    public void updateFrame(Input input, long lifetime) {
        if (animation != null) {
            animation.update(input, lifetime);
        }
    }

    /**
     * Starts true, so a new item reports itself as updated before any subclass calls
     * setFrameUpdated.
     */
    private boolean bViewItemUpdated = true;

    public boolean frameUpdated() {
        return bViewItemUpdated;
    }

    protected void setFrameUpdated(boolean state) {
        bViewItemUpdated = state;
    }

    /**
     * A null animation is ignored and any current one is kept; removeAnimation clears it.
     * resetPercent makes isInAnimation true at once.
     */
    public void setAnimation(Animation animation, Animation.AnimationListener listener,
                             int param1) {
        if (animation != null) {
            this.animation = animation;
            animation.setAnimationListener(listener, param1);
            animation.setViewItem(this);
            animation.resetPercent();
        }
    }

    /**
     * Throws NullPointerException if no animation has been set or it was removed.
     */
    public void startAnimation() {
        animation.startAnimation();
    }

    public void removeAnimation() {
        animation = null;
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * Takes a size, not a far edge: setViewRect(10, 20, 100, 50) stores left 10, top 20, right
     * 110, bottom 70.
     */
    public void setViewRect(float left, float top, float width, float height) {
        viewRect.set(left, top, left + width, top + height);
    }

    public RectF getViewRect() {
        return viewRect;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to size minus 1, while the no-argument overload
     * returns null on an empty list.
     */
    public Bitmap getBitmap(int idx) {
        return bitmaps.get(idx);
    }

    public Bitmap getBitmap() {
        return bitmaps.size() > 0 ? bitmaps.get(0) : null;
    }

    public int getBitmapSize() {
        return bitmaps.size();
    }

    public boolean isInAnimation() {
        return animation != null && animation.isInAnimation();
    }

    /**
     * Every held bitmap is recycled, so any Bitmap obtained from getBitmap must not be drawn after
     * this.
     */
    protected void releaseBitmaps() {
        for (int i = 0 ; i < bitmaps.size() ; i++) {
            Bitmap image = bitmaps.get(i);
            image.recycle();
        }

        bitmaps.clear();
    }

    public void onDestroy() {
        releaseBitmaps();
        if (animation != null) {
            animation.onDestroy();
            animation = null;
        }
    }
}
