/*
 * Wraps one jobqueue JobManager, built with an injector that fills each job's @Inject fields from
 * the app's ObjectGraph. UdemyModule provides it as a singleton, so every addJob shares one queue.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.veltaren.android.UdemyApplication;

/** Runs the app's jobs, each injected from the object graph when it is added. */
public class JobExecuter {

    private final JobManager jobManager;

    public JobExecuter(UdemyApplication application) {
        jobManager = new JobManager(application, new Configuration.Builder(application)
                .injector(job -> UdemyApplication.getObjectGraph().inject(job)).build());
    }

    public void addJob(Job job) {
        jobManager.addJob(job);
    }
}
