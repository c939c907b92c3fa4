/*
 * Robolectric base for tests that run the real app against an ApiServer started once per test
 * class. Helpers give the app, its UserInfo preferences and graph objects, count or find the
 * requests the server logged by path, and await pumps the main looper until a condition holds.
 * failStatus is reset after every test, so a test that makes the server fail does not carry that
 * into the next.
 */
package com.veltaren.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.veltaren.android.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

/** The running app against the API server, which each test class starts from its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void stopFailing() {
        server.failStatus = 0;
    }

    protected static UdemyApplication app() {
        return UdemyApplication.getInstance();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    protected static <T> T get(Class<T> type) {
        return UdemyApplication.getObjectGraph().get(type);
    }

    protected static long requests(String path) {
        // Paths are matched exactly, across the static server's whole request log.
        return server.requests.stream().filter(r -> r.path().equals(path)).count();
    }

    protected static ApiServer.Request lastRequest(String path) {
        // Keeping the second of each pair leaves the last matching request; null when none
        // matched.
        return server.requests.stream().filter(r -> r.path().equals(path)).reduce((a, b) -> b).orElse(null);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Checked once before any wait, so a condition that already holds returns at once.
        boolean holds = condition.getAsBoolean();
        // 200 rounds of 50 ms make the ten seconds; the sleep lets background threads finish, and
        // idle then runs what they posted to the main looper, such as onPostExecute.
        for (int i = 0; i < 200 && !holds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.getAsBoolean();
        }
        // Fails the test when the condition never held.
        assertTrue(holds);
    }
}
