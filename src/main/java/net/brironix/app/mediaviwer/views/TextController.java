/*
 * Static helpers that hide an image view and show text in its place, rendering the content as
 * HTML. The WebView overload loads the string as UTF-8 HTML on a transparent background with its
 * scroll bars off. The TextView overload converts it with Html.fromHtml. The public static style
 * fields are shared, and ALIGNED_LEFT, ALIGNED_CENTER and ALIGNED_RIGHT are the values meant for
 * mTextAligned.
 */
package net.brironix.app.mediaviwer.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class TextController {
	
	public static final int ALIGNED_LEFT = 0;
	public static final int ALIGNED_CENTER = 1;
	public static final int ALIGNED_RIGHT = 2;
	
	public static int mTextFnColor = Color.WHITE;
	public static Typeface mTextFnType = Typeface.create("serif", Typeface.NORMAL);
	public static int mTextFnSize = 14;
	public static int mTextAligned = ALIGNED_LEFT;
	
	public static void displayTextView(ImageView iv, WebView tv, String content) {
		iv.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		settingTextView(tv, content);
	}
	
	public static void  settingTextView(WebView tv, String content) {
		tv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		tv.setPadding(5, 5, 5, 5);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setVerticalScrollBarEnabled(false);
		tv.setHorizontalScrollBarEnabled(false);
		tv.setDrawingCacheEnabled(true);
        // An empty base URL and a null history URL are passed. The content string itself is the
        // page.
        tv.loadDataWithBaseURL("", content, "text/html", "utf-8",
		            null);
	}
	

	public static void displayTextView(ImageView iv, TextView tv, String content) {
		iv.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		settingTextView(tv, content);
	}

	public static void  settingTextView(TextView tv, String content) {
		tv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		tv.setPadding(5, 5, 5, 5);
		tv.setBackgroundColor(Color.TRANSPARENT);
        // Only markup that Html.fromHtml understands keeps its formatting, and the rest is shown
        // as plain text.
        tv.setText(Html.fromHtml(content));
	}
}
