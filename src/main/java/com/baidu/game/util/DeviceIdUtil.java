/*
 * Builds a device identifier string. It tries the telephony device ID first, then the Wi-Fi MAC
 * address, and finally falls back to the literal "no", so the result is never empty.
 */
package com.baidu.game.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceIdUtil {
	public static String getDeviceId(Context context){
		//手机标识号
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();	
		// A null or empty telephony ID falls through to the MAC address of the current Wi-Fi
		// connection.
		if(StringUtil.isEmpty(deviceId)){
			//wifi mac地址
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			deviceId = info.getMacAddress();
		}	
		if(StringUtil.isEmpty(deviceId)){
			deviceId = "no";
		}
		return deviceId;
	}
	

}
