/*
 * Serves as the base for the extension's functions: call runs the subclass's invoke only when a
 * context is present, logs any Throwable instead of passing it on, and replaces a null result with
 * the string "null".
 */
package com.baidu.commonane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public abstract class BaiduFunction implements FREFunction {

	public abstract FREObject invoke(FREContext context, FREObject[] args) throws Throwable;
	
	@Override 
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		if (context != null) {
			try {
				ret = invoke(context, args);
			} catch (Throwable ex ) {
				Log.e("Unhandled exception", ex.toString());
			}
		}

		if (ret == null) {
			try {
				ret = FREObject.newObject("null");
			} catch (FREWrongThreadException e) {
				// If wrapping fails, the stack trace is printed and null is returned.
				e.printStackTrace();
			}
		}
		return ret;
	}

	
}
