/*
 * Drives the login screen from start to finish: the login function is called, the started
 * LoginActivity is created, and the tests type into its fields and click its buttons while the
 * local game server answers on background threads. Views are found by type in layout order, so the
 * tests use the first input for the user name, the second for the password, and the first three
 * plain buttons for the server chooser, login and register. waitFor idles the main looper until
 * toasts, events or server data appear. The AirRuntime rule gives each test a fresh proxy and
 * server.
 */
package com.baidu.game.activity;

import static com.baidu.commonane.AirRuntime.views;
import static com.baidu.commonane.AirRuntime.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.commonane.AirRuntime;
import com.baidu.game.ServerInfo;
import com.baidu.game.service.BaiduGameProxy;
import com.baidu.game.util.UserDbHelper;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public final AirRuntime air = new AirRuntime();

	/** Starts the SDK from ActionScript and opens the login screen once its server is shown. */
	static LoginActivity openLogin(AirRuntime air) throws Exception {
		air.call("startBaiduGameCenter", "KEY12345", "SECRET");
		final LoginActivity login = air.open(LoginActivity.class);
		// The screen is returned only once the server button shows the expected first server,
		// which proves the server list has arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return serverButton(login).getText().toString().startsWith("一区 青龙");
			}
		});
		return login;
	}

	static Button serverButton(Activity screen) {
		return buttons(screen).get(0);
	}

	/** The screen's plain buttons (check boxes left out), in layout order. */
	static List<Button> buttons(Activity screen) {
		List<Button> buttons = views(screen.getWindow().getDecorView(), Button.class);
		// CheckBox is a subclass of Button, so check boxes are removed to keep the button indices
		// stable.
		buttons.removeAll(views(screen.getWindow().getDecorView(), CheckBox.class));
		return buttons;
	}

	static List<EditText> inputs(Activity screen) {
		return views(screen.getWindow().getDecorView(), EditText.class);
	}

	static void toast(String text) throws Exception {
		final String expected = text;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast that a later one replaced
				// does not count.
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void registerOnServer(String name, String password) throws Exception {
		final BaiduGameProxy proxy = BaiduGameProxy.getInstance();
		// Registers through the proxy on the first listed server, passing the password twice, and
		// waits until the proxy holds a user, so the account exists before the screen logs in;
		// answers go to a main-looper handler that waitFor runs.
		proxy.register(name, password, password, proxy.getServerList().get(0),
				new Handler(Looper.getMainLooper()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return proxy.getUserInfo() != null;
			}
		});
	}

	@Test
	public void loginRemembersTheAccountAndEndsInTheLoginEvent() throws Exception {
		LoginActivity login = openLogin(air);
		registerOnServer("alice", "secret1");
		// Cookies from registering are cleared, so the later cookie check shows that the login
		// itself set the session.
		CookieManager.getInstance().removeAllCookies(null);

		inputs(login).get(0).setText("alice");
		inputs(login).get(1).setText("secret1");
		buttons(login).get(1).performClick();

		JSONObject user = new JSONObject(air.event("login"));
		// The sid '1' and a URL ending in /game/1 belong to the first server; the sign has 32
		// characters, the length of an MD5 hex digest.
		assertEquals("1", user.getString("sid"));
		assertEquals("http://localhost:" + GameServer.PORT + "/game/1", user.getString("serverUrl"));
		assertEquals(32, user.getString("sign").length());
		assertTrue(user.getString("uid").length() > 0);
		assertTrue(user.getString("timestamp").length() > 0);
		// A successful login finishes the screen.
		assertTrue(login.isFinishing());
		assertTrue(CookieManager.getInstance().getCookie("http://localhost:" + GameServer.PORT)
				.contains("JSESSIONID="));

		// The account must be remembered twice: the name in preferences, and the password and
		// server id '1' in the database.
		assertEquals("alice", login.getSharedPreferences("BaiduConfig", Context.MODE_PRIVATE)
				.getString("USER_NAME", null));
		UserDbHelper db = new UserDbHelper(login);
		assertEquals("secret1", db.getPassword("alice"));
		assertEquals("1", db.getServerId("alice"));
		db.close();

		// A second login screen must fill in both fields from the remembered account.
		air.call("startBaiduGameCenter", "KEY12345", "SECRET");
		LoginActivity again = air.open(LoginActivity.class);
		assertEquals("alice", inputs(again).get(0).getText().toString());
		assertEquals("secret1", inputs(again).get(1).getText().toString());
	}

	@Test
	public void emptyFieldsWrongPasswordAndServerInMaintenanceAreRefused() throws Exception {
		LoginActivity login = openLogin(air);
		registerOnServer("bob", "right");

		inputs(login).get(0).setText("bob");
		// Only the name is filled in, so the empty-field toast is expected.
		buttons(login).get(1).performClick();
		toast("用户名或密码不能为空");

		// A wrong password gives the second refusal toast.
		inputs(login).get(1).setText("wrong");
		buttons(login).get(1).performClick();
		toast("用户名或密码错误");

		// bob was remembered on server 3, which is now in maintenance
		login.getSharedPreferences("BaiduConfig", Context.MODE_PRIVATE).edit()
				.putString("USER_NAME", "bob").putBoolean("REMEMB_PSD_ISCHECK", true).commit();
		UserDbHelper db = new UserDbHelper(login);
		db.saveUser("bob", "right", "3");
		db.close();
		air.call("startBaiduGameCenter", "KEY12345", "SECRET");
		LoginActivity again = air.open(LoginActivity.class);
		// The new screen picks the remembered server 3, shown by its label, and its login is
		// refused with the unavailable-server toast.
		assertTrue(serverButton(again).getText().toString().startsWith("三区 朱雀"));
		buttons(again).get(1).performClick();
		toast("当前服务器不可用，请选择其他服务器");
		// The sleep and idle give any late answer time to arrive; no login event may exist
		// afterwards.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, air.lastEvent("login"));
	}

	@Test
	public void serverInMaintenanceIsRefusedInTheList() throws Exception {
		LoginActivity login = openLogin(air);
		// The server button opens a dialog listing five servers.
		serverButton(login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView servers = views(list.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(5, servers.getAdapter().getCount());

		((LinearLayout) servers.getChildAt(4)).getChildAt(1).performClick();
		assertEquals("维护服务器不能登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(list.isShowing());

		((LinearLayout) servers.getChildAt(3)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.isShowing());
		assertTrue(serverButton(login).getText().toString().startsWith("二区 白虎"));

		// With every recommend flag set to 'N', a newly opened list is expected to hold three
		// rows.
		for (ServerInfo server : BaiduGameProxy.getInstance().getServerList()) {
			server.setRecommend("N");
		}
		serverButton(login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list = ShadowDialog.getLatestDialog();
		servers = views(list.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals(3, servers.getAdapter().getCount());
	}

	@Test
	public void bothScreensDrawTheirImagesAtEveryDensity() throws Exception {
		for (String density : new String[] { "ldpi", "mdpi", "hdpi", "xhdpi" }) {
			// Each density reloads the resources; both screens must then draw a background on
			// every image and every non-checkbox text view, and the first check box must have a
			// nine-patch background.
			RuntimeEnvironment.setQualifiers(density);
			LoginActivity login = openLogin(air);
			assertDrawn(login);
			// The third plain button starts the register screen, which is then created and
			// checked.
			buttons(login).get(2).performClick();
			assertDrawn(air.open(RegisterActivity.class));
		}
	}

	private static void assertDrawn(Activity screen) {
		for (View view : views(screen.getWindow().getDecorView(), View.class)) {
			// && binds tighter than ||, so this matches any ImageView, or a TextView that is not a
			// CheckBox.
			if (view instanceof ImageView || view instanceof TextView && !(view instanceof CheckBox)) {
				assertNotNull(view.toString(), view.getBackground());
			}
		}
		List<CheckBox> boxes = views(screen.getWindow().getDecorView(), CheckBox.class);
		if (!boxes.isEmpty()) {
			assertTrue(boxes.get(0).getBackground() instanceof NinePatchDrawable);
		}
	}

	@Test
	public void unreachableServerGivesTheConnectionToast() throws Exception {
		LoginActivity login = openLogin(air);
		// Stopping the server after the screen has loaded makes the login request fail, which must
		// show the connection toast.
		GameServer.stop();
		inputs(login).get(0).setText("carol");
		inputs(login).get(1).setText("pw");
		buttons(login).get(1).performClick();
		toast("连接异常");
	}
}
