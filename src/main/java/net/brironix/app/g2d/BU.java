/*
 * Static helpers for loading, freeing and drawing bitmaps on a Canvas. Decoding goes through two
 * shared BitmapFactory.Options objects, whose target density initResourceDensity can set before
 * any loads. The drawing overloads place a bitmap by anchor flags, by scale and rotation about a
 * reference point, or by a mirror transform; the anchor-and-transform overload computes the
 * position and then delegates to drawImage. Anchors combine as bit flags, and transforms use bit 1
 * for a horizontal flip and bit 2 for a vertical flip.
 */
package net.brironix.app.g2d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

public class BU {

    // + Allign
    public static final int ANCHOR_LEFT = 0;
    public static final int ANCHOR_RIGHT = 1;
    public static final int ANCHOR_H_CENTER = 4;
    public static final int ANCHOR_TOP = 8;
    public static final int ANCHOR_BOTTOM = 16;
    public static final int ANCHOR_V_CENTER = 32;
    public static final int ANCHOR_CENTER = 36; // ANCHOR_V_CENTER |
                                                // ANCHOR_H_CENTER;
    // - Allign
    // + rotation
    public static final int TRANS_NONE = 0;
    /**
     * Sets both flip bits that drawImage tests, so the image is mirrored on both axes, which
     * matches a 180-degree turn.
     */
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_MIRROR = 1; // horizontal mirror
    public static final int TRANS_MIRROR_ROT180 = 2; // vertical mirror
    // - rotation

 
    private static final Matrix matrix = new Matrix();
    /**
     * Paint used when the anchor drawBitmap gets a null paint, and always used by
     * drawBitmapOnCenter.
     */
    public static Paint paint4Game= null;

    public static void setPaint4Game(Paint paint4Game) {
        BU.paint4Game = paint4Game;
    }

    /**
     * Each loadBitmap call with a non-null config overwrites inPreferredConfig here, so the last
     * config passed stays in effect; initResourceDensity also writes inTargetDensity into this
     * object.
     */
    private static BitmapFactory.Options optionsArgbSet = new BitmapFactory.Options();

    private static BitmapFactory.Options optionsDefault = new BitmapFactory.Options();

    private static final Rect tmpRect1 = new Rect();
    private static final Rect tmpRect2 = new Rect();

    public static BitmapFactory.Options getDefaultOptions() {
        return optionsDefault;
    }

