package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows a text item in the reflected gallery.
 */
public class MyWebView extends WebView {

	/**
	 * Behaves as a plain WebView; only its type sets it apart.
	 */
	public MyWebView(Context context) {
		super(context);
	}
}
