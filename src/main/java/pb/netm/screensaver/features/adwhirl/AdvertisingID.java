/*
 * Fetches the Google advertising ID on a new thread and reports the result through a callback. The
 * callback runs on that background thread, so callers that touch views must switch to the UI
 * thread themselves. Every failure is reported as success false with an empty string.
 */
package pb.netm.screensaver.features.adwhirl;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdvertisingID {
    private void test() {
        requestGoogleAdId(null, new OnRequestAdIdCallback() {
            @Override
            public void onCallback(boolean success, String advertisingId) {

            }
        });

    }

    public interface OnRequestAdIdCallback {
        void onCallback(boolean success, String advertisingId);
    }

    public static void requestGoogleAdId(Context context, final OnRequestAdIdCallback callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info adInfo;
                try {
                    // This lookup blocks, which is why it runs on its own thread and not on the
                    // caller's.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services are not available on this device.
                    e.printStackTrace();
                    callback.onCallback(false, "");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallback(false, "");
                    return;
                }

                // The callback call sits inside this try, so if the callback itself throws, it is
                // called a second time with false.
                try {
                    final String id = adInfo.getId();
                    callback.onCallback(true, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallback(false, "");
                }


            }
        });

        t.start();
    }


}
