/*
 * Derives a logical screen size from the display metrics and can create an offscreen bitmap of
 * that size. init must run before any getter or draw. The shorter logical side is set to 320, and
 * the other side is scaled to keep the aspect ratio. With useBuffer set, getCanvas returns a
 * canvas over the buffer, and draw copies that buffer onto a given canvas at 0,0.
 */
package net.brironix.app.g2d;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

public class ScreenAdaptor {

    private static DisplayMetrics dm ;
    private static int mTrueWidth,mTrueHeight,mScaledWidth,mScaledHeight;
    public static boolean mIsLandscape,mUseBuffer;
    
    private static Canvas mBufferCanvas;
    private static Bitmap mBuffer;
    private static Paint mPaint;
    
    public static final int MODE_PORTRAIT=0x0;
    public static final int MODE_LANDSCAPE=0x1;
    public static final int MODE_DUAL=0x2;//横竖屏通用
    
    public static Canvas getCanvas(){
        return mBufferCanvas;
    }
    
    public static Paint getPaint() {
        return mPaint;
    }
    
    public static int getWidth() {
        return mScaledWidth;
    }

    public static int getHeight() {
        return mScaledHeight;
    }
    public static int getTrueWith() {
        return mTrueWidth;
    }
    
    public static int getTrueHeight() {
        return mTrueHeight;
    }

    public static float getDensity(){
        return dm.density;
    }

    public static void init(Activity a, boolean useBuffer){
        mUseBuffer=useBuffer;
        dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScaledWidth=dm.widthPixels;
        mScaledHeight=dm.heightPixels;
        
        //横屏倒转宽高
        if(a.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE&&mScaledWidth<mScaledHeight){
            int t=mScaledWidth;
            mScaledWidth=mScaledHeight;
            mScaledHeight=t;
        }
        
        // Pixels times density, rounded, following the swap; e.g. 480 times 1.5 gives 720.
        mTrueWidth=(int)(mScaledWidth*dm.density+0.5f);
        mTrueHeight=(int)(mScaledHeight*dm.density+0.5f);
        
        mIsLandscape = mScaledWidth > mScaledHeight;
        
        // Example landscape: true 1280x720 sets height to 320 and width to 1280/720*320+0.5 =
        // 569.4, which truncates to 569. Portrait fixes the width at 320 and scales the height by
        // trueHeight/trueWidth.
        if(mIsLandscape){
            int standard=320;
            if(mScaledHeight!=standard){
                mScaledHeight=standard;
                mScaledWidth=(int)((float)mTrueWidth/mTrueHeight*mScaledHeight+.5f);
            }
        }else{
            int standard=320;
            if(mScaledWidth!=standard){
                mScaledWidth=standard;
                mScaledHeight=(int)((float)mScaledWidth/mTrueWidth*mTrueHeight+.5f);
            }
        }
        
        if(mUseBuffer){
            mBuffer = Bitmap.createBitmap(mScaledWidth, mScaledHeight, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBuffer);
        }
        mPaint = new Paint();
        // Anti-aliasing is switched on only when the true width is not an exact multiple of the
        // logical width: 960 % 320 leaves it off, while 1080 % 320 = 120 turns it on.
        if(mTrueWidth%mScaledWidth!=0){
            mPaint.setAntiAlias(true);
        }
    }
    
    /**
     * Needs init to have run with useBuffer true; otherwise mBuffer was never created.
     */
    public static void draw(Canvas canvas){
        canvas.drawBitmap(mBuffer,0,0,mPaint);
    }
}
