/*
 * Obtains a Google Cloud Messaging registration id for one sender project and caches it in private
 * preferences named "gcm". registerIfNeeded answers from the cache at once, on the caller's
 * thread. Otherwise a new thread runs the blocking register call, saves the id and posts success
 * or failure to the main looper, so in that case the callbacks run on the main thread.
 */
package info.teldezo.ess.utility.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMClientManager {

    private static final String PROPERTY_REG_ID = "registration_id";
    private Context cxt;
    private String projectNumber;

    public GCMClientManager(Context cxt, String projectNumber) {
        this.cxt = cxt;
        this.projectNumber = projectNumber;
    }

    /**
     * Callers must supply onSuccess, while onFailure only logs unless overridden.
     * isNewRegistration is false for a cached id and true for one just obtained.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String message) {
            Log.e("GCMClientManager", "GCM registration failed: " + message);
        }
    }

    /*
     * Hands the stored registration id to the handler, or registers in the background and hands on the new one
     */
    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences prefs = cxt.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        String regId = prefs.getString(PROPERTY_REG_ID, null);
        if (regId != null) {
            handler.onSuccess(regId, false);
            return;
        }
        // Created on the caller's thread but bound to the main looper, so the posts below reach
        // the main thread whatever thread called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String newId = GoogleCloudMessaging.getInstance(cxt).register(projectNumber);
                    // commit writes synchronously, which is acceptable on this background thread,
                    // and the id is saved before onSuccess, so a later call finds it in the cache.
                    prefs.edit().putString(PROPERTY_REG_ID, newId).commit();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(newId, true);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
