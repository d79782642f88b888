/*
 * Holds the digital clock's settings: layer, colour, whether a background is shown, typeface path
 * and time format. The private constructor fills them from app resources that it finds by field
 * name through reflection on the generated R classes. getInstance builds that object once and
 * gives it to every caller, so the context passed on the first call is the one whose resources are
 * read.
 */
package pb.netm.screensaver.features.digitalclock;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

import net.brironix.app.playboy.screensaver.FeatureAttribute;
import net.brironix.app.playboy.screensaver.R;

public class DigitalclockAttribute extends FeatureAttribute {

	private static DigitalclockAttribute mgFeaturesSwitcher = null;
	
	public String mDigitalClockTypeface = null;
	public int mDigitalClockColor = 0;
	public boolean mIsDigitClockBackgroundOn = false;
	public int mLayer = 0;
	public String mtimeFormats = null;
	


	private DigitalclockAttribute(Context context) {
		// read attr
		Resources res = context.getResources();
		// Defaults are set first, so any resource that can't be found leaves its field at these
		// values.
		mLayer = 2;
		mDigitalClockColor = 3;
		mIsDigitClockBackgroundOn = false;
		mDigitalClockTypeface = "";
		mtimeFormats = "";
        R.integer  integer = new R.integer();
        R.color    color = new R.color();
        R.string   string = new R.string();
        R.bool    bool = new R.bool();
        Class<?> r = null;
        Field f = null;
        int resId = 0;
		// Each lookup has its own try block, so one missing resource does not stop the lookups
		// after it.
		try {
			r = R.integer.class;
			f = r.getDeclaredField("digitaclock_layer");
			resId = f.getInt(integer);
			mLayer = res.getInteger(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}    
		
		try {
        	r = R.color.class;
        	f = r.getDeclaredField("attr_digitalclockcolor");
            resId = f.getInt(color);
			mDigitalClockColor = res.getColor(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}    
		
		try {
			r = R.bool.class;
			f = r.getDeclaredField("attr_digital_clock_background");
            resId = f.getInt(bool);
			mIsDigitClockBackgroundOn = res.getBoolean(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}    
		
		try {
			r = R.string.class;
			f = r.getDeclaredField("attr_digitalclocktypeface");
			resId = f.getInt(string);
			// The typeface name is stored with the inherited TYPEFACE_PRE prefix so it can be
			// passed directly to Typeface.createFromAsset.
			mDigitalClockTypeface = TYPEFACE_PRE + res.getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}   
		
		try {
			r = R.string.class;
			f = r.getDeclaredField("time_formats");
			resId = f.getInt(string);
			mtimeFormats = res.getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static DigitalclockAttribute getInstance(Context context){
		// Later calls ignore their context argument and return the first instance.
		if (mgFeaturesSwitcher == null) {
			mgFeaturesSwitcher = new DigitalclockAttribute(context);
		}
		return mgFeaturesSwitcher;
	}
}
