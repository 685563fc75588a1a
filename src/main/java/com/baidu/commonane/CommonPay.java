/*
 * Function that opens the pay view and returns null straight away. When payment ends, the listener
 * dispatches a 'pay' status event whose JSON holds the result code and, only if an order came
 * back, its orderId.
 */
package com.baidu.commonane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.baidu.game.OrderInfo;
import com.baidu.game.PayCallbackListener;
import com.baidu.game.service.BaiduGameProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值：显示充值界面；支付结束后派发 "pay" 事件
 */
public class CommonPay extends BaiduFunction {

	@Override
	public FREObject invoke(final FREContext context, FREObject[] args) throws Throwable {
		BaiduGameProxy.showPayView(context.getActivity(), new PayCallbackListener() {
			@Override
			public void callback(int code, OrderInfo orderInfo) {
				Map<String, Object> result = new HashMap<String, Object>();
				result.put("result", code);
				if (orderInfo != null) {
					result.put("orderId", orderInfo.getOrderId());
				}
				context.dispatchStatusEventAsync("pay", new JSONObject(result).toString());
			}
		});
		return null;
	}
}
