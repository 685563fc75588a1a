/*
 * Identity of the logged-in user: uid, sid, timestamp, apiKey and sign are fixed by the
 * constructor, while the server URL is set afterwards and stays null until then. apiKey has no
 * getter, so it never reaches the login event.
 */
package com.baidu.game;

/**
 * 当前登录用户信息
 */
public class UserInfo {
	private String uid;
	private String sid;
	private String timestamp;
	private String apiKey;
	private String sign;
	private String serverUrl;

	public UserInfo(String uid, String sid, String timestamp, String apiKey, String sign) {
		this.uid = uid;
		this.sid = sid;
		this.timestamp = timestamp;
		this.apiKey = apiKey;
		this.sign = sign;
	}

	public String getUid() {
		return uid;
	}

	public String getSid() {
		return sid;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
}
