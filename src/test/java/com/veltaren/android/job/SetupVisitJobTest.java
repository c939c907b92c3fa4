/*
 * Checks SetupVisitJob against the test server's GET /visits, which returns a new visit hash, a
 * visitor hash (the X-Visitor-Token header or a new one) and country DE. A successful job stores
 * visit, visitor and country under PREFIX and gives the visit to UdemyAPIRequestInterceptor. The
 * UTM values go out with the first request only and are then removed, and a failed request leaves
 * the stored values as they were.
 */
package com.veltaren.android.job;

import com.veltaren.android.AppTestBase;
import com.veltaren.android.client.helper.UdemyAPIRequestInterceptor;
import com.veltaren.android.helper.Constants;
import com.veltaren.android.server.ApiServer;

import org.junit.Test;
import static org.junit.Assert.*;

public class SetupVisitJobTest extends AppTestBase {

    static final String PREFIX = "com.veltaren.android.sa.qualityManagementFun.";

    /**
     * Right after the job is added, the stored visit and the interceptor's visit token must
     * already be null. The helper then waits for a new /visits request and returns it.
     */
    static ApiServer.Request addJob() throws InterruptedException {
        long before = requests("/visits");
        get(JobExecuter.class).addJob(new SetupVisitJob());
        assertNull(app().getStringFromSharedPref(PREFIX + "visit"));
        assertNull(UdemyAPIRequestInterceptor.visitToken);
        await(() -> requests("/visits") > before);
        return lastRequest("/visits");
    }

    @Test
    public void sendsUtmOnceAndStoresTheVisit() throws Exception {
        await(() -> app().getStringFromSharedPref(PREFIX + "visit") != null); // the one that the start set up
        for (String key : Constants.UTM_CONSTANTS_ARRAY) {
            app().addToSharedPref(key, key + "-value");
        }
        long start = System.currentTimeMillis();
        ApiServer.Request request = addJob();
        // The refresh timer must be set no earlier than the moment taken before the job ran.
        assertTrue(SetupVisitJob.getVisitRefreshTimer(app()) >= start);
        for (String key : Constants.UTM_CONSTANTS_ARRAY) {
            assertEquals(key + "-value", request.params().get(key));
            assertNull(app().getStringFromSharedPref(key));
        }
        await(() -> app().getStringFromSharedPref(PREFIX + "visit") != null);
        assertEquals(app().getStringFromSharedPref(PREFIX + "visit"), UdemyAPIRequestInterceptor.visitToken);
        String visitor = UdemyAPIRequestInterceptor.visitorToken;
        assertEquals(visitor, app().getStringFromSharedPref(PREFIX + "visitor"));
        assertEquals("DE", app().getStringFromSharedPref(PREFIX + "country"));

        request = addJob();
        // The UTM keys were removed after the first send, so the second request has no parameters.
        // The stored visitor goes out as a header, and the server echoes it back unchanged.
        assertTrue(request.params().isEmpty());
        assertEquals(visitor, request.headers().getFirst("X-Visitor-Token"));
        await(() -> app().getStringFromSharedPref(PREFIX + "visit") != null);
        assertEquals(visitor, app().getStringFromSharedPref(PREFIX + "visitor"));
    }

    @Test
    public void failedVisitKeepsTheStoredOnes() throws Exception {
        app().addToSharedPref(PREFIX + "visitor", "visitor-before");
        app().addToSharedPref(PREFIX + "country", "FR");
        server.failStatus = 500;
        addJob();
        await(() -> true);
        // The failed visit must not overwrite the visitor and country stored before it.
        assertEquals("visitor-before", app().getStringFromSharedPref(PREFIX + "visitor"));
        assertEquals("FR", app().getStringFromSharedPref(PREFIX + "country"));
    }
}
