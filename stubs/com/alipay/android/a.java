// Stand-in for the payment plug-in's helper (a billing service, not rebuilt): only the members the
// project calls.
package com.alipay.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class a {

	/** Shows an alert with one OK button on the activity's UI thread. */
	public static void a(final Activity activity, final String title, final String message, final int icon) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity).setIcon(icon).setTitle(title).setMessage(message)
						.setPositiveButton("OK", null).show();
			}
		});
	}

	public static void a(String tag, String message) {
		Log.i(tag, message);
	}
}
