/*
 * Retrofit interceptor that reads static token fields on every request, so setting one changes the
 * next request without rebuilding the RestAdapter.
 */
package com.veltaren.android.client.helper;

import retrofit.RequestInterceptor;

/**
 * Adds the bearer token and the visit and visitor tokens, each when set, to every API request.
 */
public class UdemyAPIRequestInterceptor implements RequestInterceptor {

    /**
     * Loaded from shared preferences in UdemyApplication.onCreate.
     */
    public static String visitToken;
    public static String visitorToken;
    public static long visitLastRefreshTime;

    @Override
    public void intercept(RequestFacade request) {
        // Each header is added only when its token is non-null, so a client with no bearer token
        // sends no Authorization header.
        if (UdemyAPIConstants.bearerToken != null) {
            request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
        }
        if (visitToken != null) {
            request.addHeader("X-Visit-Token", visitToken);
        }
        if (visitorToken != null) {
            request.addHeader("X-Visitor-Token", visitorToken);
        }
    }
}
