/*
 * Builds a full-screen, landscape login screen entirely in code, lets the user pick a game server
 * from an overlay list, and signs in through the game proxy singleton, whose results come back on
 * main-thread Handlers. onCreate builds the view tree and binds listeners. onStart applies layout
 * params, loads the density-specific images, restores saved credentials and picks a default
 * server. onStop recycles those images, so each later onStart must load them again. The fields
 * selectedServer, savedServerId and progressDialog are shared by the click listeners, both
 * handlers and the list dialog. After a successful login, credentials are saved only when the
 * remember box is checked.
 */
package com.baidu.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.game.DialogResourceHolder;
import com.baidu.game.ServerInfo;
import com.baidu.game.UserInfo;
import com.baidu.game.service.BaiduGameProxy;
import com.baidu.game.util.ResourceUtil;
import com.baidu.game.util.StringUtil;
import com.baidu.game.util.UserDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every view is created in code and has no XML layout. Its fields are filled by createFormLayout
 * and createButtonLayout before any other method reads them.
 */
public class LoginActivity extends Activity {
	private RelativeLayout rootLayout;

	private LinearLayout contentLayout;

	private LinearLayout formLayout;

	private LinearLayout buttonContainer;

	private LinearLayout accountRow;

	private LinearLayout passwordRow;

	private LinearLayout rememberContainer;

	private LinearLayout autoLoginContainer;

	private ImageView accountIcon;

	private ImageView passwordIcon;

	private ImageView rememberIcon;

	private ImageView autoLoginIcon;

	private LinearLayout serverRow;

	private LinearLayout loginButtonRow;

	private EditText accountInput;

	private EditText passwordInput;

	private Button serverButton;

	private Button loginButton;

	private Button registerButton;

	/**
	 * Created the first time the login or server button is clicked and reused after that. Both
	 * handlers dismiss it when a reply arrives.
	 */
	private ProgressDialog progressDialog;

	private CheckBox rememberCheckBox;

	private CheckBox autoLoginCheckBox;

	/**
	 * The server the login click uses. It is set by selectDefaultServer, by updateServerButton and
	 * by a click on a list row, and stays null until one of them finds a server.
	 */
	private ServerInfo selectedServer;

	/**
	 * Read from the user database in restoreSavedLogin, and only when the remember flag is set and
	 * a user name is stored. A null or empty value makes server selection fall back to the
	 * recommended server.
	 */
	private String savedServerId;

	private DialogResourceHolder gameDialog;

