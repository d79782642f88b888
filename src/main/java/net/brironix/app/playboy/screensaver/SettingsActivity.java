/*
 * Builds the screen saver's settings screen from a preference XML, hides the options for features
 * whose names are not in the assets root, and starts or stops RegisterService when the service
 * switch changes. onCreate lists the assets into the shared static featuresInAssets, which
 * display() and ifAssetsListContains() check against, and onDestroy clears it so the next lookup
 * lists them again. Clicks on preferences open the preview, a website, the gallery and video
 * screens, the RSS setting screen or the card-count dialog, whose value is kept in default shared
 * preferences under "card_number". When the screen saver launches this screen, the back key
 * returns to the screen saver.
 */
package net.brironix.app.playboy.screensaver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import net.brironix.app.playboy.lib.crm.FeaturesList;
import net.brironix.app.playboy.lib.crm.Tools;
import net.brironix.app.playboy.res.Res_GalleryActivity;
import net.brironix.app.playboy.res.VideoActivity;
import net.brironix.playboy.screensaver.service.RegisterService;

/**
 * Acts as the change listener for the service switch and timeout preferences, which setListener()
 * wires up. The deprecation warnings are suppressed for the PreferenceActivity methods used
 * throughout, such as addPreferencesFromResource and findPreference.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private PlayboyScreenSaverApp app = null;
	/**
	 * Taken from the launching intent's extra. When it is true, onKeyDown swallows the back key
	 * and onKeyUp goes back to the screen saver class.
	 */
	private boolean mStartBySceensaver = false;
	/**
	 * Built by createDialog() only when the RSS feature is in the assets, and shown when the
	 * max-cards preference is clicked.
	 */
	private AlertDialog dialog = null;
	private EditText cardNuTextView = null;

	/**
	 * Because this flag is static, the Play services check in onResume runs at most once per
	 * process, even across new instances of this activity.
	 */
	private static boolean m_gIsShownGoogleServiceDlg = false;
	/**
	 * the website that will be pop up when click the VISIT_WEBSITE option in
	 * preference
	 */
	private static final String WEBSITE = "http://www.???.com";

	/** all the key used in this class */
	public static final String KEY_SERVICE_SWITCH = "1";
	public static final String KEY_PREVIEW = "2";
	public static final String KEY_TIMEOUT = "3";
	public static final String KEY_MEDIA_GALLERY = "4";
	public static final String KEY_MEDIA_VIDEO = "5";
	public static final String KEY_VISIT_WEBSITE = "6";
	/**
	 * These keys are compared with preference.getKey() in onPreferenceTreeClick and
	 * onPreferenceChange, so they must match the keys of the preferences loaded from
	 * R.xml.preference.
	 */
	public static final String KEY_AUTO_START = "0";
	public static final String KEY_DIGITAL_TIMER = "7";
	public static final String KEY_GET_MORE = "8";
	public static final String KEY_DATE_FORMAT = "9";
	public static final String KEY_RSS_CONFIG = "10";
	public static final String KEY_RSS_MAX_RSSCARDS = "11";
	public static final String KEY_VIRTUALGIRL_REPLAY = "12";

	/**
	 * <code>TAG</code> the logcat label of this file
	 */
	private static final String TAG = "SettingsActivity";

	/** the all files and directory under assets/ */
	public static String[] featuresInAssets = null;

	/**
	 * The order matters here. The assets list is filled before display() filters the preferences,
	 * and switchServiceOnOff is called with the stored switch value so that the service and the
	 * switch's summary match the saved setting each time the screen opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Lists only the top level of assets/. If an IOException occurs, the array keeps its
			// old value, and ifAssetsListContains tries the listing again when it finds it null.
			featuresInAssets = getAssets().list("");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Lets this screen appear over the lock screen, where it can be reached from the screen
		// saver.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		addPreferencesFromResource(R.xml.preference);
		// Defaults to false when the switch was never saved, and in that case stopService is
		// called.
		switchServiceOnOff(GlobalVars.getSharedPreferences(this).getBoolean(
				KEY_SERVICE_SWITCH, false), this
				.findPreference(KEY_SERVICE_SWITCH));

		mStartBySceensaver = getIntent().getBooleanExtra(GlobalVars.strSettingStartByScreenSaver,
				false);

		display();
		setListener();

		// The inflated layout is laid over the preference list with a transparent background so
		// the list stays visible. It is the container passed to the feature loaded below.
		FrameLayout layout = (FrameLayout) getLayoutInflater().inflate(
				R.layout.common_settinglayout, null);
		layout.setBackgroundColor(Color.TRANSPARENT);
		addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		try {
			// Loads the class named in column 1 of FEATURE_CLASS row 12 by reflection. Any failure
			// is only printed, and the settings screen works without it.
			PBFeature p = (PBFeature) Class.forName(
					FeaturesList.FEATURE_CLASS[12][1]).newInstance();
			p.onCreate(this, layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check Google Service is available or not.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(false == m_gIsShownGoogleServiceDlg) {
			try {
				// Reads the show_gsm flag from the application's manifest meta-data. When the app
				// has no meta-data, metaData is null and the NullPointerException is caught. An
				// absent key reads as false.
				Bundle bundle = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
				if(bundle.getBoolean("net.brironix.app.playboy.screensaver.show_gsm")) {
					// After a 3000 ms delay, shows Google Play services' own error dialog, but
					// only for a missing, outdated or disabled service. Any other result, success
					// included, is only logged.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							int resultFlag = GooglePlayServicesUtil.isGooglePlayServicesAvailable(SettingsActivity.this);
							if((resultFlag == ConnectionResult.SERVICE_MISSING)
									|| (resultFlag == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
									|| (resultFlag == ConnectionResult.SERVICE_DISABLED)) {
								try {
									GooglePlayServicesUtil.getErrorDialog(resultFlag, SettingsActivity.this, 1).show();
								} catch (Exception e) {
								}
							} else {
								android.util.Log.i("", "google service is available!");
							}
						}
					}, 3000);
				}
			} catch (PackageManager.NameNotFoundException e) {
				android.util.Log.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
			}catch (NullPointerException e) {
				android.util.Log.e("", "Failed to load meta-data, NullPointer: " + e.getMessage());
			}

			// Set even when the meta-data lookup failed, so the check is not tried again on later
			// resumes.
			m_gIsShownGoogleServiceDlg = true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the shared static list makes ifAssetsListContains list the assets again the
		// next time it is called.
		if (featuresInAssets != null) {
			featuresInAssets = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts EasyTracker activity tracking and sends one event for each onStart. onStop ends
		// the tracking.
		EasyTracker.getInstance(this).activityStart(this);
		EasyTracker.getInstance(this).send(
				MapBuilder.createEvent("common_action", "pb_setting_start",
						"pb setting started", null).build());
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Filters the options by asset name. If the row 0 name is present, the gallery, video, RSS and
	 * date options are removed and the method returns, keeping the replay option. Otherwise the
	 * replay option is removed and each remaining option stays only if its feature is in the
	 * assets. For example, if the assets hold only the row 11 name, date format is kept and
	 * gallery, video and both RSS options are removed.
	 */
	private void display() {
		// remove the options of features that are not in assets/
		PreferenceScreen pScreen = getPreferenceScreen();
		PreferenceGroup pGroup = (PreferenceGroup) findPreference(getResources().getString(R.string.KEY_PERFERENCE_GROUP));
		try{
			if(ifAssetsListContains(FeaturesList.FEATURE_CLASS[0][0])) {
				pGroup.removePreference(pScreen.findPreference(getResources().getString(
						R.string.KEY_MEDIA_GALLERY)));
				pGroup.removePreference(pScreen.findPreference(getResources().getString(
						R.string.KEY_MEDIA_VIDEO)));
				pGroup.removePreference(pScreen.findPreference(getString(R.string.KEY_RSS_CONFIG)));
				pGroup.removePreference(pScreen.findPreference(getString(R.string.KEY_RSS_MAX_RSSCARDS)));
				pGroup.removePreference(pScreen.findPreference(getString(R.string.KEY_DATE_FORMAT)));
				return;
			} else {
				pGroup.removePreference(pScreen.findPreference(getResources().getString(R.string.KEY_VIRTUALGIRL_REPLAY)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The gallery option also needs the reflected mIsPhotoAddable flag to be true. If the
			// feature is present but the attribute class cannot be loaded, the exception skips the
			// removal and the option stays.
			if (!ifAssetsListContains(FeaturesList.FEATURE_CLASS[6][0])
					|| !Tools.getAttributeByReflect(Class.forName("pb.netm.screensaver.features.gallery.GalleryAttribute"), "mIsPhotoAddable", this)) {
				pGroup.removePreference(pScreen
						.findPreference(getResources().getString(R.string.KEY_MEDIA_GALLERY)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Follows the same rule for the video option, using the mIsVideoAddable flag.
			if (!ifAssetsListContains(FeaturesList.FEATURE_CLASS[7][0])
							|| !Tools.getAttributeByReflect(Class.forName("pb.netm.screensaver.features.video.VideoAttribute"), "mIsVideoAddable", this)) {
				pGroup.removePreference(pScreen
						.findPreference(getResources().getString(R.string.KEY_MEDIA_VIDEO)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The dialog is created only in this branch, so the max-cards option exists only when the
		// dialog does.
		if (!ifAssetsListContains(FeaturesList.FEATURE_CLASS[14][0])) {
				pGroup.removePreference(pScreen
						.findPreference(getString(R.string.KEY_RSS_CONFIG)));
				pGroup.removePreference(pScreen
						.findPreference(getString(R.string.KEY_RSS_MAX_RSSCARDS)));
			} else {
				// display the last number
				createDialog();
			}

		if (!ifAssetsListContains(FeaturesList.FEATURE_CLASS[11][0])) {
				pGroup.removePreference(pScreen
						.findPreference(getString(R.string.KEY_DATE_FORMAT)));
		}
	}

	/**
	 * Only the service switch and the timeout get change callbacks. The other options are handled
	 * as clicks in onPreferenceTreeClick.
	 */
	private void setListener() {
		PreferenceScreen pScreen = getPreferenceScreen();
		String[] key = { KEY_SERVICE_SWITCH, KEY_TIMEOUT };
		for (int i = 0; i < key.length; i++) {
			pScreen.findPreference(key[i]).setOnPreferenceChangeListener(this);
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals(KEY_TIMEOUT)) {
			// The timeout arrives as a string and is parsed into the shared GlobalVars.timeout.
			GlobalVars.timeout = Integer.parseInt(newValue.toString());
		} else if (preference.getKey().equals(KEY_SERVICE_SWITCH)) {
			switchServiceOnOff((Boolean) newValue, preference);
		}

		// Returning true lets the preference save the new value.
		return true;
	}

	/**
	 * Called from onCreate with the stored value and from onPreferenceChange with the new one.
	 * Both calls use the same intent shape, and only the flag chooses between starting and
	 * stopping.
	 */
	private void switchServiceOnOff(boolean flag, Preference preference) {
		Intent intent = new Intent();

		intent.setClass(this, RegisterService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The real mode is sent whether the service is being started or stopped.
		intent.putExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
		if (flag) {
			startService(intent);
		} else {
			stopService(intent);
		}

		// update the title of this Service
		preference
				.setTitle(R.string.ENABLE_SERVICE_TITLE);
		// update the summary value of this Service
		String status;
		// The summary follows the flag: true shows the enabled text and false shows the disabled
		// text.
		if (true == flag) {
			status = getResources().getString(
					R.string.SERVICE_SUMMARY_ENABLED);
			preference.setSummary(status);
		} else {
			status = getResources().getString(
					R.string.SERVICE_SUMMARY_DISABLED);
			preference.setSummary(status);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// the back key is handled in onKeyUp when started by the screen saver
			if (mStartBySceensaver) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// when started by the screen saver, the back key returns to it
			if (mStartBySceensaver) {
				// NEW_TASK together with SINGLE_TOP reuses the screen saver activity if it is
				// already at the top of its task instead of stacking another one. finish() then
				// removes this screen.
				Intent it = new Intent();
				it.setClass(SettingsActivity.this,
						GlobalVars.getScreenSaverClass(this));
				it
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
				startActivity(it);

				finish();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Returns true for every key, marking each click as handled, including the keys that do
	 * nothing here.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		Intent intent = new Intent();
		String key = preference.getKey();

		if (key.equals(KEY_SERVICE_SWITCH) || key.equals(KEY_AUTO_START)) {
			// do nothing
		} else if (key.equals(KEY_PREVIEW)) {
			intent.setClass(SettingsActivity.this,
					GlobalVars.getScreenSaverClass(this));
			// The preview mode opens the screen saver as a preview, unlike the real mode used when
			// returning from it.
			intent.putExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_PREVIEW);
			startActivity(intent);
		} else if (key.equals(KEY_TIMEOUT) || key.equals(KEY_DIGITAL_TIMER)
				|| key.equals(KEY_GET_MORE)) {
			// do nothing;
		} else if (key.equals(KEY_VISIT_WEBSITE)) {
			// Opens WEBSITE in whichever app handles ACTION_VIEW for it.
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri url = Uri.parse(WEBSITE);
			intent.setData(url);
			startActivity(intent);
		} else if (key.equals(KEY_MEDIA_GALLERY)) {
			intent.setClass(SettingsActivity.this, Res_GalleryActivity.class);
			startActivity(intent);
		} else if (key.equals(KEY_MEDIA_VIDEO)) {
			intent.setClass(SettingsActivity.this, VideoActivity.class);
			startActivity(intent);
		} else if (key.equals(KEY_DATE_FORMAT)) {
			// do nothing;
		} else if(key.equals(KEY_RSS_CONFIG)) {
			try {
				// The RSS setting screen is loaded by class name. If it cannot be loaded, the
				// exception is printed and the method still returns true.
				intent.setClass(SettingsActivity.this,
						Class.forName("pb.netm.screensaver.features.rss.RssSetting"));
				startActivity(intent);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (key.equals(KEY_RSS_MAX_RSSCARDS)) {
			dialog.show();
		}
		return true;
	}

	/**
	 * box to change the maximum number of cards
	 */
	private void createDialog() {
		// Builds the dialog once and stores it in the dialog field. The text box is filled with
		// the stored count when the dialog is built and filled again on cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		cardNuTextView = new EditText(this);
		// The phone input type shows a digit keypad but also allows characters such as + or *.
		// These make Integer.valueOf throw, which brings up the number toast.
		cardNuTextView.setInputType(InputType.TYPE_CLASS_PHONE);
		cardNuTextView.setText(String.valueOf(getCardNumber()));

		// the "mShowing" field is set by reflection so an invalid input keeps the dialog open
		builder.setView(cardNuTextView).setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							int num = Integer.valueOf(cardNuTextView.getText()
									.toString());
							// The accepted range is 50 to 400 inclusive. For example, 50 and 400
							// are saved, while 49 or 401 show the toast and the dialog stays open.
							if (num < 50 || num > 400) {
								Toast.makeText(getApplicationContext(),
										"the number must between 50 and 400!",
										Toast.LENGTH_SHORT).show();
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								try {
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// mShowing is set back to true before dismiss() so the dialog
									// really closes, since an earlier invalid entry may have left
									// it false.
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
								saveCardNumber(num);
								dialog.dismiss();
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"you must input a number!",
									Toast.LENGTH_SHORT).show();
						}

					}
				}).setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// Cancel resets mShowing the same way so that dismiss() closes the
							// dialog after an earlier rejected entry.
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Throws away the typed text by putting the stored count back.
						cardNuTextView.setText(String.valueOf(getCardNumber()));
						dialog.dismiss();
					}

				});

		dialog = builder.create();
	}

	/**
	 * get the last saved card number
	 */
	public static int getCardNumber() {
		// Uses the application context, so this can be called without an activity. It returns 200
		// when no count has ever been saved.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(PlayboyScreenSaverApp.getContext());
		return pref.getInt("card_number", 200);
	}

	/**
	 * save the number of cards we want
	 *
	 * @param num the number of cards
	 */
	public static void saveCardNumber(int num) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(PlayboyScreenSaverApp.getContext());
		SharedPreferences.Editor edt = pref.edit();
		edt.putInt("card_number", num);
		// commit() writes to storage before it returns, so the next getCardNumber call sees the
		// new count.
		edt.commit();
	}

	/**
	 * <code>ifAssetsListContains</code> checks whether a file or directory
	 * under assets/ has the given name, ignoring case and surrounding spaces
	 * @param name the name to look for
	 * @return true if it is found
	 */
	public static boolean ifAssetsListContains(String name) {
		boolean result = false;

		// Lists the assets on demand when onCreate has not run or onDestroy has cleared the list.
		// It uses the application context, so static callers need no activity.
		if (featuresInAssets == null) {
			try {
				featuresInAssets = PlayboyScreenSaverApp.getContext().getAssets().list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (featuresInAssets != null) {
			int count = featuresInAssets.length;
			for (int i = 0; i < count; i++) {
				// Each name is trimmed and lower-cased before comparing, so " Reports" matches
				// "reports". An empty or failed listing gives false.
				if (name.trim().toLowerCase().equals(featuresInAssets[i].trim().toLowerCase())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
