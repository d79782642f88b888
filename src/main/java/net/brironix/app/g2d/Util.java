/*
 * Static helpers: a shared smoothing Paint, a time-seeded Random, Rect and RectF conversion, area,
 * overlap and scaling, and rendering of a string into a bitmap sized to its text bounds.
 */
package net.brironix.app.g2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.FloatMath;

import java.util.Random;

public class Util {
    public static final Paint smoothPaint=new Paint();
    
    public static final Random random;
    
    /**
     * Scratch rectangle used only by intersectArea.
     */
    private static final RectF tmpRectF=new RectF();
    
    static{
        smoothPaint.setAntiAlias(true);
        smoothPaint.setFilterBitmap(true);
        smoothPaint.setDither(true);
        
        random=new Random(System.currentTimeMillis());
        
    }
    
    
    
    public static void copyRect(RectF src,Rect dest){
        dest.set((int)src.left,(int)src.top,(int)src.right,(int)src.bottom);
    }
    
    public static void set(Rect r, float left, float top, float right,
            float bottom) {
        r.set((int) left, (int) top, (int) right, (int) bottom);
    }

    public static float area(RectF rectF) {
        return rectF.width()*rectF.height();
    }
    
    public static float area(Rect rectF) {
        return rectF.width()*rectF.height();
    }

    /**
     * The strict overlap test comes first because RectF.intersect leaves the rectangle unchanged
     * when there is no overlap, which would return r1's area. Rectangles that only touch at an
     * edge give 0.
     */
    public static  float intersectArea(RectF r1, RectF r2) {
        float ret=0;
        if (isIntersect(r1, r2)) {
            tmpRectF.set(r1);
            tmpRectF.intersect(r2);
            ret=area(tmpRectF);
        }else{
            ret=0;
        }
        return ret;
    }

    public static  boolean isIntersect(RectF r1, RectF r2) {
        return (r1.left < r2.right && r2.left < r1.right && r1.top < r2.bottom && r2.top < r1.bottom);
    }
    
    /**
     * The width and height are rounded up, while the origin is truncated. Example: left 3, right
     * 8, sx 1.5 give width ceil(7.5) = 8, left (int)4.5 = 4, right 12.
     */
    public static void scaleRect(Rect r,float sx,float sy){
        int w=(int)FloatMath.ceil(r.width()*sx);
 
        int h=(int)FloatMath.ceil(r.height()*sy);
        r.left=(int)(r.left*sx);
        r.top=(int)(r.top*sy);
        r.right=r.left+w;
        r.bottom=r.top+h;
    }
    
    /**
     * Scales the origin and the size separately, so the rectangle scales about (0,0).
     */
    public static void scaleRect(RectF r,float sx,float sy){
        float w=r.width()*sx;
        float h=r.height()*sy;
        r.left=r.left*sx;
        r.top=r.top*sy;
        r.right=r.left+w;
        r.bottom=r.top+h;
    }
    
    /**
     * Text bounds from getTextBounds are relative to the baseline. The left edge is forced to 0,
     * padding is added above, below and to the right, and the right side gets 1 extra pixel. The
     * text is drawn starting at x = padding.
     */
    public static Bitmap createBmpStringBuffer(String str,Typeface tf,int textColor,int fontSize,int padding){
        Paint p=new Paint();
        if(tf!=null){
            p.setTypeface(tf);
        }
        p.setTextSize(fontSize);
        p.setColor(textColor);
        p.setAntiAlias(true);
        p.setFilterBitmap(true);
        
        Rect rect=new Rect();
        p.getTextBounds(str, 0, str.length(), rect);
        rect.left=0;
        rect.top-=padding;
        rect.right+=padding+1;//右侧多留1px
        rect.bottom+=padding;
        Bitmap buffer=Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        
        Canvas c=new Canvas(buffer);
        c.drawText(str, padding, buffer.getHeight()-padding-rect.bottom, p);
        
        
        return buffer;
        
    }
}
