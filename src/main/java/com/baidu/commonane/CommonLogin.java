/*
 * Function that starts the SDK with the key and secret from its first two arguments, opens the
 * login view and returns null at once. The result comes later: the listener puts the user's uid,
 * sid, timestamp, sign and server URL into a JSON object and dispatches it as a 'login' status
 * event. The listener reads userInfo without a null check.
 */
package com.baidu.commonane;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.baidu.game.LoginCallbackListener;
import com.baidu.game.UserInfo;
import com.baidu.game.service.BaiduGameProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 百度GameCenter接入：参数 apiKey, apiSecret；登录成功后派发 "login" 事件
 */
public class CommonLogin extends BaiduFunction {

	@Override
	public FREObject invoke(final FREContext context, FREObject[] args) throws Throwable {
		String apiKey = args[0].getAsString();
		String apiSecret = args[1].getAsString();
		Activity activity = context.getActivity();
		BaiduGameProxy.initSDK(activity, apiKey, apiSecret);
		BaiduGameProxy.showLoginView(activity, new LoginCallbackListener() {
			@Override
			public void callback(int code, UserInfo userInfo) {
				Map<String, Object> user = new HashMap<String, Object>();
				user.put("uid", userInfo.getUid());
				user.put("sid", userInfo.getSid());
				user.put("timestamp", userInfo.getTimestamp());
				user.put("sign", userInfo.getSign());
				user.put("serverUrl", userInfo.getServerUrl());
				context.dispatchStatusEventAsync("login", new JSONObject(user).toString());
			}
		});
		return null;
	}
}
