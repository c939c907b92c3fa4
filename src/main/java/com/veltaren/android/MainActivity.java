package com.veltaren.android;

import android.app.Activity;

/** The main screen of the larger program; the first commit does not hold it. */
public class MainActivity extends Activity {
}