	/**
	 * Fires when the proxy's loadServers finishes, or straight away when serverClickListener
	 * already has a cached list. It ignores the Message contents and reads the list from the proxy
	 * again.
	 */
	private final Handler serverListHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			List<ServerInfo> itemList = BaiduGameProxy.getInstance()
					.getServerList();
			// An empty or missing list means loading failed. The spinner is already gone, so only
			// a toast is shown and the dialog is not opened.
			if (itemList != null && itemList.size() >= 1) {
				showServerList(itemList);
			} else {
				Toast.makeText(LoginActivity.this, "获取服务器失败，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Receives the outcome of the proxy's login call. what 1 carries a UserInfo in obj and means
	 * success. what -1 carries an error string and means failure. Any other code only dismisses
	 * the spinner.
	 */
	private Handler loginHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (LoginActivity.this.progressDialog != null) {
				LoginActivity.this.progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				UserInfo user = (UserInfo) msg.obj;

				// Saving happens only while the remember box is checked. The user name and server
				// id go to the preferences file, and the password plus server id go to
				// UserDbHelper, keyed by user name. restoreSavedLogin reads both stores back on
				// the next start.
				if (LoginActivity.this.rememberCheckBox.isChecked()) {

					String userName = LoginActivity.this.accountInput.getText()
							.toString().trim();
					String password = LoginActivity.this.passwordInput
							.getText().toString().trim();
					// The remembered server id comes from the returned user, not from
					// selectedServer.
					String serverId = user.getSid();
					SharedPreferences pref = LoginActivity.this
							.getSharedPreferences("BaiduConfig",
									MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("USER_NAME", userName);
					editor.putString("LASTEST_SERVERID", serverId);
					editor.putBoolean("REMEMB_PSD_ISCHECK", true);
					editor.commit();
					UserDbHelper dbHelper = new UserDbHelper(
							LoginActivity.this);
					dbHelper.saveUser(userName, password, serverId);
					dbHelper.close();

				}

				// Cookies are synced before the login callback runs. The activity then finishes,
				// so control returns to the caller of the login flow.
				BaiduGameProxy baidu = BaiduGameProxy.getInstance();
				baidu.syncCookies(LoginActivity.this);
				baidu.getLoginCallback().callback(1, user);
				LoginActivity.this.finish();
				break;

			case -1:
				Log.e("登录异常", String.valueOf(msg.obj));
				String message = (String) msg.obj;
				// A null or empty error string is replaced by a generic network-failure message
				// before the toast is shown.
				if (!StringUtil.isNotEmpty(message))
					message = "登录失败，请检查网络";
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Checks, in order: both trimmed fields are non-empty, a server list has been loaded, a server
	 * is selected, and its status is not 40 or 50. Only if all pass does it show the spinner and
	 * call login, whose reply arrives at loginHandler.
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		public void onClick(final View v) {

			String userName = LoginActivity.this.accountInput.getText()
					.toString().trim();
			String password = LoginActivity.this.passwordInput.getText()
					.toString().trim();

			if ((StringUtil.isEmpty(userName))
					|| (StringUtil.isEmpty(password))) {
				Toast.makeText(LoginActivity.this, "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			BaiduGameProxy baidu = BaiduGameProxy
					.getInstance();
			List<ServerInfo> serverList = baidu
					.getServerList();
			// Even a pre-selected server is refused while the proxy holds no list, for example
			// before the first load completes.
			if ((serverList == null) || (serverList.size() < 1)) {
				Toast.makeText(LoginActivity.this, "请选择服务器",
						Toast.LENGTH_SHORT).show();
				return;
			}
			ServerInfo server = LoginActivity.this.selectedServer;
			if (server == null) {
				Toast.makeText(LoginActivity.this, "请选择服务器",
						Toast.LENGTH_SHORT).show();
			} else {
				int status = server.getStatus();
				// getServerStatusText labels 40 as under maintenance and 50 as disabled. The list
				// dialog refuses the same two codes.
				if ((status == 40) || (status == 50)) {
					Toast.makeText(LoginActivity.this, "当前服务器不可用，请选择其他服务器",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is created lazily. The same instance is then reused for the
				// server-list spinner.
				if (LoginActivity.this.progressDialog == null) {
					LoginActivity.this.progressDialog = new ProgressDialog(
							LoginActivity.this);
				}
				LoginActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				LoginActivity.this.progressDialog.setMessage("正在登录游戏...");

				LoginActivity.this.progressDialog.show();

				baidu
						.login(userName, password, server,
								LoginActivity.this.loginHandler);
			}
		}
	};

	/**
	 * Finishes this screen after starting registration, so Back from there does not return here.
	 */
	private View.OnClickListener registerClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			LoginActivity.this.startActivity(intent);
			LoginActivity.this.finish();
		}
	};

	/**
	 * Shows a spinner, then either asks the proxy to load servers or posts straight to
	 * serverListHandler when a list is cached. Both paths end in the handler, which dismisses the
	 * spinner and opens the list dialog.
	 */
	private View.OnClickListener serverClickListener = new View.OnClickListener() {

		public void onClick(final View v) {
			if (LoginActivity.this.progressDialog == null) {
				LoginActivity.this.progressDialog = new ProgressDialog(
						LoginActivity.this);
			}
			LoginActivity.this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			LoginActivity.this.progressDialog.setMessage("正在获取服务器信息...");

			LoginActivity.this.progressDialog.show();
			BaiduGameProxy baidu = BaiduGameProxy.getInstance();

			List<ServerInfo> serverList = baidu.getServerList();
			if ((serverList == null) || (serverList.size() <= 0)) {
				baidu.loadServers(LoginActivity.this.serverListHandler);
			} else {
				// what and obj are set here, but serverListHandler reads the list from the proxy
				// and does not look at them.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = serverList;
				LoginActivity.this.serverListHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Writes the box state to preferences as soon as it changes, so the next restoreSavedLogin
	 * sees it even if no login happens. It then swaps the box's background image to match.
	 */
	private CompoundButton.OnCheckedChangeListener rememberCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			SharedPreferences pref = LoginActivity.this.getSharedPreferences(
					"BaiduConfig", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();

			if (LoginActivity.this.rememberCheckBox.isChecked()) {
				editor.putBoolean("REMEMB_PSD_ISCHECK", true);
			} else {
				editor.putBoolean("REMEMB_PSD_ISCHECK", false);
			}
			editor.commit();

			LoginActivity.this.updateCheckBoxBackground();
		}
	};

	private Drawable contentBackground;
	private Drawable rootBackground;
	private Drawable inputBackground;
	private Drawable serverButtonBackground;
	private Drawable loginButtonBackground;
	private Drawable registerButtonBackground;
	private Drawable accountLabelBackground;
	private Drawable passwordLabelBackground;
	private Drawable rememberButtonBackground;
	private Drawable autoLoginButtonBackground;
	private Drawable closeButtonBackground;
	private Drawable serverListBackground;
	private NinePatchDrawable uncheckedCheckBoxBackground;
	private NinePatchDrawable checkedCheckBoxBackground;
	private Bitmap uncheckedPointBitmap;
	private Bitmap checkedPointBitmap;
	private Drawable firstItemBackground;
	private Drawable secondItemBackground;
	private Drawable thirdItemBackground;
	private Drawable selectedItemBackground;
	private Drawable extraBackground;

	/**
	 * Tints the pressed view's background while the finger is down. Returning false lets the click
	 * listener still receive the tap.
	 */
	private View.OnTouchListener pressFeedbackListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// An ARGB tint with alpha 0xe0, drawn with SRC_ATOP so it only covers the
				// background's non-transparent pixels.
				v.getBackground().setColorFilter(0xe0f47521,
						PorterDuff.Mode.SRC_ATOP);
				v.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				v.getBackground().clearColorFilter();
				v.invalidate();
				break;
			// Any other action, including move and cancel, also clears the tint. The highlight
			// therefore disappears as soon as the finger moves.
			default:
				v.getBackground().clearColorFilter();
				v.invalidate();
			}

			return false;
		}
	};

	/**
	 * These three fields are replaced each time showServerList runs. The adapter's touch and click
	 * code reads serverListView to map a row to its position.
	 */
	private ListView serverListView;

	private Dialog serverListDialog;

	private ServerListAdapter serverListAdapter;

	/**
	 * Order of entries: the saved server if savedServerId is set and found, otherwise the
	 * recommended one; then the recommended one again; then every server. Example: servers A, B
	 * (recommended), C with no saved id gives [B, B, A, B, C]. With saved id C it gives [C, B, A,
	 * B, C].
	 */
	private void showServerList(List<ServerInfo> itemList) {
		// Entries: the saved (or recommended) server, the recommended one, then all servers.
		ArrayList<ServerInfo> list = new ArrayList<ServerInfo>();
		ServerInfo recommendServer = null;
		for (ServerInfo item : itemList) {
			// Takes the first server flagged "Y". By contrast, selectDefaultServer keeps the last
			// one it meets.
			if (item.getRecommend().equals("Y")) {
				recommendServer = item;
				break;
			}
		}
		// A saved id that matches no server adds nothing here, so the recommended entry moves up
		// to position 0.
		if (StringUtil.isNotEmpty(this.savedServerId)) {
			for (ServerInfo item : itemList) {
				if (item.getServerId().equals(this.savedServerId)) {
					list.add(item);
					break;
				}
			}
		} else if (recommendServer != null) {
			list.add(recommendServer);
		}

		if (recommendServer != null)
			list.add(recommendServer);

		for (ServerInfo item : itemList) {
			list.add(item);
		}

		// A new translucent full-screen dialog is built on every call and is not reused.
		this.serverListDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Runs when a list row calls cancel() after a pick. selectedServer is already set by then,
		// so updateServerButton(null) shows the new choice. onResume is called directly to
		// re-attach the server button's background.
		this.serverListDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						LoginActivity.this.updateServerButton(null);
						LoginActivity.this.onResume();
					}
				});
		this.serverListView = createServerListView();
		this.serverListView.setClickable(true);
		this.serverListView.setDividerHeight(0);
		this.serverListView.setCacheColorHint(Color.TRANSPARENT);
		RelativeLayout layout = buildServerDialogLayout(this.serverListView);
		// The layout's own params, set in buildServerDialogLayout, are passed again so the overlay
		// fills the dialog.
		this.serverListDialog.addContentView(layout, layout.getLayoutParams());
		this.serverListAdapter = new ServerListAdapter(this, list);
		this.serverListView.setAdapter(this.serverListAdapter);
		this.serverListView.setFocusable(false);
		this.serverListDialog.show();
	}

	/**
	 * Layers a dimmed full-screen backdrop, a 300dp-wide list centred in it, and a 30dp close
	 * button in the top-right corner.
	 */
	private RelativeLayout buildServerDialogLayout(ListView list) {
		RelativeLayout layout = new RelativeLayout(this);

		RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		layout.setLayoutParams(ps);
		layout.setBackgroundColor(Color.parseColor("#e0000000"));

		// Lowers the backdrop drawable's alpha on top of the colour's own alpha, so the game
		// screen behind shows through.
		layout.getBackground().setAlpha(150);

		RelativeLayout.LayoutParams listParam = new RelativeLayout.LayoutParams(
				ResourceUtil.dpToPx(this, 300.0F), ViewGroup.LayoutParams.MATCH_PARENT);

		listParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		listParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		listParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		layout.addView(list, listParam);

		ImageButton closeButton = new ImageButton(this);

		closeButton.setBackgroundDrawable(this.closeButtonBackground);

		closeButton.setAlpha(200);

		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(
				ResourceUtil.dpToPx(this, 30.0F), ResourceUtil.dpToPx(this, 30.0F));

		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

		closeButton.setAdjustViewBounds(false);

		closeButton.setLayoutParams(closeParam);

		// dismiss() does not fire the cancel listener, so closing this way leaves the server
		// button text unchanged. It only re-runs onResume.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LoginActivity.this.serverListDialog != null) {
					LoginActivity.this.serverListDialog.dismiss();
					LoginActivity.this.onResume();
				}
			}
		});
		layout.addView(closeButton, closeButton.getLayoutParams());
		return layout;
	}

	/**
	 * Pads the list 20dp at top and bottom and draws it over the list background image loaded in
	 * loadBackgrounds.
	 */
	private ListView createServerListView() {
		ListView view = new ListView(this);
		view
				.setPadding(0, ResourceUtil.dpToPx(this, 20.0F), 0,
						ResourceUtil.dpToPx(this, 20.0F));
		view.setId(android.R.id.list);
		view.setBackgroundDrawable(this.serverListBackground);
		return view;
	}

	/**
	 * Builds the tree rootLayout > contentLayout > (formLayout, buttonContainer) without sizes or
	 * images. Those are applied in onStart.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Log.v("onCreate", "onCreate");

		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The no-title feature has to be requested before setContentView, which is why it precedes
		// the view building below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.formLayout = createFormLayout();
		this.buttonContainer = createButtonLayout();

		this.contentLayout = new LinearLayout(this);
		this.contentLayout.addView(this.formLayout);
		this.contentLayout.addView(this.buttonContainer);
		this.rootLayout = new RelativeLayout(this);

		this.rootLayout.addView(this.contentLayout);

		RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.rootLayout.setLayoutParams(ps);
		setContentView(this.rootLayout);

		// Must come after the builders above, because it dereferences the buttons and the checkbox
		// they create.
		bindListeners();
	}

	public void onRestart() {
		super.onRestart();
	}

	/**
	 * Order matters here. applyLayouts loads the checkbox drawables before restoreSavedLogin may
	 * toggle the box, whose listener redraws it. restoreSavedLogin sets savedServerId before
	 * selectDefaultServer uses it. Images are reloaded on every start because onStop recycles
	 * them.
	 */
	public void onStart() {
		Log.v("onStart", "onStart");
		applyLayouts();
		super.onStart();

		restoreSavedLogin();

		selectDefaultServer();
	}

	/**
	 * With a cached list, it selects the server whose id equals savedServerId, or a recommended
	 * one when no id is saved. With no list, it loads one asynchronously and repeats the same
	 * choice in the callback, showing a toast if loading fails. If nothing matches, the selection
	 * and button text stay as they were.
	 */
	private void selectDefaultServer() {
		BaiduGameProxy baidu = BaiduGameProxy.getInstance();
		List<ServerInfo> serverList = baidu.getServerList();
		if ((serverList != null) && (serverList.size() > 0)) {
			if (StringUtil.isNotEmpty(this.savedServerId)) {
				// This loop has no break, so with duplicate ids or several recommended servers the
				// last match wins.
				for (ServerInfo item : serverList) {
					if (item.getServerId().equals(this.savedServerId)) {
						this.selectedServer = item;
						updateServerButton(item);
					}
				}
			} else {
				for (ServerInfo item : serverList) {
					if (item.getRecommend().equals("Y")) {
						this.selectedServer = item;
						updateServerButton(item);
					}
				}
			}
		} else {
			baidu.loadServers(new Handler() {
				public void handleMessage(Message msg) {
					List<ServerInfo> serverList = BaiduGameProxy.getInstance()
							.getServerList();
					if ((serverList != null) && (serverList.size() > 0)) {
						if (StringUtil.isNotEmpty(LoginActivity.this.savedServerId)) {
							for (ServerInfo item : serverList) {
								if (item.getServerId().equals(
										LoginActivity.this.savedServerId)) {
									LoginActivity.this.selectedServer = item;
									LoginActivity.this.updateServerButton(item);
								}
							}
						} else {
							for (ServerInfo item : serverList)
								if (item.getRecommend().equals("Y")) {
									LoginActivity.this.selectedServer = item;
									LoginActivity.this.updateServerButton(item);
								}
						}
					} else {
						Toast.makeText(LoginActivity.this, "初始化服务器列表失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * A non-null argument becomes the selection. Null re-shows the current selection, and with no
	 * selection at all it picks the first recommended server from the cached list. With none of
	 * these available, the button keeps its text.
	 */
	private void updateServerButton(ServerInfo server) {
		if (server != null) {
			this.selectedServer = server;
			this.serverButton.setText(getServerStatusText(server));
		} else if (this.selectedServer != null) {
			this.serverButton
					.setText(getServerStatusText(this.selectedServer));
		} else {
			BaiduGameProxy baidu = BaiduGameProxy.getInstance();
			List<ServerInfo> serverList = baidu.getServerList();
			if ((serverList != null) && (serverList.size() > 0))
				for (ServerInfo item : serverList)
					if (item.getRecommend().equals("Y")) {
						this.selectedServer = item;
						this.serverButton
								.setText(getServerStatusText(item));
						break;
					}
		}
	}

	/**
	 * With no stored user name, treated as a first run, the remember box defaults to checked.
	 * Otherwise it shows the stored flag. Fields and savedServerId are filled only when the flag
	 * is true and a name exists.
	 */
	private void restoreSavedLogin() {
		SharedPreferences sharedPrefer = getSharedPreferences("BaiduConfig",
				MODE_PRIVATE);
		String userName = sharedPrefer.getString("USER_NAME", "");
		boolean rememberPassword = sharedPrefer.getBoolean(
				"REMEMB_PSD_ISCHECK", false);

		// The empty default passed to getString above stands for "no stored user".
		if (!"".equals(userName)) {
			this.rememberCheckBox.setChecked(rememberPassword);
		} else {
			this.rememberCheckBox.setChecked(true);
		}
		if (rememberPassword && (StringUtil.isNotEmpty(userName))) {
			UserDbHelper dbHelper = new UserDbHelper(this);
			String password = dbHelper.getPassword(userName);
			this.savedServerId = dbHelper.getServerId(userName);
			dbHelper.close();
			this.accountInput.setText(userName);
			this.passwordInput.setText(password);
		}
	}

	private void bindListeners() {
		this.loginButton.setOnClickListener(this.loginClickListener);
		this.loginButton.setOnTouchListener(this.pressFeedbackListener);

		this.registerButton.setOnClickListener(this.registerClickListener);
		this.registerButton.setOnTouchListener(this.pressFeedbackListener);

		this.serverButton.setOnClickListener(this.serverClickListener);
		this.serverButton.setOnTouchListener(this.pressFeedbackListener);

		this.rememberCheckBox
				.setOnCheckedChangeListener(this.rememberCheckedListener);
	}

	/**
	 * Creates a server row and a login row. The login and register buttons get no text, so their
	 * look comes from the backgrounds set in loadBackgrounds. Orientation and sizes are set later
	 * in layoutButtons.
	 */
	private LinearLayout createButtonLayout() {
		LinearLayout layout = new LinearLayout(this);
		this.serverRow = new LinearLayout(this);
		this.loginButtonRow = new LinearLayout(this);

		this.loginButtonRow.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(this.serverRow);
		layout.addView(this.loginButtonRow);

		this.serverButton = new Button(this);
		this.serverButton.setText("请选择服务器");
		this.serverButton.setTextSize(15.0F);
		this.serverButton.setTextColor(Color.WHITE);
		this.serverRow.addView(this.serverButton);

		this.loginButton = new Button(this);
		this.registerButton = new Button(this);

		this.loginButtonRow.addView(this.loginButton);
		this.loginButtonRow.addView(this.registerButton);
		return layout;
	}

	/**
	 * Two horizontal rows, each holding a label image, an input, and a side container. The account
	 * row's container holds the remember box; the password row's holds the auto-login box.
	 */
	private LinearLayout createFormLayout() {
		LinearLayout layout = new LinearLayout(this);
		layout.setBaselineAligned(true);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.accountRow = new LinearLayout(this);
		this.passwordRow = new LinearLayout(this);
		this.accountRow.setOrientation(LinearLayout.HORIZONTAL);
		this.passwordRow.setOrientation(LinearLayout.HORIZONTAL);

		this.accountIcon = new ImageView(this);
		this.accountIcon.setContentDescription("账号：");

		this.accountInput = new EditText(this);
		this.accountInput.setSingleLine(true);
		this.accountInput.setTextSize(14.0F);
		this.accountInput.setTextColor(Color.WHITE);

		this.rememberContainer = new LinearLayout(this);
		// One LayoutParams instance, 110dp wide with a 5dp top margin, is shared by both side
		// containers so they have equal widths.
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(
				ResourceUtil.dpToPx(this, 110.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		containerParam.setMargins(0, ResourceUtil.dpToPx(this, 5.0F), 0,

		0);
		containerParam.weight = 0.0F;
		this.rememberContainer.setLayoutParams(containerParam);
		this.rememberContainer.setOrientation(LinearLayout.HORIZONTAL);

		this.rememberCheckBox = new CheckBox(this);
		// Checked here before bindListeners attaches the listener, so this default writes nothing
		// to preferences.
		this.rememberCheckBox.setChecked(true);

		LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.rememberCheckBox.setLayoutParams(ps);

		this.rememberIcon = new ImageView(this);
		this.rememberIcon.setContentDescription("记住密码");
		this.rememberContainer.addView(this.rememberCheckBox);
		this.rememberContainer.addView(this.rememberIcon);

		this.accountRow.addView(this.accountIcon);
		this.accountRow.addView(this.accountInput);
		this.accountRow.addView(this.rememberContainer);

		this.passwordIcon = new ImageView(this);

		this.passwordIcon.setContentDescription("密码：");

		this.passwordInput = new EditText(this);
		this.passwordInput.setSingleLine(true);
		this.passwordInput.setTextSize(14.0F);
		this.passwordInput.setTextColor(Color.WHITE);
		this.passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		this.autoLoginContainer = new LinearLayout(this);
		this.autoLoginContainer.setLayoutParams(containerParam);

		// INVISIBLE rather than GONE keeps the 110dp slot, so the password input stays the same
		// width as the account input.
		this.autoLoginContainer.setVisibility(View.INVISIBLE);
		this.autoLoginCheckBox = new CheckBox(this);
		this.autoLoginCheckBox.setVisibility(View.INVISIBLE);
		this.autoLoginIcon = new ImageView(this);
		this.autoLoginIcon.setContentDescription("自动登录");

		this.autoLoginContainer.addView(this.autoLoginCheckBox);
		this.autoLoginContainer.addView(this.autoLoginIcon);

		this.passwordRow.addView(this.passwordIcon);
		this.passwordRow.addView(this.passwordInput);

		this.passwordRow.addView(this.autoLoginContainer);
		layout.addView(this.accountRow);
		layout.addView(this.passwordRow);

		return layout;
	}

	/**
	 * Layout params are applied first, then images. updateCheckBoxBackground runs last because it
	 * needs the nine-patch drawables that loadBackgrounds creates.
	 */
	private void applyLayouts() {
		layoutFormFields();
		layoutButtons();
		layoutRoot();

		loadBackgrounds();
		updateCheckBoxBackground();
	}

	/**
	 * Picks an image folder from the screen density and loads each image by file name into a
	 * field. It also attaches each image to its view; the list and dialog images are kept for
	 * later use.
	 */
	private void loadBackgrounds() {
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		String path = ResourceUtil.getDensityFolder(densityDpi);

		this.rootBackground = ResourceUtil.loadDrawable(this,
				path + "bg.jpg");
		this.rootLayout.setBackgroundDrawable(this.rootBackground);

		this.contentBackground = ResourceUtil.loadDrawable(this,
				path + "con_bg.png");
		this.contentLayout.setBackgroundDrawable(this.contentBackground);

		this.inputBackground = ResourceUtil.loadDrawable(this,
				path + "edt_mok.png");
		this.accountInput.setBackgroundDrawable(this.inputBackground);
		this.passwordInput.setBackgroundDrawable(this.inputBackground);

		this.serverButtonBackground = ResourceUtil.loadDrawable(this,
				path + "edt_xfk.png");
		this.serverButton.setBackgroundDrawable(this.serverButtonBackground);

		this.loginButtonBackground = ResourceUtil.loadDrawable(this,
				path + "btn_jryx.png");
		this.loginButton.setBackgroundDrawable(this.loginButtonBackground);

		this.registerButtonBackground = ResourceUtil.loadDrawable(this,
				path + "btn_zczh.png");
		this.registerButton.setBackgroundDrawable(this.registerButtonBackground);

		this.accountLabelBackground = ResourceUtil.loadDrawable(this,
				path + "tv_zh.png");
		this.accountIcon.setBackgroundDrawable(this.accountLabelBackground);
		this.passwordLabelBackground = ResourceUtil.loadDrawable(this,
				path + "tv_mm.png");
		this.passwordIcon.setBackgroundDrawable(this.passwordLabelBackground);

		this.rememberButtonBackground = ResourceUtil.loadDrawable(this,
				path + "btn_jzmm.png");
		this.rememberIcon
				.setBackgroundDrawable(this.rememberButtonBackground);
		this.autoLoginButtonBackground = ResourceUtil.loadDrawable(this,
				path + "btn_zddl.png");
		this.autoLoginIcon
				.setBackgroundDrawable(this.autoLoginButtonBackground);

		this.uncheckedPointBitmap = ResourceUtil.loadBitmap(this,
				path + "btn_point.9.png");
		this.checkedPointBitmap = ResourceUtil.loadBitmap(this,
				path + "btn_point1.9.png");

		// Both checkbox images are wrapped as NinePatchDrawable, each from its own bitmap and
		// chunk. The empty Rect gives the drawables zero padding.
		byte[] chunk = this.uncheckedPointBitmap.getNinePatchChunk();
		NinePatch.isNinePatchChunk(chunk);

		this.uncheckedCheckBoxBackground = new NinePatchDrawable(
				this.uncheckedPointBitmap, chunk, new Rect(), null);

		chunk = this.checkedPointBitmap.getNinePatchChunk();
		NinePatch.isNinePatchChunk(chunk);

		this.checkedCheckBoxBackground = new NinePatchDrawable(
				this.checkedPointBitmap, chunk, new Rect(), null);

		this.closeButtonBackground = ResourceUtil.loadDrawable(this,
				path + "btn_close.png");

		this.serverListBackground = ResourceUtil.loadDrawable(this,
				path + "xf_bg.png");

		this.firstItemBackground = ResourceUtil.loadDrawable(this,
				path + "xf_zjdl.png");

		this.secondItemBackground = ResourceUtil.loadDrawable(this,
				path + "xf_tj.png");

		this.thirdItemBackground = ResourceUtil.loadDrawable(this,
				path + "xf_qb.png");

		this.selectedItemBackground = ResourceUtil.loadDrawable(this,
				path + "edt_xfk1.png");

	}

	/**
	 * Sets the form's sizes. Rows are 35dp high. Label and side images are 65x28dp, and the
	 * checkbox is 33x30dp. The edit fields use width 0 with weight 1, so they fill whatever the
	 * fixed-width label and the 110dp side container leave in the row.
	 */
	private void layoutFormFields() {
		LinearLayout.LayoutParams formParam = ResourceUtil.createLayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this,
				50, 70, 50, 0);

		this.formLayout.setLayoutParams(formParam);

		LinearLayout.LayoutParams rowParam = ResourceUtil.createLayoutParams(
				-1, ResourceUtil.dpToPx(this, 35.0F), this, 0, 5,

				0, 0);

		this.accountRow.setLayoutParams(rowParam);
		this.passwordRow.setLayoutParams(rowParam);

		LinearLayout.LayoutParams iconParam = ResourceUtil
				.createLayoutParams(ResourceUtil.dpToPx(this, 65.0F),

				ResourceUtil.dpToPx(this, 28.0F), this, 0, 0, 5,

				0);

		iconParam.gravity = Gravity.CENTER;
		this.accountIcon.setLayoutParams(iconParam);
		this.passwordIcon.setLayoutParams(iconParam);

		LinearLayout.LayoutParams smallIconParam = ResourceUtil
				.createLayoutParams(ResourceUtil.dpToPx(this, 65.0F),

				ResourceUtil.dpToPx(this, 28.0F), this, 0, 5,

				0, 5);

		smallIconParam.gravity = Gravity.CENTER;
		this.rememberIcon.setLayoutParams(smallIconParam);
		this.autoLoginIcon.setLayoutParams(smallIconParam);

		LinearLayout.LayoutParams checkboxParam = ResourceUtil
				.createLayoutParams(ResourceUtil.dpToPx(this, 33.0F),

				ResourceUtil.dpToPx(this, 30.0F), this, 0, 0, 0,

				0);

		checkboxParam.gravity = Gravity.CENTER;
		this.rememberCheckBox.setLayoutParams(checkboxParam);
		this.autoLoginCheckBox.setLayoutParams(checkboxParam);

		LinearLayout.LayoutParams editParam = ResourceUtil
				.createLayoutParams(0,

				ResourceUtil.dpToPx(this, 35.0F), this, 0, 0,

				0, 0);

		editParam.gravity = Gravity.CENTER_VERTICAL;
		editParam.weight = 1.0F;

		this.accountInput.setLayoutParams(editParam);

		this.accountInput.setPadding(ResourceUtil.dpToPx(this, 5.0F),
				ResourceUtil.dpToPx(this, 5.0F), 0, 0);

		this.passwordInput.setLayoutParams(editParam);

		this.passwordInput.setPadding(ResourceUtil.dpToPx(this, 5.0F),
				ResourceUtil.dpToPx(this, 5.0F), 0, 0);
	}

	/**
	 * Stacks the server row above the login row. The server button is 40dp high. The login and
	 * register buttons each have weight 1, so they share the row's spare width equally.
	 */
	private void layoutButtons() {
		LinearLayout.LayoutParams buttonParam = ResourceUtil
				.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, this, 50, 5,

				50, 10);

		this.buttonContainer.setOrientation(LinearLayout.VERTICAL);
		this.buttonContainer.setLayoutParams(buttonParam);
		LinearLayout.LayoutParams rowPadding = ResourceUtil
				.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, this, 20, 0,

				20, 0);

		this.serverRow.setLayoutParams(rowPadding);
		LinearLayout.LayoutParams loginRowParam = ResourceUtil
				.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, this, 15, 5,

				15, 10);

		this.loginButtonRow.setLayoutParams(loginRowParam);
		LinearLayout.LayoutParams serverParam = ResourceUtil
				.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,

				ResourceUtil.dpToPx(this, 40.0F), this, 0, 10,

				0, 0);

		this.serverButton.setLayoutParams(serverParam);

		this.serverButton.setPadding(0, ResourceUtil.dpToPx(this, 5.0F), 0, 0);

		LinearLayout.LayoutParams loginParam = ResourceUtil
				.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,

				ResourceUtil.dpToPx(this, 35.0F), this, 0, 5,

				10, 5);

		loginParam.weight = 1.0F;
		this.loginButton.setLayoutParams(loginParam);

		LinearLayout.LayoutParams registerParam = ResourceUtil
				.createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,

				ResourceUtil.dpToPx(this, 35.0F), this, 10, 5,

				0, 5);

		registerParam.weight = 1.0F;
		this.registerButton.setLayoutParams(registerParam);
	}

	/**
	 * The central panel has a fixed 440x300dp size and is centred in the root, whatever the screen
	 * size.
	 */
	private void layoutRoot() {
		RelativeLayout.LayoutParams contentParam = createCenteredParams(40,
				40, 40, 0);

		this.contentLayout.setLayoutParams(contentParam);
		this.contentLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Replaces the box's own mark with a transparent drawable, so the checked state is shown only
	 * by swapping between the two nine-patch backgrounds.
	 */
	private void updateCheckBoxBackground() {
		Drawable checkDrawable = new ColorDrawable(Color.TRANSPARENT);

		this.rememberCheckBox.setButtonDrawable(checkDrawable);
		if (this.rememberCheckBox.isChecked()) {
			this.rememberCheckBox
					.setBackgroundDrawable(this.checkedCheckBoxBackground);
		} else {
			this.rememberCheckBox
					.setBackgroundDrawable(this.uncheckedCheckBoxBackground);
		}
	}

	/**
	 * Returns params for a 440x300dp child centred in a RelativeLayout. The four margin arguments
	 * are given in dp and converted to pixels here.
	 */
	private RelativeLayout.LayoutParams createCenteredParams(int left, int top,
			int right, int bottom) {
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ResourceUtil.dpToPx(this, 440.0F),

				ResourceUtil.dpToPx(this, 300.0F));
		param.setMargins(ResourceUtil.dpToPx(this, left), ResourceUtil.dpToPx(this, top),
				ResourceUtil.dpToPx(this, right), ResourceUtil.dpToPx(this, bottom));

		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		return param;
	}

	public void onResume() {
		Log.v("onResume", "onResume");
		// List rows also use the same serverButtonBackground instance, which moves the drawable's
		// callback to them. Clearing and then re-setting it makes the server button take the
		// drawable again.
		this.serverButton.setBackgroundDrawable(null);
		this.serverButton.setBackgroundDrawable(this.serverButtonBackground);
		super.onResume();
	}

	public void onPause() {
		Log.v("onPause", "onPause");
		super.onPause();
	}

	/**
	 * Recycles the bitmap behind each drawable that loadBackgrounds creates, casting each one to
	 * BitmapDrawable. The two nine-patch drawables are set to null along with their bitmaps. None
	 * of these images may be drawn again until onStart reloads them.
	 */
	public void onStop() {
		Log.v("onStop", "onStop");
		if (this.contentBackground != null) {
			((BitmapDrawable) this.contentBackground).getBitmap().recycle();
		}
		if (this.rootBackground != null) {
			((BitmapDrawable) this.rootBackground).getBitmap().recycle();
		}
		if (this.inputBackground != null) {
			((BitmapDrawable) this.inputBackground).getBitmap().recycle();
		}
		if (this.serverButtonBackground != null) {
			((BitmapDrawable) this.serverButtonBackground).getBitmap()
					.recycle();
		}
		if (this.loginButtonBackground != null) {
			((BitmapDrawable) this.loginButtonBackground).getBitmap()
					.recycle();
		}
		if (this.registerButtonBackground != null) {
			((BitmapDrawable) this.registerButtonBackground).getBitmap()
					.recycle();
		}
		if (this.accountLabelBackground != null) {
			((BitmapDrawable) this.accountLabelBackground).getBitmap()
					.recycle();
		}
		if (this.passwordLabelBackground != null) {
			((BitmapDrawable) this.passwordLabelBackground).getBitmap()
					.recycle();
		}
		if (this.checkedPointBitmap != null) {
			this.checkedPointBitmap.recycle();
			this.checkedCheckBoxBackground = null;
		}
		if (this.uncheckedPointBitmap != null) {
			this.uncheckedPointBitmap.recycle();
			this.uncheckedCheckBoxBackground = null;
		}
		if (this.rememberButtonBackground != null) {
			((BitmapDrawable) this.rememberButtonBackground).getBitmap()
					.recycle();
		}
		if (this.autoLoginButtonBackground != null) {
			((BitmapDrawable) this.autoLoginButtonBackground).getBitmap()
					.recycle();
		}
		if (this.closeButtonBackground != null) {
			((BitmapDrawable) this.closeButtonBackground).getBitmap()
					.recycle();
		}
		if (this.serverListBackground != null) {
			((BitmapDrawable) this.serverListBackground).getBitmap()
					.recycle();
		}
		if (this.firstItemBackground != null) {
			((BitmapDrawable) this.firstItemBackground).getBitmap().recycle();
		}

		if (this.secondItemBackground != null) {
			((BitmapDrawable) this.secondItemBackground).getBitmap()
					.recycle();
		}
		if (this.thirdItemBackground != null) {
			((BitmapDrawable) this.thirdItemBackground).getBitmap().recycle();
		}
		if (this.selectedItemBackground != null) {
			((BitmapDrawable) this.selectedItemBackground).getBitmap()
					.recycle();
		}

		if (this.extraBackground != null) {
			((BitmapDrawable) this.extraBackground).getBitmap().recycle();
		}
		// Dismissed only if something has set it; the code shown never assigns it.
		if (this.gameDialog != null) {
			this.gameDialog.dismiss();
		}
		super.onStop();
	}

	public void onDestroy() {
		Log.v("onDestroy", "onDestroy");
		super.onDestroy();
	}

	/**
	 * Only the first Back press, with repeat count 0, finishes the screen and is consumed. Repeats
	 * from a held key and all other keys return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			isReturn = true;
		} else {
			isReturn = false;
		}
		return isReturn;
	}

	/**
	 * Appends a status suffix to the server name. Codes 1 and 2 share a label, as do 20 and 30. A
	 * code with no case returns an empty string, which leaves the button blank.
	 */
	private String getServerStatusText(ServerInfo serverInfo) {
		String text = "";
		int status = serverInfo.getStatus();
		switch (status) {
		case 0:
			text = serverInfo.getServerName() + " (未启用)";
			break;
		case 2:
			text = serverInfo.getServerName() + " (即将开启)";
			break;
		case 1:
			text = serverInfo.getServerName() + " (即将开启)";
			break;
		case 10:
			text = serverInfo.getServerName() + " (正常)";
			break;
		case 20:
			text = serverInfo.getServerName() + " (火爆)";
			break;
		case 30:
			text = serverInfo.getServerName() + " (火爆)";
			break;
		case 40:
			text = serverInfo.getServerName() + " (维护中)";
			break;
		case 41:
			text = serverInfo.getServerName() + " (封测)";
			break;
		case 50:
			text = serverInfo.getServerName() + " (停用)";
		}

		return text;
	}

	/**
	 * Each row is a vertical LinearLayout. Child 0 is a header image button, shown only at
	 * positions 0 to 2. Child 1 is the server button. The touch and click handlers find the row's
	 * position through the parent and depend on this child order.
	 */
	class ServerListAdapter extends BaseAdapter {
		private List<ServerInfo> servers;

		private Context context;

		/**
		 * Shared by every row's server button. The first row tints its own background. Other rows
		 * swap to the highlight image while pressed and back to the normal image afterwards.
		 * Returning false lets the click listener run.
		 */
		private View.OnTouchListener itemTouchListener = new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The position is looked up from the row, the button's parent, because the
				// ListView tracks positions by row view.
				int position = LoginActivity.this.serverListView
						.getPositionForView((View) v.getParent());
				Button button = (Button) ((LinearLayout) v.getParent())
						.getChildAt(1);
				Log.v("OnTouch", button.getText().toString());
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (position == 0) {
						button.getBackground().setColorFilter(0xe0f47521,
								PorterDuff.Mode.SRC_ATOP);
						button.invalidate();
					} else {
						button
								.setBackgroundDrawable(LoginActivity.this.selectedItemBackground);
					}
					break;

				case MotionEvent.ACTION_UP:
					if (position == 0) {
						button.getBackground().clearColorFilter();
						button.invalidate();
					} else {
						button
								.setBackgroundDrawable(LoginActivity.this.serverButtonBackground);
						button.invalidate();
					}
					break;

				default:
					if (position == 0) {
						button.getBackground().clearColorFilter();
						button.invalidate();
					} else {
						button
								.setBackgroundDrawable(LoginActivity.this.serverButtonBackground);
					}
					break;
				}

				return false;
			}
		};

		public ServerListAdapter(Context context, List<ServerInfo> data) {
			this.servers = data;

			this.context = context;
		}

		public Object getItem(int position) {
			return this.servers.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is built on every call, and the passed-in view is not used.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			LinearLayout layout = new LinearLayout(this.context);

			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,

			ViewGroup.LayoutParams.MATCH_PARENT);

			layout.setLayoutParams(param);
			layout.setOrientation(LinearLayout.VERTICAL);
			ServerInfo item = this.servers.get(position);
			Button tvButton = new Button(this.context);
			tvButton.setFocusable(false);

			LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
					ResourceUtil.dpToPx(LoginActivity.this, 70.0F),
					ResourceUtil.dpToPx(this.context, 20.0F));

			tvParam.gravity = Gravity.CENTER;
			tvButton.setLayoutParams(tvParam);

			// Positions 0, 1 and 2 each get their own header image; position 0's header is 60dp
			// wide instead of 70dp. Later rows hide the header with GONE, so it takes no space.
			switch (position) {
			case 0:
				tvButton.getLayoutParams().width = ResourceUtil.dpToPx(
						LoginActivity.this, 60.0F);
				tvButton
						.setBackgroundDrawable(LoginActivity.this.firstItemBackground);

				break;

			case 1:
				tvButton
						.setBackgroundDrawable(LoginActivity.this.secondItemBackground);

				break;

			case 2:
				tvButton
						.setBackgroundDrawable(LoginActivity.this.thirdItemBackground);

				break;

			default:
				tvButton.setVisibility(View.GONE);
			}

			layout.addView(tvButton);

			Button button = new Button(this.context);

			button
					.setText(LoginActivity.this
							.getServerStatusText(item));
			button.setTextColor(Color.WHITE);
			button.setTextSize(14.0F);

			button.setOnClickListener(new View.OnClickListener() {

				// Status 40 or 50 shows an alert whose confirm button does nothing, and the dialog
				// stays open. Any other status becomes selectedServer and cancels the dialog,
				// which runs its cancel listener to refresh the server button.
				public void onClick(View v) {
					LinearLayout row = (LinearLayout) v.getParent();

					int position = LoginActivity.this.serverListView
							.getPositionForView(row);

					Button button = (Button) row.getChildAt(1);

					ServerInfo selectServer = (ServerInfo) LoginActivity.ServerListAdapter.this
							.getItem(position);
					int status = selectServer.getStatus();
					if (40 == status) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoginActivity.this);
						builder.setTitle("提示");

						builder.setMessage("维护服务器不能登录");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								});
						builder.show();
					} else if (50 == status) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoginActivity.this);

						builder.setTitle("提示");

						builder.setMessage("停用服务器不能登录");

						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								});
						builder.show();
					} else {
						LoginActivity.this.selectedServer = ((ServerInfo) LoginActivity.ServerListAdapter.this
								.getItem(position));
						if (LoginActivity.this.serverListDialog.isShowing())
							LoginActivity.this.serverListDialog.cancel();
					}
				}
			});
			button
					.setOnTouchListener(LoginActivity.ServerListAdapter.this.itemTouchListener);

			LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(this.context, 35.0F));

			buttonParam.setMargins(ResourceUtil.dpToPx(this.context, 10.0F),
					ResourceUtil.dpToPx(this.context, 5.0F),
					ResourceUtil.dpToPx(this.context, 10.0F),
					ResourceUtil.dpToPx(this.context, 5.0F));

			buttonParam.gravity = Gravity.CENTER;
			button.setLayoutParams(buttonParam);

			// The first row is drawn highlighted. It shows the saved server, or the recommended
			// one when no server id is saved.
			if (position == 0) {
				button
						.setBackgroundDrawable(LoginActivity.this.selectedItemBackground);
			} else {
				button
						.setBackgroundDrawable(LoginActivity.this.serverButtonBackground);
			}
			layout.addView(button);

			return layout;
		}

		/**
		 * Counts the entries built in showServerList, including the repeated recommended entries.
		 */
		public int getCount() {
			return this.servers.size();
		}
	}
}
