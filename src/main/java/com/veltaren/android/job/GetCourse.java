/*
 * Queued job that fetches one course over the API and saves it through CourseModel, keeping its
 * local my-course flag and order. The injected fields are filled by JobExecuter's injector when
 * the job is added, and transient keeps them out of any serialized form of the job.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.helper.L;

import javax.inject.Inject;

/** Fetches a course and stores it, so that it can be used offline. */
public class GetCourse extends UdemyBaseJob {

    @Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient CourseModel courseModel;
    private final Long courseId;

    public GetCourse(Long courseId) {
        // Needs network, runs at SYNC priority, with no group and no delay.
        super(true, Priority.SYNC);
        this.courseId = courseId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        try {
            courseModel.saveCourse(apiClient.getCourse(courseId));
        } catch (Throwable e) {
            L.e(e);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
