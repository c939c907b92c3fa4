package com.veltaren.android;

import android.app.Activity;

/** The login screen of the larger program; the first commit does not hold it. */
public class LoginActivity extends Activity {
}
