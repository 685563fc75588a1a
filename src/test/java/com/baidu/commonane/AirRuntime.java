package com.baidu.commonane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.alipay.android.c;
import com.baidu.game.service.BaiduGameProxy;

import gameserver.GameServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test rule: the AIR runtime's side. It starts the game server stand-in, loads the extension onto a
 * plain activity as the runtime does, and calls its functions by name.
 */
public class AirRuntime extends ExternalResource {

	public Activity app;

	public FREContext context;

	@Override
	protected void before() throws Throwable {
		// The reset runs before and after each test, so no proxy state leaks between tests.
		resetProxy();
		GameServer.start();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		context = new BaiduExtension().createContext("");
		context.setActivity(app);
	}

	@Override
	protected void after() {
		GameServer.stop();
		c.setPaid(false);
		resetProxy();
	}

	/** The SDK keeps one proxy per process; each test starts as a fresh process would. */
	private static void resetProxy() {
		try {
			// The proxy's static "instance" field is cleared by reflection; there is no public
			// reset.
			Field instance = BaiduGameProxy.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The function must exist under this name, or this throws.
	 */
	public String call(String name, String... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = FREObject.newObject(args[i]);
		}
		return context.getFunctions().get(name).call(context, objects).getAsString();
	}

	/** Creates the activity that was started last, as Android would. */
	public <T extends Activity> T open(Class<T> type) {
		// Takes the oldest not-yet-consumed started intent and fails unless it names exactly this
		// type.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the UI thread until the condition holds, while background requests answer. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to about 5 s (200 × 25 ms). The looper is idled before each check, so posted replies
		// are seen.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** The status event with this code, waiting for it to arrive. */
	public String event(final String code) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lastEvent(code) != null;
			}
		});
		return lastEvent(code);
	}

	public String lastEvent(String code) {
		// The latest event with this code wins; null if none arrived.
		String level = null;
		for (String[] event : context.getStatusEvents()) {
			if (event[0].equals(code)) {
				level = event[1];
			}
		}
		return level;
	}

	/** The views of a type in the activity's window, in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		// Pre-order: the root first, then children in layout order, so indexes follow the screen
		// from top to bottom.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
