/*
 * Lazily created singleton holding the date layer's settings: layer, date pattern, text color and
 * typeface asset path. Each value is found by resource name through reflection on the generated R
 * classes and read from Resources. A failed lookup prints its stack trace and keeps the default
 * set at the start of the constructor. Later getInstance calls ignore their context.
 */
package pb.netm.screensaver.features.dateformat;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

import net.brironix.app.playboy.screensaver.FeatureAttribute;
import net.brironix.app.playboy.screensaver.R;

public class DateformatAttribute extends FeatureAttribute {

	private static DateformatAttribute mgFeaturesSwitcher = null;

	public int mLayer = 0;
	public String mDateFormat = null;
	public int mDateFormatColor = 0;
	public String mDateFormatTypeface = null;

	private DateformatAttribute(Context context) {
		Resources res = context.getResources();
		// These defaults remain whenever the matching lookup below fails.
		mLayer = 2;
		mDateFormat = "";
		mDateFormatColor = 3;
		mDateFormatTypeface = "";
		Field field;
		int id;
		R.integer integerInstance = new R.integer();
		R.color colorInstance = new R.color();
		R.string stringInstance = new R.string();
		try {
			field = R.integer.class
					.getDeclaredField("dateformat_layer");
			id = (Integer) field.get(integerInstance);
			mLayer = res.getInteger(id);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {
			field = R.string.class.getDeclaredField("dateformats");
			id = (Integer) field.get(stringInstance);
			mDateFormat = res.getString(id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			field = R.color.class
					.getDeclaredField("attr_dateformat_color");
			id = (Integer) field.get(colorInstance);
			mDateFormatColor = res.getColor(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			field = R.string.class
					.getDeclaredField("attr_dateformat_typeface");
			id = (Integer) field.get(stringInstance);
			// The typeface name is prefixed with the inherited TYPEFACE_PRE, and
			// DateFormatViewItem passes the result to Typeface.createFromAsset.
			mDateFormatTypeface = TYPEFACE_PRE + res.getString(id);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static DateformatAttribute getInstance(Context context) {
		if (mgFeaturesSwitcher == null) {
			mgFeaturesSwitcher = new DateformatAttribute(context);
		}
		return mgFeaturesSwitcher;
	}

}
