/*
 * Robolectric tests of RegisterActivity, which is reached from the login screen's third button.
 * fill types name, password and repeat into the first three inputs and presses the second button,
 * which submits; the first button goes back. Results are read from the login event, the stored
 * preferences and database, and toasts.
 */
package com.baidu.game.activity;

import static com.baidu.game.activity.LoginActivityTest.buttons;
import static com.baidu.game.activity.LoginActivityTest.inputs;
import static com.baidu.game.activity.LoginActivityTest.openLogin;
import static com.baidu.game.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.baidu.commonane.AirRuntime;
import com.baidu.game.util.UserDbHelper;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Rule
	public final AirRuntime air = new AirRuntime();

	private RegisterActivity openRegister() throws Exception {
		LoginActivity login = openLogin(air);
		buttons(login).get(2).performClick();
		// Going to register finishes the login screen, so the runtime has to open the next
		// activity explicitly.
		assertTrue(login.isFinishing());
		return air.open(RegisterActivity.class);
	}

	private static void fill(RegisterActivity register, String name, String password, String repeat) {
		List<EditText> fields = inputs(register);
		fields.get(0).setText(name);
		fields.get(1).setText(password);
		fields.get(2).setText(repeat);
		buttons(register).get(1).performClick();
	}

	@Test
	public void newAccountRegistersOnTheRecommendedServerAndLogsIn() throws Exception {
		RegisterActivity register = openRegister();
		fill(register, "dave", "pw123", "pw123");

		JSONObject user = new JSONObject(air.event("login"));
		// "1" is the only server that the game server stub marks as recommended.
		assertEquals("1", user.getString("sid"));
		assertTrue(register.isFinishing());
		assertEquals("dave", register.getSharedPreferences("BaiduConfig", Context.MODE_PRIVATE)
				.getString("USER_NAME", null));
		UserDbHelper db = new UserDbHelper(register);
		assertEquals("pw123", db.getPassword("dave"));
		db.close();
	}

	@Test
	public void differingRepeatOrTakenNameGiveTheServersMessage() throws Exception {
		RegisterActivity register = openRegister();
		fill(register, "erin", "pw1", "pw2");
		// The mismatch message comes from the game server's register check, which runs only after
		// the name is found to be free.
		toast("两次输入的密码不一致");

		fill(register, "erin", "pw1", "pw1");
		// Waiting for the login event makes sure the first registration finished before the same
		// name is tried again.
		air.event("login");
		fill(register, "erin", "pw1", "pw1");
		toast("用户名已存在");
	}

	@Test
	public void registerWithoutAServerListDoesNotCrash() throws Exception {
		// With no server listening on the port, the server-list request during initialisation
		// fails. LoginActivity is opened directly so that its failure toast can be checked.
		GameServer.stop();
		air.call("startBaiduGameCenter", "KEY12345", "SECRET");
		LoginActivity login = air.open(LoginActivity.class);
		toast("初始化服务器列表失败");
		buttons(login).get(2).performClick();
		RegisterActivity register = air.open(RegisterActivity.class);
		fill(register, "gina", "pw", "pw");
		// Without a server list, submitting neither finishes the screen nor sends a login event.
		assertFalse(register.isFinishing());
		assertNull(air.lastEvent("login"));
	}

	@Test
	public void backReturnsToTheLoginScreen() throws Exception {
		RegisterActivity register = openRegister();
		buttons(register).get(0).performClick();
		assertTrue(register.isFinishing());
		air.open(LoginActivity.class);
		assertNull(air.lastEvent("login"));
	}
}
