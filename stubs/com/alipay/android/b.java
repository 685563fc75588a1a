// Stand-in for the payment plug-in's installation check (a billing service, not rebuilt).
package com.alipay.android;

import android.app.Activity;

public class b {

	public b(Activity activity) {
	}

	/** Whether the payment plug-in is installed: the stand-in always is. */
	public boolean a() {
		return true;
	}
}
