package net.brironix.app.playboy.lib.crm;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * A text box from left,top to right,bottom: InitText wraps the text into lines that fit its width,
 * DrawText fills the canvas with the background colour and draws the lines that fit its height.
 */
public class TextUtil {

	private String mText;
	private int mLeft, mTop, mRight, mBottom;
	private int mBgColor;
	private int mLineSpace;
	private Paint mPaint = new Paint();
	private ArrayList<String> mLines = new ArrayList<String>();

	public TextUtil(String text, int left, int top, int right, int bottom, int bgColor,
			int fnColor, int fnSize, Typeface fnType, int lineSpace) {
		mText = text;
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		mBgColor = bgColor;
		mLineSpace = lineSpace;
		mPaint.setAntiAlias(true);
		mPaint.setColor(fnColor);
		mPaint.setTextSize(fnSize);
		mPaint.setTypeface(fnType);
	}

	/**
	 * Breaks at line ends and wherever the next character would pass the right edge.
	 */
	public void InitText() {
		mLines.clear();
		float width = mRight - mLeft;
		// The limit -1 keeps trailing empty strings, so "a\n" gives the lines "a" and "", and
		// blank lines stay as empty lines.
		for (String paragraph : mText.split("\r?\n", -1)) {
			int start = 0;
			do {
				int n = mPaint.breakText(paragraph, start, paragraph.length(), true, width, null);
				// Each line takes at least one character, so a glyph wider than the box still
				// moves on instead of looping; an empty paragraph gives one empty line.
				n = Math.max(n, 1);
				mLines.add(paragraph.substring(start, Math.min(start + n, paragraph.length())));
				start += n;
			} while (start < paragraph.length());
		}
	}

	public void DrawText(Canvas canvas) {
		// Fills the whole canvas, not only the box.
		canvas.drawColor(mBgColor);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent + mLineSpace;
		// ascent is negative, so glyph tops touch mTop. With ascent -12, descent 3 and lineSpace
		// 2, the first baseline is at mTop + 12 and each next one is 17 lower.
		float baseline = mTop - fm.ascent;
		for (String line : mLines) {
			if (baseline + fm.descent > mBottom) {
				break;
			}
			canvas.drawText(line, mLeft, baseline, mPaint);
			baseline += lineHeight;
		}
	}
}
