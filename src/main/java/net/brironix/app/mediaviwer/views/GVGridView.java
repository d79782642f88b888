/*
 * A GridView whose code-only constructor centers content vertically; the XML constructor keeps the
 * default gravity.
 */
package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

public class GVGridView extends GridView{
	
	public GVGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GVGridView(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER_VERTICAL);
	}
	
}
