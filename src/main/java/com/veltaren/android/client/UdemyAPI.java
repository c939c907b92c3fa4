/*
 * Retrofit 1 declaration of the REST calls, implemented by RestAdapter.create in UdemyModule.
 * Methods that return a value run synchronously on the calling thread and throw RetrofitError on
 * failure, so callers such as GetCourse and UserInfoTask call them off the main thread;
 * getVisitHash instead takes a Callback and returns at once.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.dao.model.Visit;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UdemyAPI {

    interface UdemyAPIClient {

        @GET("/users/me")
        User getMe();

        @GET("/courses/{id}")
        Course getCourse(@Path("id") long courseId);

        @GET("/fraud-users/{id}")
        User checkFraudUser(@Path("id") Long userId);

        /**
         * Sent as a form body; Retrofit 1 leaves out a field whose value is null, such as no promo
         * code.
         */
        @FormUrlEncoded
        @POST("/courses/{id}/enrollments")
        Course enrollPaidCourse(@Path("id") long courseId, @Field("payment_context") String paymentContext,
                @Field("price") long price, @Field("encrypted_data") String encryptedData,
                @Field("campaign_id") String campaignId, @Field("local_price_amount") Float localPriceAmount,
                @Field("currency") String currencyCode, @Field("country") String countryCode,
                @Field("promo_code") String promoCode);

        /**
         * Asynchronous: the result or the error is delivered to callback; a null utm value leaves
         * that query parameter out.
         */
        @GET("/visits")
        void getVisitHash(@Query("utm_id") String utmId, @Query("utm_source") String utmSource,
                @Query("utm_term") String utmTerm, @Query("utm_medium") String utmMedium,
                @Query("utm_matchtype") String utmMatchType, @Query("utm_content") String utmContent,
                @Query("utm_name") String utmName, Callback<Visit> callback);

        /**
         * Returns the raw Response; parameters is already JSON text, as built by
         * UdemyApplication.postDeviceParameters.
         */
        @FormUrlEncoded
        @POST("/devices")
        Response postDeviceParameters(@Field("event_name") String eventName, @Field("parameters") String parameters);
    }
}
