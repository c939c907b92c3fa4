/*
 * Logging shorthand under one tag: e logs the message with the stack trace, and d formats its
 * arguments through String.format.
 */
package com.veltaren.android.helper;

import android.util.Log;

public class L {

    private static final String TAG = "Veltaren";

    public static void e(Throwable e) {
        // String.valueOf gives the text null for a throwable without a message.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
