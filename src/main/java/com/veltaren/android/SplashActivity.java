/*
 * Splash screen that, each time it comes to the front, posts a SplashStartupChecker given this
 * activity to the main thread's queue, and leaves through the static helpers below, which start
 * LoginActivity or MainActivity and then finish the splash. The application, openedFromDeepLink
 * and isVisible members are public for code outside this class. visible is true only between
 * onResume and onPause.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashStartupChecker;

public class SplashActivity extends Activity {

    public UdemyApplication application;
    public boolean openedFromDeepLink;
    private boolean visible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (UdemyApplication) getApplication();
        // A launch Intent with a data Uri counts as a deep link; a plain launcher start has none,
        // so this is false.
        openedFromDeepLink = getIntent().getData() != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // Posting lets onResume return before the check runs; a new checker is posted on every
        // resume, so coming back to this screen checks again.
        new Handler().post(new SplashStartupChecker(this));
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    public boolean isVisible() {
        return visible;
    }

    public static void openLoginFlow(SplashActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }

    /**
     * Same as openMainScreen, which passes the launch Uri on from getIntent.
     */
    public static void openDeepLinkWithoutLogin(SplashActivity activity) {
        openMainScreen(activity);
    }

    /** Opens the main screen, with the deep link's Uri when one opened the app. */
    public static void openMainScreen(SplashActivity activity) {
        // ACTION_VIEW with an explicit MainActivity component; finish keeps Back from returning to
        // the splash.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, activity.getIntent().getData(), activity, MainActivity.class));
        activity.finish();
    }
}
