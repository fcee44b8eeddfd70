/*
 * Stand-in for the push library's registration (play-services-gcm is not served by the registry):
 * register gives this device a new registration id for the sender, as the push host would.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty()) throw new IOException("INVALID_SENDER");
        return senderId + ":" + UUID.randomUUID();
    }
}