    /**
     * Has three outcomes: a null or recycled bitmap is decoded from res; a live bitmap with
     * isForceDecode is recycled and then decoded again; a live bitmap without isForceDecode is
     * returned unchanged. A null config selects the default options.
     */
    public static Bitmap loadBitmap(Bitmap bitmap, int res,
            boolean isForceDecode, Bitmap.Config config, Context context) {
        if (bitmap == null || bitmap.isRecycled()) {

            if (config != null) {
                optionsArgbSet.inPreferredConfig = config;
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        res, optionsArgbSet);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        res, optionsDefault);
            }
        } else if (!bitmap.isRecycled() && isForceDecode) {
            bitmap.recycle();
            if (config != null) {
                optionsArgbSet.inPreferredConfig = config;
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        res, optionsArgbSet);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        res, optionsDefault);
            }
        }
        return bitmap;
    }

    /**
     * bitmaps must be at least as long as res; each slot is replaced by the result of loadBitmap
     * for the matching resource id.
     */
    public static void loadBitmaps(Bitmap[] bitmaps, final int[] res,
            boolean isForceDecode, Bitmap.Config config, Context context) {

        for (int i = 0; i < res.length; ++i) {
            bitmaps[i] = loadBitmap(bitmaps[i], res[i], isForceDecode, config,
                    context);
        }
    }

    /**
     * 和tools 打包配合使用：从单个raw资源中依次读取多张位图。
     */
    public static void loadBitmaps(Bitmap[] bitmaps, final int res,
            boolean isForceDecode, Context context) {
        // The method returns at once if the first slot holds a live bitmap, so isForceDecode only
        // takes effect when slot 0 is null or recycled. The stream is a big-endian int count,
        // followed by one length-prefixed encoded image per entry. The array must have at least
        // count slots. Any exception is printed and swallowed, and slots decoded before the
        // failure keep their bitmaps.
        if (bitmaps != null && bitmaps[0] != null && !bitmaps[0].isRecycled()) {
            return;
        }
        InputStream in = null;
        try {

            in = context.getResources().openRawResource(res);
            DataInputStream dis = new DataInputStream(in);

            int num = dis.readInt();

            byte[] buff;
            int len;
            for (int i = 0; i < num; i++) {
                len = dis.readInt();
                buff = new byte[len];
                dis.readFully(buff);

                if (bitmaps[i] == null || bitmaps[i].isRecycled()) {
                    bitmaps[i] = BitmapFactory.decodeByteArray(buff, 0, len);
                } else {
                    if (isForceDecode) {
                        bitmaps[i].recycle();
                        bitmaps[i] = BitmapFactory.decodeByteArray(buff, 0, len);
                    }
                }
            }

            // Closing the DataInputStream also closes the underlying stream; the finally block
            // closes it once more and ignores any error.
            dis.close();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void recycle(Bitmap bitmap) {

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycle(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (int i = 0; i < bitmaps.length; ++i) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
            }
        }
    }

    /**
     * Opens the raw resource only so that TypedValue gets filled with that resource's density. It
     * then copies that density by reflection into inTargetDensity of both shared option sets, so
     * later decodes are scaled to it. A failure to open the resource is rethrown as
     * RuntimeException; a reflection failure is ignored and leaves the options as they were.
     */
    public static void initResourceDensity(Resources r, int density_base) {
        TypedValue tmpTypedValue = null;
        try {
            tmpTypedValue = new TypedValue();
            InputStream is = r.openRawResource(density_base, tmpTypedValue);
            is.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        try {
            Field f = TypedValue.class.getDeclaredField("density");
            int resid = f.getInt(tmpTypedValue);
            f = BitmapFactory.Options.class.getDeclaredField("inTargetDensity");
            f.setInt(optionsDefault, resid);
            f.setInt(optionsArgbSet, resid);
        } catch (Exception e) {
        }
    }

    /**
     * Right alignment is checked before horizontal centre, and bottom before vertical centre;
     * ANCHOR_LEFT and ANCHOR_TOP are 0 and leave the point unchanged. Example: width 100, x 200
     * and ANCHOR_CENTER give x 150; an odd width of 101 also shifts by 50, because of integer
     * division.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bmp, float x, float y,
            int align, Paint p) {
        if (p == null) {
            p = paint4Game;
        }
        if ((align & ANCHOR_RIGHT) == ANCHOR_RIGHT) {
            x -= bmp.getWidth();
        } else if ((align & ANCHOR_H_CENTER) == ANCHOR_H_CENTER) {
            x -= bmp.getWidth() / 2;
        }

        if ((align & ANCHOR_BOTTOM) == ANCHOR_BOTTOM) {
            y -= bmp.getHeight();
        } else if ((align & ANCHOR_V_CENTER) == ANCHOR_V_CENTER) {
            y -= bmp.getHeight() / 2;
        }
        canvas.drawBitmap(bmp, x, y, p);

    }

    /**
     * Scales the bitmap and then translates it so that its pixel (refX, refY) lands on (x, y), and
     * rotates the canvas by angle degrees about that same point. Example: scale 2, refX 10, x 100
     * give a translation of 80, so bitmap x 10 maps to 10*2+80 = 100. save and restore keep the
     * rotation from affecting later draws.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bitmap, float scale,
            float x, float y, int refX, int refY, float angle, Paint p) {

        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(x - refX * scale, y - refY * scale);

        canvas.save();
        canvas.rotate(angle, x, y);

        canvas.drawBitmap(bitmap, matrix, p);

        canvas.restore();

        matrix.reset();
    }

    /**
     * Uses the same anchor offsets as the anchor drawBitmap, then truncates the position to int
     * before drawImage applies the flip bits in rotation.
     */
    public static void drawBitmap(Canvas canvas, Bitmap bmp, float field_x,
            float field_y, int anchor, int rotation, Paint p) {

        if ((anchor & ANCHOR_RIGHT) == ANCHOR_RIGHT) {
            field_x -= bmp.getWidth();
        } else if ((anchor & ANCHOR_H_CENTER) == ANCHOR_H_CENTER) {
            field_x -= bmp.getWidth() / 2;
        }
        if ((anchor & ANCHOR_BOTTOM) == ANCHOR_BOTTOM) {
            field_y -= bmp.getHeight();
        } else if ((anchor & ANCHOR_V_CENTER) == ANCHOR_V_CENTER) {
            field_y -= bmp.getHeight() / 2;
        }
        drawImage(canvas, p, bmp, (int) field_x, (int) field_y, rotation);
    }

    /**
     * Mirrors an axis by scaling the canvas by -1 and drawing at -pos - size, which keeps the
     * image on the same screen area. Example: x 10 and width 50 with bit 1 set draw at -60 in
     * flipped space, which covers -60..-10 and maps back to 10..60.
     */
    public static void drawImage(Canvas canvas, Paint paint, Bitmap bitmap,
            int x, int y, int transform) {

        // Saving the matrix and restoring to this count undoes the negative scale before the next
        // draw.
        int _cmm = canvas.save(Canvas.MATRIX_SAVE_FLAG);
        int sx = 1;
        int sy = 1;

        if ((transform & 0x1) == 1) {
            x = -x - bitmap.getWidth();
            sx = -1;
        }

        if ((transform & 0x2) == 2) {
            y = -y - bitmap.getHeight();
            sy = -1;
        }
        
        canvas.scale(sx, sy);

        canvas.drawBitmap(bitmap, x, y, paint);

        canvas.restoreToCount(_cmm);
    }

    /**
     * src holds left, top, right and bottom of a region of the bitmap; that region is drawn at the
     * same size, centred on (x, y). Example: src {0,0,40,20} at (100,50) draws into
     * (80,40)-(120,60).
     */
    public static void drawBitmapOnCenter(Canvas canvas, Bitmap bitmap, int[] src,
            int x, int y) {
        tmpRect1.set(src[0], src[1], src[2], src[3]);
        tmpRect2.set(tmpRect1);
        tmpRect2.offsetTo(x - (tmpRect1.width() / 2), y - (tmpRect1.height() / 2));
        canvas.drawBitmap(bitmap, tmpRect1, tmpRect2, BU.paint4Game);
    }
}
