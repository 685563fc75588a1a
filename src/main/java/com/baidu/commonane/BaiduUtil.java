/*
 * Static helpers that the extension's functions use to read device and app facts, check for and
 * launch another installed app, and show alert dialogs. isAppInstalled and launchApp share one
 * static field, so launchApp opens the package named by the most recent check, whether or not that
 * check found it, and does nothing before any check.
 */
package com.baidu.commonane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.baidu.game.util.DeviceIdUtil;

import java.io.File;
import java.util.UUID;

/**
 * 设备与应用信息、提示框
 */
public class BaiduUtil {

	/** 最近一次检查安装的应用包名，launchApp 启动它 */
	private static String checkedPackage;

	public static boolean isAppInstalled(Context context, String packageName) {
		// Stored before the lookup, so a failed check also replaces the package that launchApp
		// will use.
		checkedPackage = packageName;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context) {
		// A package that is missing or has no launcher activity gives a null intent, so nothing is
		// started.
		Intent intent = checkedPackage == null ? null
				: context.getPackageManager().getLaunchIntentForPackage(checkedPackage);
		if (intent != null) {
			// NEW_TASK is added to the launch intent before it is started.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceID(Activity activity) {
		return DeviceIdUtil.getDeviceId(activity);
	}

	/** 首次调用时生成，之后从 BaiduConfig 中读取 */
	public static String getUUID(Activity activity) {
		// The first call stores a random UUID; commit writes it synchronously, so every later call
		// returns the same 36-character value.
		SharedPreferences pref = activity.getSharedPreferences("BaiduConfig", Context.MODE_PRIVATE);
		String uuid = pref.getString("UUID", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString("UUID", uuid).commit();
		}
		return uuid;
	}

	public static String getMac(Activity activity) {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String getConnectInfo(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the answer is 'none' rather than null; otherwise it is the
		// network's type name.
		return info == null ? "none" : info.getTypeName();
	}

	public static boolean isJailBroken() {
		// Only these two fixed paths are checked.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/**
	 * Throws if the app's own package is not found, so callers must handle the checked exception.
	 */
	public static String getAppVersion(Activity activity) throws PackageManager.NameNotFoundException {
		return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
	}

	public static String getAppID(Activity activity) {
		return activity.getPackageName();
	}

	public static void showAlert(Activity activity, String title, String msg) {
		// The OK button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("OK", null).show();
	}

	public static void updateApp(final Activity activity, String title, String msg, String confirm,
			final String url) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The URL is opened with a view intent only when the confirm button is
						// clicked, after updateApp has returned; url is final so the listener can
						// reach it.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).show();
	}
}
