/*
 * Base of the app's jobs that turns the network flag, an optional group, a Priority and a delay
 * into jobqueue Params; the shorter constructors pass no group and no delay.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job {

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority) {
        this(requiresNetwork, priority, 0);
    }

    protected UdemyBaseJob(boolean requiresNetwork, Priority priority, long delayMs) {
        this(requiresNetwork, null, priority, delayMs);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId, Priority priority, long delayMs) {
        // A null groupId leaves the job ungrouped; jobs that share a group run one after another.
        super(new Params(priority.value).setRequiresNetwork(requiresNetwork).groupBy(groupId).delayInMs(delayMs));
    }

    /**
     * True only for a RetrofitError that carries an HTTP response with status 405; a network error
     * has no response and gives false.
     */
    protected static boolean isNotAuth405Exception(Throwable throwable) {
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
