/*
 * Dagger 1 module that builds the app's singletons from the one UdemyApplication passed in;
 * UdemyApplication creates the ObjectGraph from it in onCreate. The injects list names the classes
 * the graph can fill or hand out through get, such as the jobs that JobExecuter injects and
 * UserInfoTask. Both API clients come from one RestAdapter, so they share its endpoint and its
 * request interceptor.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.UdemyAPI20;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.controller.PaymentController;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.EnrollPaidCourseHelper;
import com.veltaren.android.job.GetCourse;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SetupVisitJob;
import com.veltaren.android.job.UpdateMyCourses;

import dagger.Module;
import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

import retrofit.RestAdapter;
import unnamed.UserInfoTask;

/**
 * Dagger 1 rejects inject or get calls for a class not listed here, so a new injected job or task
 * must be added.
 */
@Module(injects = {EnrollPaidCourseHelper.class, GetFraudUserJob.class, SetupVisitJob.class, UpdateMyCourses.class,
        GetCourse.class, UserInfoTask.class, JobExecuter.class, CourseModel.class, EventBus.class, UdemyAPI.UdemyAPIClient.class})
public class UdemyModule {

    private final UdemyApplication application;

    public UdemyModule(UdemyApplication application) {
        this.application = application;
    }

    @Provides @Singleton UdemyApplication provideApplication() {
        return application;
    }

    @Provides @Singleton EventBus provideEventBus() {
        // One EventBus for the whole graph, so everything that gets it from here posts to and
        // subscribes on the same bus.
        return new EventBus();
    }

    @Provides @Singleton RestAdapter provideRestAdapter() {
        // The endpoint comes from the api_url string resource; each client path such as /users/me
        // is appended to it.
        return new RestAdapter.Builder().setEndpoint(application.getString(R.string.api_url))
                .setRequestInterceptor(new UdemyAPIRequestInterceptor()).build();
    }

    @Provides @Singleton UdemyAPI.UdemyAPIClient provideApiClient(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI.UdemyAPIClient.class);
    }

    // Same adapter as above, so the api-2.0 paths go to the same host with the same headers.
    @Provides @Singleton UdemyAPI20.UdemyAPI20Client provideApi20Client(RestAdapter restAdapter) {
        return restAdapter.create(UdemyAPI20.UdemyAPI20Client.class);
    }

    @Provides @Singleton CourseModel provideCourseModel() {
        // One SQLiteOpenHelper for the app, so all jobs share one database connection.
        return new CourseModel(application);
    }

    @Provides @Singleton JobExecuter provideJobExecuter() {
        // A singleton, so every addJob goes into one queue.
        return new JobExecuter(application);
    }

    @Provides @Singleton PaymentController providePaymentController() {
        return new PaymentController();
    }
}
