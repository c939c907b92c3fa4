/*
 * Starts a fresh API visit. When the job is queued it stamps the refresh time and drops the stored
 * visit token, both in preferences and in UdemyAPIRequestInterceptor. When the job runs it reads
 * the saved UTM campaign values, deletes them, and asks for a new visit hash, handing the result
 * to VisitSetupCallback. Failures are logged and never retried. The static timer helpers keep the
 * preference timestamp and the interceptor's in-memory visitLastRefreshTime in step.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

import unnamed.VisitSetupCallback;

/**
 * A job that is responsible for setting up visit for API.
 *
 * During setups, it clears the existing visit token and requests a new visit hash.
 *
 */
public class SetupVisitJob extends UdemyBaseJob {


    @Inject public UdemyApplication application;
    @Inject UdemyAPI.UdemyAPIClient apiClient;

    /**
     * These fields are filled by loadUtmParams and carry the campaign values from preferences into
     * the API call.
     */
    String utmId = null;
    String utmSource = null;
    String utmTerm = null;
    String utmMedium = null;
    String utmContent = null;
    String utmName = null;
    String utmMatchType = null;

    public SetupVisitJob() {
        super(true, Priority.USER_FACING);
    }

    @Override
    public void onAdded() {
        //Update refresh time no matter what
        updateVisitRefreshTimer(application);
        // Because this happens in onAdded, the old token is gone as soon as the job is queued,
        // even if the later request fails.
        application.removeFromSharedPref("com.veltaren.android.sa.qualityManagementFun.visit");
        UdemyAPIRequestInterceptor.visitToken = null;
    }

    @Override
    public void onRun() {
        try {
            loadUtmParams();
            // The stored values are removed before the request, so they are sent at most once,
            // even when the request fails.
            clearUtmParams();
            apiClient.getVisitHash(utmId, utmSource, utmTerm, utmMedium, utmMatchType, utmContent, utmName, new VisitSetupCallback(this));
        } catch (Throwable e) {
            //probably network error, ignore.
            L.e(e);
        }
    }

    @Override
    protected void onCancel() {
        //Do nothing
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Failures are never retried; onRun already catches and logs everything.
        return false;
    }

    public static void updateVisitRefreshTimer(Context context){
        long currentEpochMillis = System.currentTimeMillis();
        // The same timestamp is written to memory and to preferences, so both agree.
        UdemyAPIRequestInterceptor.visitLastRefreshTime = currentEpochMillis;
        SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit();
        editor.putLong("com.veltaren.android.sa.qualityManagementFun.visit_refresh_timer", currentEpochMillis);
        editor.commit();
    }

    public static long getVisitRefreshTimer(Context context){
        // Returns 0 when no refresh has ever been recorded.
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getLong("com.veltaren.android.sa.qualityManagementFun.visit_refresh_timer", 0L);
    }

    private void loadUtmParams(){
        utmId = application.getStringFromSharedPref("utm_id");
        utmSource = application.getStringFromSharedPref("utm_source");
        utmTerm = application.getStringFromSharedPref("utm_term");
        utmMedium = application.getStringFromSharedPref("utm_medium");
        utmContent = application.getStringFromSharedPref("utm_content");
        utmName = application.getStringFromSharedPref("utm_name");
        utmMatchType = application.getStringFromSharedPref("utm_matchtype");
    }

    private void clearUtmParams(){
        // Removes every key listed in Constants.UTM_CONSTANTS_ARRAY from preferences.
        for (int i = 0; i < Constants.UTM_CONSTANTS_ARRAY.length; i++) {
            application.removeFromSharedPref(Constants.UTM_CONSTANTS_ARRAY[i]);
        }
    }
}
