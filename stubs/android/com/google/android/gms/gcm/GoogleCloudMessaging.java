// Stand-in for Google Cloud Messaging: no push service here, so the token is derived from the app and sender.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * This stub never fails, unlike GCM, whose register throws IOException when the service can't
     * be reached.
     */
    public String register(String... senderIds) throws IOException {
        return "push-" + context.getPackageName() + "-" + String.join("-", senderIds);
    }
}
