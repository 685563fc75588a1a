/*
 * Robolectric tests that call the extension's functions by name through the AirRuntime rule and
 * check the answers and effects on the shadowed Android system: device and app facts, checking and
 * launching another app, alert and update dialogs, and logging. Each test gets its own runtime
 * from the rule. Every answer is compared as a string, so booleans and missing results appear as
 * 'true', 'false' and 'null'.
 */
package com.baidu.commonane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class BaiduContextTest {

	@Rule
	public final AirRuntime air = new AirRuntime();

	@Test
	public void extensionLoadsAndEmptyOrFailingHandlersAnswerNull() throws Exception {
		// Functions expected to do nothing and answer 'null', each called with one dummy argument.
		String[] empty = { "buyIAP", "exitSdk", "rateApp", "cancleAllLocalNotification",
				"cancleLocalNotification", "notificationEveryday", "notificationOnceAfterSeconds",
				"refreshOrders" };
		for (String name : empty) {
			assertEquals(name, "null", air.call(name, "x"));
		}
		// alertMsg with only one argument must answer 'null' and show no dialog.
		assertEquals("null", air.call("alertMsg", "only"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With a null context and null arguments the test still expects the answer 'null' instead
		// of an exception.
		assertEquals("null", air.context.getFunctions().get("getAppID").call(null, null).getAsString());
	}

	@Test
	public void deviceAndAppFacts() throws Exception {
		assertEquals(Build.MODEL, air.call("getDeviceType"));
		assertEquals(Build.VERSION.RELEASE, air.call("getDeviceVersion"));
		// Only checks that the device ID is non-empty.
		assertFalse(air.call("getDeviceID").isEmpty());
		String guid = air.call("getGUID");
		// A UUID's text form has 36 characters; the second call must return the stored value, not
		// a new one.
		assertEquals(36, guid.length());
		assertEquals(guid, air.call("getGUID"));
		assertNotEquals("null", air.call("getMac"));
		// Clearing the active network makes getConnectType return 'none'.
		shadowOf((ConnectivityManager) air.app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("none", air.call("getConnectType"));
		assertEquals("false", air.call("getIsJailBroken"));
		assertEquals("2.0.1", air.call("getAppVersion"));
		// getAppID and getBundleID must both answer the package name.
		assertEquals("air.com.dinglu.daxiazhuan", air.call("getAppID"));
		assertEquals("air.com.dinglu.daxiazhuan", air.call("getBundleID"));
	}

	@Test
	public void otherAppIsCheckedThenLaunched() throws Exception {
		// Installs a fake package with a launcher activity so that a launch intent can be resolved
		// for it.
		ShadowPackageManager packages = shadowOf(air.app.getPackageManager());
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		packages.installPackage(other);
		ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
		packages.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);

		// The failed check still records its package, so the launchApp that follows finds no
		// launch intent and starts nothing.
		assertEquals("false", air.call("isAppInstalled", "no.such.app"));
		air.call("launchApp");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertEquals("true", air.call("isAppInstalled", "com.example.other"));
		air.call("launchApp");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(main, started.getComponent());
		// The launched intent must carry NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void messagesShowAndLog() throws Exception {
		// The third argument is ignored; the title and message come from the first two.
		air.call("alertMsg", "Hello", "World", "x");
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Hello", alert.getTitle());
		assertEquals("World", alert.getMessage());

		air.call("updateApp", "New", "Get it", "Update", "http://localhost/x");
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New", shadowOf(update).getTitle());
		assertEquals("Update", update.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The click's handler runs through the main looper, so the looper is idled before the
		// started intent is read.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/x", view.getDataString());

		air.call("anenslog", "a line for the log");
		boolean logged = false;
		// Passes if any entry under this tag has exactly the logged text.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.baidu.commonane.debug")) {
			logged |= item.msg.equals("a line for the log");
		}
		assertTrue(logged);
	}
}
