/*
 * Renders a text stream as a device-sized ARGB_8888 bitmap, which RM.decode uses for .txt assets.
 * Colors, size and typeface come from the public static fields. Every call shares them, so
 * changing them affects all later renders.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Text2Img {

	
	public static int mTextbgColor = Color.GRAY;// 文本背景色

	public static int mTextFnColor = Color.BLUE;// 文本字体色

	public static int mTextFnSize = 14;// 文本字体大小

	public static Typeface mTextFnType = Typeface.create("serif", Typeface.NORMAL);// 文本字体类型

	public static Bitmap text2Bitmap() {
		return null;
	}

	/**
	 * Reads the whole stream as GBK and closes it before drawing. On a read error, the text
	 * gathered so far, possibly empty, is still drawn.
	 */
	public static Bitmap text2Bitmap(InputStream is, Context context) {
		// 设备显示图片宽高
		int width = DeviceSize.getInstance(context).getDeviceWidth();
		int height = DeviceSize.getInstance(context).getDeviceHight();
		// 创建可编辑图片
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		StringBuffer text = new StringBuffer(); 
		// 创建画布，并在画布上绘制文本
		InputStream ins = is;
		Canvas canvas = new Canvas(bitmap);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(ins, "GBK"));
			char[] cs = new char[ 256 ];
			int n;
			while ( ( n = reader.read( cs ) ) != -1 ) {
				text.append( new String( cs, 0, n ) );
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("Text2Img", e.getMessage());
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The text goes to TextUtil with offsets derived from the bitmap size. On a 480x800 screen
		// these are 20, 30, 450 and 760.
		TextUtil t = new TextUtil(text.toString(), 20, 30, width - 30, height - 40, mTextbgColor, mTextFnColor, mTextFnSize,
				mTextFnType, 0);
		t.InitText();
		t.DrawText(canvas);
		return bitmap;
	}

}
