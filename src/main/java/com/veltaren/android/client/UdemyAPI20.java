/*
 * Paged calls for the subscribed and archived courses of the current user, created from the same
 * RestAdapter as UdemyAPI; page and page_size are sent as query parameters.
 */
package com.veltaren.android.client;

import com.veltaren.android.dao.model.MyCoursesRequest20;

import retrofit.http.GET;
import retrofit.http.Query;

public interface UdemyAPI20 {

    interface UdemyAPI20Client {

        @GET("/api-2.0/users/me/subscribed-courses")
        MyCoursesRequest20 getMyCourses(@Query("page") int page, @Query("page_size") int pageSize);

        @GET("/api-2.0/users/me/archived-courses")
        MyCoursesRequest20 getMyArchivedCourses(@Query("page") int page, @Query("page_size") int pageSize);
    }
}
