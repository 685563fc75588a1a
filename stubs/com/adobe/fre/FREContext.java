// Stand-in for the Adobe AIR runtime's extension API (com.adobe.fre), which no registry serves.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The extension's side of one ActionScript context. The host hands it the AIR application's
 * activity and reads back the status events that the extension dispatched.
 */
public abstract class FREContext {

	private Activity activity;

	private final List<String[]> statusEvents = new ArrayList<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	/** Host side: the activity of the AIR application that loaded the extension. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only prints and records the event here; AIR delivers it to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		System.out.println("status event " + code + ": " + level);
		synchronized (statusEvents) {
			statusEvents.add(new String[] { code, level });
		}
	}

	/** Host side: the events dispatched so far, each as { code, level }. */
	public List<String[]> getStatusEvents() {
		synchronized (statusEvents) {
			return new ArrayList<String[]>(statusEvents);
		}
	}
}
