/*
 * A background job that checks whether a user is flagged and stores the answer as the
 * can-buy-courses boolean in the "UserInfo" preferences. A returned user with the same id sets the
 * flag to false, and an HTTP 404 sets it to true. Any other error leaves the flag as it was and is
 * rethrown, so the retry decision falls to shouldReRunOnThrowable.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob {

    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient EventBus eventBus;
    @Inject transient UdemyApplication application;
    /**
     * Must be non-null, because onRun unboxes it.
     */
    private Long userId;

    public GetFraudUserJob(Long id) {
        super(true, Priority.USER_FACING);
        userId = id;
    }

    public GetFraudUserJob(Long id, int delay) {
        super(true, Priority.USER_FACING, delay);
        userId = id;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        SharedPreferences userInfoPref = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = apiClient.checkFraudUser(userId);
            // Only a response whose id matches the requested one changes the flag. A null response
            // or a different id leaves it as it was.
            if(user != null && user.getId().longValue() == userId.longValue()) {
                userInfoPref.edit().putBoolean("com.veltaren.android.sa.qualityManagementFun.can_buy_courses", false).commit();
            }
        } catch(Throwable e) {
            if(e instanceof RetrofitError) {
                RetrofitError clientError = (RetrofitError) e;
                // A 404 clears the restriction. Other errors leave the flag as it was and are
                // thrown, so that shouldReRunOnThrowable decides on a retry.
                if(clientError.getResponse() != null && clientError.getResponse().getStatus() == 404) {
                    userInfoPref.edit().putBoolean("com.veltaren.android.sa.qualityManagementFun.can_buy_courses", true).commit();
                    return;
                }
            }
            throw e;
        }
    }

    @Override
    protected void onCancel() {
        //Do nothing
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Every failure is retried except those isNotAuth405Exception recognises.
        return !isNotAuth405Exception(throwable);
    }
}
