/*
 * Screen that, once created, shows the pay dialog through the proxy, using the pay callback the
 * proxy stored earlier.
 */
package com.baidu.game.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.game.service.BaiduGameProxy;

/**
 * 充值界面：打开时显示充值金额输入框
 */
public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaiduGameProxy.showPayDialog(this, BaiduGameProxy.getInstance().getPayCallback());
	}
}
