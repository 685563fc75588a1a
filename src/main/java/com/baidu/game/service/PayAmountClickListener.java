/*
 * Handles the OK button of the amount dialog from showPayDialog: it checks the typed text and
 * either starts a payment for that amount or closes the dialog and shows an error.
 */
package com.baidu.game.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alipay.android.a;
import com.baidu.game.PayCallbackListener;
import com.baidu.game.util.StringUtil;

class PayAmountClickListener implements DialogInterface.OnClickListener {
	private Activity activity;
	private EditText amountInput;
	private PayCallbackListener payCallback;

	PayAmountClickListener(Activity activity, EditText amountInput, PayCallbackListener payCallback) {
		this.activity = activity;
		this.amountInput = amountInput;
		this.payCallback = payCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String text = amountInput.getText().toString();
		if (StringUtil.isEmpty(text)) {
			dialog.dismiss();
			a.a(activity, "错误提示", "请输入非0整数", android.R.drawable.ic_dialog_alert);
		} else {
			// Accepts only digit strings with at least one nonzero digit: "050" passes as 50,
			// while "0", "-5" and "1.5" fail. The length is not limited, so "9999999999" passes
			// the pattern but makes Integer.valueOf throw.
			boolean isNum = text.matches("^[0-9]*[1-9][0-9]*$");
			if (isNum) {
				int amount = Integer.valueOf(text);
				BaiduGameProxy.pay(activity, amount, payCallback);
			} else {
				dialog.dismiss();
				a.a(activity, "错误提示", "请输入非0整数", android.R.drawable.ic_dialog_alert);
			}
		}
	}
}
