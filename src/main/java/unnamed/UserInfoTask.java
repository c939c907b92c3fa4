/*
 * AsyncTask that calls getMe on a background thread, then on the main thread either opens the
 * login flow, when the call failed, or stores the user in the application, queues the fraud check
 * and the my-courses update, and opens the main screen. Its fields are injected from the object
 * graph in the constructor, which is why UdemyModule lists it in injects.
 */
package unnamed;

import android.os.AsyncTask;

import com.veltaren.android.SplashActivity;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.UpdateMyCourses;

import javax.inject.Inject;

/**
 * Fetches the user of the restored login, then opens the main screen; the login flow when the
 * user can't be fetched.
 */
public class UserInfoTask extends AsyncTask<Void, Void, User> {
	@Inject UdemyAPI.UdemyAPIClient apiClient;
	@Inject JobExecuter jobExecuter;
	final SplashStartupChecker checker;
	final SplashActivity activity;

	public UserInfoTask(SplashStartupChecker checker, SplashActivity activity) {
		this.checker = checker;
		this.activity = activity;
		// Injecting here means the object graph must exist before the task is made.
		UdemyApplication.getObjectGraph().inject(this);
	}

	@Override
	protected User doInBackground(Void... params) {
		try {
			return apiClient.getMe();
		} catch (Throwable e) {
			L.e(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(User user) {
		if (user == null) {
			SplashActivity.openLoginFlow(activity);
			return;
		}
		// Stored before the main screen starts, so getLoggedInUser returns it there.
		activity.application.mLoggedInUser = user;
		AnalyticsHelper.identifyUser(activity.application.mLoggedUserEmail, user);
		jobExecuter.addJob(new GetFraudUserJob(user.getId()));
		jobExecuter.addJob(new UpdateMyCourses());
		SplashActivity.openMainScreen(activity);
	}
}
