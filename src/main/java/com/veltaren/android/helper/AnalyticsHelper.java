/*
 * Builds a JSON description of the device, the app and the current user for analytics events, and
 * sends a user-identify event through the Apsalar SDK. The device description draws on the
 * application singleton, its "UserInfo" shared preferences, the package manager, its network info,
 * and the platform's build, locale and time zone values. Both methods log and swallow any
 * Throwable, and getDeviceParameters returns null when that happens.
 */
package com.veltaren.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.User;

import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class AnalyticsHelper {

    public static JSONObject getDeviceParameters(String userId)
    {
        JSONObject obj = new JSONObject();
        try
        {
            // A null user id is stored as an empty string, so the "user_id" key is always present.
            if (userId == null) {
                obj.put("user_id", "");
            }else{
                obj.put("user_id", userId);
            }
            String UDID = Settings.Secure.getString(UdemyApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            obj.put("udid", UDID);
            // The push token comes from the "UserInfo" preferences and is null when it was never
            // stored. It is added only at the end, and only when it is not blank.
            String deviceToken = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("com.veltaren.android.sa.qualityManagementFun.device_token", null);

            PackageManager packageManager = UdemyApplication.getInstance().getPackageManager();
            ApplicationInfo applicationInfo = null;
            // A failed lookup leaves applicationInfo null, so "app_name" falls back to "(unknown)"
            // instead of aborting the whole object.
            try {
                applicationInfo = packageManager.getApplicationInfo(UdemyApplication.getInstance().getPackageName(), 0);
            } catch (Exception e) {
            }
            final String title = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "(unknown)");
            obj.put("app_name", title);
            obj.put("appid",UdemyApplication.getInstance().getPackageName());
            String macAddress = UdemyApplication.getInstance().getNetworkInfo().getMacAddress();
            String ipAddress = UdemyApplication.getInstance().getNetworkInfo().getIpAddress();
            obj.put("mac", macAddress);
            obj.put("ip_address", ipAddress);
            obj.put("device", Build.MODEL);
            obj.put("system_version", Build.VERSION.RELEASE);
            // A failure from getPackageInfo is not caught locally. It reaches the outer handler
            // and makes the whole result null.
            obj.put("app_version", UdemyApplication.getInstance().getPackageManager().getPackageInfo(UdemyApplication.getInstance().getPackageName(),0).versionName);
            obj.put("system_name", "Android OS");
            obj.put("country", Locale.getDefault().getCountry());
            obj.put("lang", Locale.getDefault().getLanguage());
            obj.put("timezone", TimeZone.getDefault().getDisplayName());
            // This is the standard offset in milliseconds, without daylight saving, so UTC+1 gives
            // 3600000.
            obj.put("gmtoffset", TimeZone.getDefault().getRawOffset());

            //NOT USING THESE
            obj.put("a_id", "");
            obj.put("v_id", "");

            //ate (are test event): 0 or 1, indicating whether this is only a debugging event; always 0 here.
            obj.put("ate", "0");

            // isNotBlank rejects null, empty and whitespace-only tokens, so in those cases the
            // "deviceToken" key is left out entirely.
            if(StringUtils.isNotBlank(deviceToken)){
                //Add device token if it's available
                obj.put("deviceToken", deviceToken);
            }
        }catch (final Throwable e) {
            L.e(e);
            // Callers get null rather than a partly filled object, so they must check for null.
            obj = null;
        }

        return obj;
    }

    public static void identifyUser(String email, User user) {
        // Nothing is sent when the user is null or the app is not the main app.
        if(user != null && UdemyApplication.getInstance().isMainApp()) {
            try {
                JSONObject userInfoMap = new JSONObject();
                userInfoMap.put("email", email);
                // A null id throws on longValue, and the handler below logs it, so no event is
                // sent.
                userInfoMap.put("userId", user.getId().longValue());

                Apsalar.event("user_identify", userInfoMap);
            } catch (final Throwable e) {
                L.e(e);
            }
        }
    }

}
