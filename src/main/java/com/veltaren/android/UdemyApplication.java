/*
 * Application object that builds the dependency graph once per process and exposes it, and itself,
 * through static getters. onCreate also loads the stored visit tokens into the request
 * interceptor, queues a SetupVisitJob when no visit token is stored, and registers for push
 * messages on a background thread when no device token is stored. The shared-preference helpers
 * all use the private UserInfo file, which other classes such as Utils and LectureFragment open by
 * the same name. The order matters: instance and objectGraph are set before any job is queued.
 */
package com.veltaren.android;

import android.app.Application;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.util.NetworkInfo;

import dagger.ObjectGraph;

import org.json.JSONObject;

import unnamed.DeviceTokenRegistrar;

public class UdemyApplication extends Application {

    private static final String GCM_SENDER_ID = "veltaren";
    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static UdemyApplication instance;
    private static ObjectGraph objectGraph;

    public String mLoggedUserEmail;
    /**
     * Set by UserInfoTask once the user is fetched; read through getLoggedInUser.
     */
    public User mLoggedInUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before the addJob below, because JobExecuter's injector looks the graph up
        // through getObjectGraph when a job is added.
        objectGraph = ObjectGraph.create(new UdemyModule(this));
        // Loading these first means the first API requests already carry the stored visit and
        // visitor headers.
        UdemyAPIRequestInterceptor.visitToken = getStringFromSharedPref("com.veltaren.android.sa.qualityManagementFun.visit");
        UdemyAPIRequestInterceptor.visitorToken = getStringFromSharedPref("com.veltaren.android.sa.qualityManagementFun.visitor");
        UdemyAPIRequestInterceptor.visitLastRefreshTime = SetupVisitJob.getVisitRefreshTimer(this);
        if (UdemyAPIRequestInterceptor.visitToken == null) {
            // No stored visit token means no visit is set up, so one is queued.
            objectGraph.get(JobExecuter.class).addJob(new SetupVisitJob());
        }
        if (getStringFromSharedPref("com.veltaren.android.sa.qualityManagementFun.device_token") == null) {
            // GoogleCloudMessaging.register blocks on the network, so it runs off the main thread.
            new Thread(() -> {
                try {
                    String token = GoogleCloudMessaging.getInstance(this).register(GCM_SENDER_ID);
                    new DeviceTokenRegistrar(this, token, "register_device").run();
                } catch (Throwable e) {
                    L.e(e);
                }
            }).start();
        }
    }

    public static UdemyApplication getInstance() {
        return instance;
    }

    public static ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    public static User getLoggedInUser(UdemyApplication application) {
        return application.mLoggedInUser;
    }

    public static void postDeviceParameters(UdemyApplication application, String eventName, JSONObject parameters) {
        objectGraph.get(UdemyAPI.UdemyAPIClient.class).postDeviceParameters(eventName, parameters.toString());
    }

    public String getStringFromSharedPref(String key) {
        // A missing key reads as null, which the checks in onCreate rely on.
        return getSharedPreferences("UserInfo", MODE_PRIVATE).getString(key, null);
    }

    public void addToSharedPref(String key, String value) {
        // commit writes synchronously and blocks until the file is written.
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void removeFromSharedPref(String key) {
        getSharedPreferences("UserInfo", MODE_PRIVATE).edit().remove(key).commit();
    }

    public boolean isUfbApp() {
        // Read from a boolean resource; isMainApp is always its negation.
        return getResources().getBoolean(R.bool.ufb_app);
    }

    public boolean isMainApp() {
        return !isUfbApp();
    }

    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo(this);
    }
}
