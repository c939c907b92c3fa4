/*
 * Checks AnalyticsHelper against the test server and the Apsalar stub. It covers three things: the
 * device parameters built from preferences and system settings, that identifyUser sends an event
 * only when it has a user, and that the device token posted to /devices is sent again by
 * DeviceTokenRegistrar with the logged-in user's id. The tests read the token stored under
 * DEVICE_TOKEN, so they first wait for it to exist.
 */
package com.veltaren.android.helper;

import android.provider.Settings;

import com.apsalar.sdk.Apsalar;
import com.google.gson.Gson;
import com.veltaren.android.AppTestBase;
import com.veltaren.android.dao.model.User;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.DeviceTokenRegistrar;

import static org.junit.Assert.*;

public class AnalyticsHelperTest extends AppTestBase {

    static final String DEVICE_TOKEN = "com.veltaren.android.sa.qualityManagementFun.device_token";
    static final User USER_42 = new Gson().fromJson("{\"id\":42}", User.class);

    @Test
    public void deviceParameters() throws Exception {
        // Waits for the stored token, because the expected string below includes it and would
        // otherwise end in null.
        await(() -> prefs().contains(DEVICE_TOKEN));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        JSONObject parameters = AnalyticsHelper.getDeviceParameters("42");
        assertEquals("42 android-id Veltaren com.veltaren.android 1.0 Android OS 0 " + prefs().getString(DEVICE_TOKEN, null),
                String.join(" ", parameters.getString("user_id"), parameters.getString("udid"), parameters.getString("app_name"),
                        parameters.getString("appid"), parameters.getString("app_version"), parameters.getString("system_name"),
                        parameters.getString("ate"), parameters.getString("deviceToken")));
        assertEquals(app().getNetworkInfo().getIpAddress(), parameters.getString("ip_address"));
        // There are 18 keys in all: the eight joined above, ip_address and nine more that this
        // test does not name, so adding or dropping a parameter fails here.
        assertEquals(18, parameters.length());

        // A single space stands for a blank token. With it the deviceToken key is left out, and a
        // null user id is sent as an empty string.
        prefs().edit().putString(DEVICE_TOKEN, " ").commit();
        parameters = AnalyticsHelper.getDeviceParameters(null);
        assertEquals("", parameters.getString("user_id"));
        assertFalse(parameters.has("deviceToken"));
    }

    @Test
    public void identifiesOnlyAUser() {
        Apsalar.events.clear();
        AnalyticsHelper.identifyUser("ann@example.com", null);
        AnalyticsHelper.identifyUser("ann@example.com", USER_42);
        // Only the second call, which has a user, records an event; its attributes hold the email
        // and the user's id.
        assertEquals(1, Apsalar.events.size());
        assertEquals("user_identify", Apsalar.events.get(0)[0]);
        assertEquals("{\"email\":\"ann@example.com\",\"userId\":42}", Apsalar.events.get(0)[1].toString());
    }

    @Test
    public void registersTheDeviceTokenAtStart() throws Exception {
        await(() -> server.devices.containsKey(prefs().getString(DEVICE_TOKEN, "")));
        // The registration made at start had no logged-in user, so user_id was posted as an empty
        // string.
        assertEquals("", server.devices.get(prefs().getString(DEVICE_TOKEN, null)).get("user_id"));
        assertEquals("register_device", lastRequest("/devices").params().get("event_name"));

        // Sets the user directly and runs the registrar synchronously with a new token. The server
        // must then hold id 42 for that token, and the token must replace the stored one.
        app().mLoggedInUser = USER_42;
        new DeviceTokenRegistrar(app(), "token-42", "login").run();
        assertEquals("42", server.devices.get("token-42").get("user_id"));
        assertEquals("token-42", prefs().getString(DEVICE_TOKEN, null));
    }
}
