/*
 * Checks where the splash screen sends the user on four starts that run in order and share app
 * state: no saved login, a deep link, a saved token, and a token the server refuses. Each launch
 * builds and resumes SplashActivity and waits for the activity it starts.
 */
package com.veltaren.android;

import android.content.Intent;
import android.net.Uri;

import com.veltaren.android.client.helper.UdemyAPIConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

public class SplashActivityTest extends AppTestBase {

    /**
     * Preference key under which the test saves the bearer token.
     */
    static final String TOKEN = "com.veltaren.android.sa.qualityManagementFun.user.bearer_token";

    static Intent launch(Intent intent) throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the Intent it found; await pumps the looper until the
        // splash starts an activity.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void routesBySavedLogin() throws Exception {
        // A stale in-memory login with no stored token: the test expects the login screen and both
        // values cleared.
        UdemyAPIConstants.bearerToken = "old";
        app().mLoggedUserEmail = "old@example.com";
        assertEquals(LoginActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertNull(UdemyAPIConstants.bearerToken);
        assertNull(app().mLoggedUserEmail);

        Uri link = Uri.parse("https://example.com/course/5");
        // Still no stored token, yet a deep link goes to the main screen with the link's Uri kept
        // on the Intent.
        Intent opened = launch(new Intent(Intent.ACTION_VIEW, link));
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getData());

        prefs().edit().putString(TOKEN, "ann-token")
                .putString("com.veltaren.android.sa.qualityManagementFun.user.logged_in_user_email", "ann@example.com").commit();
        // With a stored token and email, the test expects the main screen, both values loaded into
        // memory, and the fetched user with id 1.
        assertEquals(MainActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
        assertEquals("ann-token", UdemyAPIConstants.bearerToken);
        assertEquals("ann@example.com", app().mLoggedUserEmail);
        assertEquals(1L, UdemyApplication.getLoggedInUser(app()).getId().longValue());

        // The test expects the login screen for this token, so the user fetch must fail for it.
        prefs().edit().putString(TOKEN, "refused-token").commit();
        assertEquals(LoginActivity.class.getName(), launch(new Intent()).getComponent().getClassName());
    }
}
