/*
 * Callback given a result code and the user; CommonLogin reads the user without checking it for
 * null.
 */
package com.baidu.game;

/**
 * 登录、注册结果回调
 */
public interface LoginCallbackListener {
	void callback(int code, UserInfo userInfo);
}
