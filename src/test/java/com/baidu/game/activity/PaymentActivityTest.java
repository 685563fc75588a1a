/*
 * Robolectric tests of the charge flow. Each test signs in with LoginActivityTest's helpers, calls
 * charge, and reads the pay event that the extension sends to ActionScript. The payment stub's
 * static setPaid flag decides whether the order is paid, and the order id comes from the game
 * server stub's counter.
 */
package com.baidu.game.activity;

import static com.baidu.commonane.AirRuntime.views;
import static com.baidu.commonane.AirRuntime.waitFor;
import static com.baidu.game.activity.LoginActivityTest.openLogin;
import static com.baidu.game.activity.LoginActivityTest.registerOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.alipay.android.c;
import com.baidu.commonane.AirRuntime;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	@Rule
	public final AirRuntime air = new AirRuntime();

	/** charge from ActionScript: the payment screen opens with the amount dialog, which gets this amount. */
	private void charge(String amount) throws Exception {
		// The charge function itself returns the string "null". The activity it asks for is opened
		// separately through the runtime rule.
		assertEquals("null", air.call("charge"));
		air.open(PaymentActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(amount);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work that the click posted before the caller checks for
		// events.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void alert(final String message) throws Exception {
		// The message can arrive after asynchronous work, so this waits until the latest dialog
		// carries it instead of asserting once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}
		});
	}

	@Test
	public void paidOrderEndsInPayEventWithTheServersOrderId() throws Exception {
		openLogin(air);
		registerOnServer("frank", "pw");
		// Without this the payment stub answers status 6001, which the unpaid test expects to end
		// as result -1.
		c.setPaid(true);
		charge("6");
		JSONObject pay = new JSONObject(air.event("pay"));
		assertEquals(1, pay.getInt("result"));
		// 1000 is the first value of the game server's order counter.
		assertEquals("1000", pay.getString("orderId"));
		alert("支付成功");
	}

	@Test
	public void unpaidOrderEndsInPayEventWithMinusOne() throws Exception {
		openLogin(air);
		registerOnServer("grace", "pw");
		charge("30");
		JSONObject pay = new JSONObject(air.event("pay"));
		assertEquals(-1, pay.getInt("result"));
		assertEquals(false, pay.has("orderId"));
	}

	@Test
	public void emptyOrNonNumericAmountAsksForNoOrder() throws Exception {
		openLogin(air);
		registerOnServer("heidi", "pw");
		charge("");
		alert("请输入非0整数");
		// Clearing the shadow's dialog record stops the next check from matching the first
		// rejection's dialog, which has the same message.
		ShadowAlertDialog.reset();
		charge("12a");
		alert("请输入非0整数");
		c.setPaid(true);
		charge("5");
		// Expecting the counter's first value here means the two rejected amounts created no
		// order.
		assertEquals("1000", new JSONObject(air.event("pay")).getString("orderId"));
	}

	@Test
	public void withoutLoginTheOrderFails() throws Exception {
		openLogin(air);
		charge("6");
		// No account was registered, so getting the order fails and no pay event is sent.
		alert("获取订单失败");
		assertNull(air.lastEvent("pay"));
	}
}
