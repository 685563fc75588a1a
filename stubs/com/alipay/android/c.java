// Stand-in for the payment plug-in's pay call (a billing service, not rebuilt). It answers unpaid;
// only a test's own call to setPaid makes it answer paid.
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

public class c {

	private static boolean paid = false;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Starts paying orderInfo; the answer reaches handler as a message with that what. */
	public boolean a(String orderInfo, Handler handler, int what, Activity activity) {
		String result = paid
				? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={};result={}";
		handler.sendMessage(handler.obtainMessage(what, result));
		return true;
	}
}
