/*
 * Runnable that saves the given device token in the UserInfo preferences, then posts device
 * parameters plus that token to the backend under the given event name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.helper.AnalyticsHelper;
import com.veltaren.android.helper.L;

import org.json.JSONObject;

public class DeviceTokenRegistrar implements Runnable {
	final UdemyApplication application;
	final String deviceToken;
	final String eventName;
	
	public DeviceTokenRegistrar(final UdemyApplication application, final String deviceToken, final String eventName) {
		this.application = application;
		this.deviceToken = deviceToken;
		this.eventName = eventName;
	}

	@Override
	public void run() {
		try {
			
			// Passes the logged-in user's id as a string, or null when there is no user or the
			// user has no id.
			JSONObject parameters = AnalyticsHelper.getDeviceParameters(
					UdemyApplication.getLoggedInUser(application) != null && UdemyApplication.getLoggedInUser(application).getId() != null ? 
							UdemyApplication.getLoggedInUser(application).getId().toString() : null);
			parameters.put("deviceToken", deviceToken);
			
			SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			// commit() writes synchronously, so the token is stored before the post is sent.
			prefs.edit().putString("com.veltaren.android.sa.qualityManagementFun.device_token", deviceToken).commit();
			
			UdemyApplication.postDeviceParameters(application, eventName, parameters);
		} catch (Throwable t) {
			L.e(t);
		}
	}
}
