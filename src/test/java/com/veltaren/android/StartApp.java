/*
 * Serves as a manual entry point with no assertions: its only inputs are the token property and an
 * empty Intent, and its only output is the printed line.
 */
package com.veltaren.android;

import android.content.Intent;

import org.junit.Test;

/**
 * The start: launches SplashActivity against the API server and prints the screen that it opens.
 * With -Dtoken (ann-token is a user of the server's seed) the app starts with that saved login.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String token = System.getProperty("token");
        if (token != null) {
            // commit() writes synchronously, so the token is stored before the launch reads it.
            prefs().edit().putString(SplashActivityTest.TOKEN, token).commit();
        }
        Intent opened = SplashActivityTest.launch(new Intent());
        System.out.println("Opened " + opened.getComponent().getShortClassName() + " (logged-in user: " + (UdemyApplication.getLoggedInUser(app()) == null ? "none" : UdemyApplication.getLoggedInUser(app()).getId()) + ")");
    }
}
