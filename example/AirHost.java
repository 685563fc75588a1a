// The start: stands in for the Adobe AIR runtime's host side, under Robolectric. It starts the game
// server stand-in, builds a plain Activity as the AIR app's, loads the extension, calls each function
// named in -Dcalls='name|arg|arg;name...' and prints what came back and what appeared.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.commonane.BaiduExtension;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Runs under the Robolectric runner, so every Android call below goes to shadowed framework
 * classes.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

	/**
	 * Index of the next entry in the run-wide list of shown dialogs, so each dialog is printed
	 * once, after the call that showed it.
	 */
	private int dialogsSeen;
	/**
	 * Count of toasts already reported; only the latest toast's text is printed, so two toasts
	 * during one settle appear as a single line.
	 */
	private int toastsSeen;
	/**
	 * Index of the next status event to print from the context's growing event list.
	 */
	private int eventsSeen;

	@Test
	public void run() throws Exception {
		// The server starts before anything else and is stopped in finally, so a failing call
		// still stops it.
		GameServer.start();
		try {
			Activity app = Robolectric.buildActivity(Activity.class).setup().get();
			FREExtension extension = new BaiduExtension();
			extension.initialize();
			FREContext context = extension.createContext("");
			// The context gets its activity before any function is looked up or called.
			context.setActivity(app);
			Map<String, FREFunction> functions = context.getFunctions();
			// Empty entries are skipped, so a missing property, a trailing ';' or ';;' runs
			// nothing; for example, -Dcalls='a|x;b' calls a with one argument x and then b with
			// none.
			for (String call : System.getProperty("calls", "").split(";")) {
				if (call.isEmpty()) {
					continue;
				}
				// The -1 limit keeps trailing empty fields: 'f|a|' gives [f, a, ''], so f gets two
				// arguments, the second empty.
				String[] parts = call.split("\\|", -1);
				FREObject[] args = new FREObject[parts.length - 1];
				for (int i = 1; i < parts.length; i++) {
					args[i - 1] = FREObject.newObject(parts[i]);
				}
				// An unknown name prints a marker and the loop goes on to the next call.
				FREFunction function = functions.get(parts[0]);
				System.out.println(parts[0] + " -> "
						+ (function == null ? "(no such function)" : function.call(context, args).getAsString()));
				// Runs the UI thread after each call so that whatever the call caused is printed
				// under its own line.
				settle(context);
			}
			context.dispose();
			extension.dispose();
		} finally {
			GameServer.stop();
		}
	}

	/** Runs the UI thread while background answers arrive, and prints what appeared. */
	private void settle(FREContext context) throws Exception {
		ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
		// Thirty rounds of idle plus a 50 ms sleep give background answers about 1.5 s to arrive,
		// and any activity started meanwhile is created in the round that sees it.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			Intent started = application.getNextStartedActivity();
			if (started != null) {
				open(started);
			}
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			if (dialog instanceof AlertDialog) {
				System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / "
						+ shadowOf((AlertDialog) dialog).getMessage());
			} else {
				// Dialogs that are not alerts have no title and message to read, so the visible
				// texts in their window are printed instead.
				System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
			}
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<String[]> events = context.getStatusEvents();
		for (; eventsSeen < events.size(); eventsSeen++) {
			System.out.println("  event: " + events.get(eventsSeen)[0] + " " + events.get(eventsSeen)[1]);
		}
	}

	/** Android's part: an activity of this app is created; any other intent is only named. */
	private void open(Intent intent) throws Exception {
		// An intent with no component, such as a view intent for a URL, is only printed with its
		// action and data.
		if (intent.getComponent() == null) {
			System.out.println("  started: " + intent.getAction() + " " + intent.getData());
			return;
		}
		String name = intent.getComponent().getClassName();
		System.out.println("  started: " + name);
		// The class must be loadable and must be an Activity, or forName or asSubclass throws and
		// ends the run.
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// The same wait as in settle, so background loads started by the new screen land before
		// its texts are printed.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("  screen: " + texts(activity.getWindow().getDecorView()));
	}

	/**
	 * Collects the non-empty texts of TextViews depth-first in child order, each in brackets;
	 * labels 'A', '' and 'B' give '[A][B]'. Buttons and inputs are TextViews, so their texts are
	 * included.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() > 0 ? "[" + text + "]" : "";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
