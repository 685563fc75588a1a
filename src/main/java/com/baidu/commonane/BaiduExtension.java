/*
 * Serves as the entry point the AIR runtime uses for this extension: createContext returns a new
 * BaiduContext whatever the context type, and initialize and dispose do nothing.
 */
package com.baidu.commonane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BaiduExtension implements FREExtension {

    private final static String TAG = "com.baidu.commonane.debug"; 
	@Override
	public FREContext createContext(String contextType) {
		Log.i(TAG, "creating ANE context (baidu android) 1.0.12 （0718 18:40）...");
        FREContext ctx = new BaiduContext();
        if (ctx != null) {
                Log.d(TAG, "succeeded create ANE context");
        }
        return ctx;
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}

}
