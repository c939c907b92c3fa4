/*
 * Static helper that throttles recurring work by a timestamp kept in the UserInfo preferences.
 */
package com.veltaren.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;

public class Utils {

    /**
     * True, and the time recorded under key, when no time is stored under key or the stored one is
     * at least the given hours old.
     */
    public static boolean isJobTimeoutReached(String key, int hours) {
        SharedPreferences prefs = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // An unset key reads as 0, so the first call passes; with hours 24, a time stored 23 hours
        // ago returns false, and one 25 hours ago returns true and stores now. The long literal
        // keeps the product from overflowing int.
        if (now - prefs.getLong(key, 0L) < hours * 3600000L) {
            return false;
        }
        prefs.edit().putLong(key, now).commit();
        return true;
    }
}
