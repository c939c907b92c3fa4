package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.helper.UdemyAPIConstants;

/**
 * Restores the saved login from the user preferences, or picks the next
 * screen when no user is logged in.
 */
public class SplashStartupChecker implements Runnable {
	/**
	 * The splash activity that decides which screen opens next.
	 */
	final SplashActivity activity;
	
	public SplashStartupChecker(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Nothing is restored or opened once the splash screen is no longer visible.
		if (activity.isVisible()) {
			SharedPreferences sharedPref = UdemyApplication.getInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			// A stored bearer token counts as a saved login, so the email is restored with it
			// before UserInfoTask runs.
			if (sharedPref.contains("com.veltaren.android.sa.qualityManagementFun.user.bearer_token")) {
				UdemyAPIConstants.bearerToken = sharedPref.getString("com.veltaren.android.sa.qualityManagementFun.user.bearer_token", null);
				activity.application.mLoggedUserEmail = sharedPref.getString("com.veltaren.android.sa.qualityManagementFun.user.logged_in_user_email", null);
				new UserInfoTask(this, activity).execute();
			} else {
				// Both are cleared so no token or email from an earlier login survives once the
				// stored token is gone.
				UdemyAPIConstants.bearerToken = null;
				activity.application.mLoggedUserEmail = null;
				
				// The deep link flag defaults to false when unset.
				if( activity.openedFromDeepLink && 
						!sharedPref.getBoolean("deeplink_needs_logged_in_user", false) &&
						!activity.application.isUfbApp()) {
					// the deep link can be opened without a logged in user
					SplashActivity.openDeepLinkWithoutLogin(activity);
				} else {
					SplashActivity.openLoginFlow(activity);
				}
			}
		}
	}
}
