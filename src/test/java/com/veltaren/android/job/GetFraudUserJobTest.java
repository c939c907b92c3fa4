/*
 * Runs GetFraudUserJob on the app's JobExecuter against the test server, whose /fraud-users/{id}
 * answers 200 only for flagged user 2 and 404 otherwise. It checks the can_buy_courses preference
 * the job writes: false for a flagged user, true for an unknown one, and unchanged after any other
 * error. It also calls shouldReRunOnThrowable directly, which must decline only an HTTP 405.
 */
package com.veltaren.android.job;

import com.veltaren.android.AppTestBase;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;

import retrofit.RetrofitError;
import retrofit.client.Response;
import static org.junit.Assert.*;

public class GetFraudUserJobTest extends AppTestBase {

    static final String CAN_BUY = "com.veltaren.android.sa.qualityManagementFun.can_buy_courses";

    @Test
    public void flaggedUserCantBuyAndUnknownOneCan() throws Exception {
        get(JobExecuter.class).addJob(new GetFraudUserJob(2L));
        await(() -> prefs().contains(CAN_BUY));
        assertFalse(prefs().getBoolean(CAN_BUY, true));
        get(JobExecuter.class).addJob(new GetFraudUserJob(1L));
        // Waits for the value true rather than for the key, because the key already exists from
        // the first job.
        await(() -> prefs().getBoolean(CAN_BUY, false));
    }

    @Test
    public void otherErrorsKeepTheFlagAndOnly405IsNotRetried() throws Exception {
        prefs().edit().putBoolean(CAN_BUY, false).commit();
        long before = requests("/fraud-users/1");
        server.failStatus = 500;
        get(JobExecuter.class).addJob(new GetFraudUserJob(1L));
        await(() -> requests("/fraud-users/1") > before);
        // No event marks the end of the job, so a short sleep gives it time to write before the
        // flag is checked.
        Thread.sleep(200);
        assertFalse(prefs().getBoolean(CAN_BUY, true));

        GetFraudUserJob job = new GetFraudUserJob(1L);
        assertFalse(job.shouldReRunOnThrowable(httpError(405)));
        assertTrue(job.shouldReRunOnThrowable(httpError(404)));
        assertTrue(job.shouldReRunOnThrowable(RetrofitError.networkError("/", new IOException())));
        assertTrue(job.shouldReRunOnThrowable(new IllegalStateException()));
    }

    static RetrofitError httpError(int status) {
        return RetrofitError.httpError("/", new Response("/", status, "", Collections.emptyList(), null), null, null);
    }
}
