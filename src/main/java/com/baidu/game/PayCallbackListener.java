/*
 * Callback given the pay result code and an order that may be null.
 */
package com.baidu.game;

/**
 * 支付结果回调
 */
public interface PayCallbackListener {
	void callback(int code, OrderInfo orderInfo);
}
