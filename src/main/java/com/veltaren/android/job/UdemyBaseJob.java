package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(new Params(priority.value).setRequiresNetwork(requiresNetwork));
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, long delayMs) {
        this(new Params(priority.value).setRequiresNetwork(requiresNetwork).delayInMs(delayMs));
    }

    protected UdemyBaseJob(Params params) {
        super(params);
    }

    /** True only for an API answer with status 405. */
    protected static boolean isNotAuth405Exception(Throwable throwable) {
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
