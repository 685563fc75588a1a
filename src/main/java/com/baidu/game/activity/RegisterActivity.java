/*
 * Builds a landscape, full-screen registration form in code: user name, password and
 * repeat-password rows with label icons, plus back and confirm buttons. onCreate builds the view
 * tree, and onStart sizes it and loads the background images, which onStop recycles again. Confirm
 * picks a recommended server and passes the input to the proxy returned by getInstance(), which
 * reports back through resultHandler. On success the handler stores the name and server id in
 * preferences and a local user database, syncs cookies, runs the login callback and closes the
 * screen. Back, from the button or the key, reopens LoginActivity.
 */
package com.baidu.game.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.game.UserInfo;
import com.baidu.game.ServerInfo;
import com.baidu.game.service.BaiduGameProxy;
import com.baidu.game.util.UserDbHelper;
import com.baidu.game.util.ResourceUtil;

import java.util.List;

public class RegisterActivity extends Activity
{
	/**
	 * Row containers built in onCreate; layoutRows gives them their margins and sizes later, in
	 * onStart.
	 */
	private LinearLayout usernameRow;
	private LinearLayout passwordRow;
	private LinearLayout repasswordRow;

	private LinearLayout contentLayout;
	private RelativeLayout rootLayout;
	private LinearLayout buttonLayout;

	private ImageView usernameIcon;
	private ImageView passwordIcon;
	private ImageView repasswordIcon;

	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText repasswordEdit;

	private Button confirmButton;
	private Button backButton;

	/**
	 * Loaded images are kept in fields only so onStop can recycle their bitmaps; applyBackgrounds
	 * fills them on each onStart.
	 */
	private Drawable contentBackground;
	private Drawable background;
	private Drawable editBackground;
	private Drawable usernameLabelDrawable;
	private Drawable passwordLabelDrawable;
	private Drawable repasswordLabelDrawable;
	private Drawable backButtonDrawable;
	private Drawable confirmButtonDrawable;

	/**
	 * Created lazily on the first confirm and reused after that; resultHandler dismisses it before
	 * acting on any result.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 确认注册 事件listener
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The password and repeat password are sent exactly as typed, untrimmed, and the proxy
			// receives both.
			BaiduGameProxy baidu = BaiduGameProxy.getInstance();
			String userName = usernameEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String repassword = repasswordEdit.getText().toString();
			// When several servers are marked "Y" the loop keeps the last one. With a null list or
			// no marked entry, server stays null and is passed on as null.
			List<ServerInfo> list = baidu.getServerList();
			ServerInfo server = null;
			if (list != null)
				for (ServerInfo item : list)
				{
					if ("Y".equals(item.getRecommend()))
					{
						server = item;
					}
				}
			// The dialog is shown before the request starts, so it covers the time until
			// resultHandler receives a message.
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(RegisterActivity.this);
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在注册...");
			progressDialog.show();
			baidu.register(userName, password, repassword, server, resultHandler);
		}
	};

	/**
	 * 返回 事件listener
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Opens LoginActivity and finishes this one, so the registration screen is not left on
			// the back stack.
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * can touch the views. It expects what == 1 with a UserInfo in obj, or what == -1 with a
	 * String message in obj; any other code only dismisses the dialog.
	 */
	private Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			switch (msg.what)
			{
			case 1:
				UserInfo user = (UserInfo) msg.obj;
				BaiduGameProxy baidu = BaiduGameProxy.getInstance();
				// Unlike the values sent to register, the name and password saved here are
				// trimmed.
				String userName = usernameEdit.getText().toString().trim();
				String password = passwordEdit.getText().toString().trim();
				String serverId = user.getSid();
				// Records the new name and the server id from the returned user in the private
				// preferences file. commit() writes synchronously before the database save.
				SharedPreferences pref = getSharedPreferences("BaiduConfig",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("USER_NAME", userName);
				editor.putString("LASTEST_SERVERID", serverId);
				editor.commit();
				// The helper is closed right after saving, so each success opens and releases its
				// own connection.
				UserDbHelper dbHelper = new UserDbHelper(RegisterActivity.this);
				dbHelper.saveUser(userName, password, serverId);
				dbHelper.close();
				baidu.syncCookies(RegisterActivity.this);
				// The login callback receives the same success code, 1, and the new user, so
				// callers treat a registration like a login.
				baidu.getLoginCallback().callback(msg.what, user);
				RegisterActivity.this.finish();
				break;

			// The failure message in obj is shown as-is in a short toast, and the screen stays
			// open so the user can retry.
			case -1:
				String value = (String) msg.obj;
				Toast.makeText(RegisterActivity.this, value, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Forces landscape and hides the title bar and status bar. requestWindowFeature must run
		// before setContentView at the end of this method.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The row builders also assign the icon, edit and button fields, so they must run before
		// the listeners below are attached.
		usernameRow = createUsernameRow();
		passwordRow = createPasswordRow();
		repasswordRow = createRepasswordRow();
		buttonLayout = createButtonRow();
		contentLayout = new LinearLayout(this);
		contentLayout.addView(usernameRow);
		contentLayout.addView(passwordRow);
		contentLayout.addView(repasswordRow);
		contentLayout.addView(buttonLayout);

		rootLayout = new RelativeLayout(this);
		rootLayout.addView(contentLayout);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		confirmButton.setOnClickListener(confirmClickListener);
		backButton.setOnClickListener(backClickListener);

		// The tint is applied on press and cleared on release or cancel, giving pressed feedback
		// to a plain image background. Returning false lets the normal click handling still run
		// onClick.
		confirmButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
					view.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					view.getBackground().clearColorFilter();
					view.invalidate();
					break;
				}
				return false;
			}
		});
		// Same press-tint behaviour as the confirm button. It relies on applyBackgrounds having
		// already set a background, otherwise getBackground() would be null.
		backButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					view.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
					view.invalidate();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					view.getBackground().clearColorFilter();
					view.invalidate();
					break;
				}
				return false;
			}
		});
		setContentView(rootLayout);
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onStart()
	{
		// Sizing and images run on every start, after the view tree from onCreate is in place.
		// Images are reloaded here because onStop recycles their bitmaps.
		layoutRows();
		layoutButtons();
		layoutContent();
		applyBackgrounds();
		super.onStart();
	}

	/**
	 * 动态添加用户名行
	 * 
	 * @return LinearLayout
	 */
	private LinearLayout createUsernameRow()
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		usernameIcon = new ImageView(this);
		usernameEdit = new EditText(this);
		// The field keeps one line, with 14-unit white text drawn over the image background set
		// later.
		usernameEdit.setSingleLine(true);
		usernameEdit.setHint(ResourceUtil.getProperty("username_hint"));
		usernameEdit.setTextSize(14);
		usernameEdit.setTextColor(Color.WHITE);
		layout.addView(usernameIcon);
		layout.addView(usernameEdit);
		return layout;
	}

	/**
	 * 动态添加密码行
	 * 
	 * @return LinearLayout
	 */
	private LinearLayout createPasswordRow()
	{

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		passwordIcon = new ImageView(this);

		passwordEdit = new EditText(this);
		passwordEdit.setSingleLine(true);
		// The transformation method masks the text while it is shown, and the password input type
		// also stops keyboards from suggesting or learning the text.
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setHint(ResourceUtil.getProperty("password_hint"));
		passwordEdit.setTextSize(14);
		passwordEdit.setTextColor(Color.WHITE);

		layout.addView(passwordIcon);
		layout.addView(passwordEdit);

		return layout;
	}

	/**
	 * 动态添加重复密码行
	 * 
	 * @return LinearLayout
	 */
	private LinearLayout createRepasswordRow()
	{

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		repasswordIcon = new ImageView(this);
		repasswordEdit = new EditText(this);
		repasswordEdit.setSingleLine(true);
		repasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		repasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		repasswordEdit.setHint(ResourceUtil.getProperty("re_password_hint"));
		repasswordEdit.setTextSize(14);
		repasswordEdit.setTextColor(Color.WHITE);

		layout.addView(repasswordIcon);
		layout.addView(repasswordEdit);

		return layout;
	}

	/**
	 * 动态添加确认按钮行
	 * 
	 * @return LinearLayout
	 */
	private LinearLayout createButtonRow()
	{

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		confirmButton = new Button(this);
		backButton = new Button(this);
		// The back button is added first, so it appears to the left of confirm.
		layout.addView(backButton);
		layout.addView(confirmButton);

		return layout;
	}

	/**
	 * 设置各个控件背景
	 */
	private void applyBackgrounds()
	{
		// The density folder for the screen's dpi becomes a prefix for every image file name
		// below, so each image is picked for the device's density.
		String path = ResourceUtil.getDensityFolder(getResources().getDisplayMetrics().densityDpi);
		background = ResourceUtil.loadDrawable(this, path + "bg.jpg");
		rootLayout.setBackgroundDrawable(background);

		contentBackground = ResourceUtil.loadDrawable(this, path + "con_bg.png");
		contentLayout.setBackgroundDrawable(contentBackground);

		// One drawable instance is shared by all three edit fields, so it is recycled only once in
		// onStop.
		editBackground = ResourceUtil.loadDrawable(this, path + "edt_mok.png");
		usernameEdit.setBackgroundDrawable(editBackground);
		passwordEdit.setBackgroundDrawable(editBackground);
		repasswordEdit.setBackgroundDrawable(editBackground);

		usernameLabelDrawable = ResourceUtil.loadDrawable(this, path + "tv_yxzh.png");
		usernameIcon.setBackgroundDrawable(usernameLabelDrawable);

		passwordLabelDrawable = ResourceUtil.loadDrawable(this, path + "tv_srmm.png");
		passwordIcon.setBackgroundDrawable(passwordLabelDrawable);

		repasswordLabelDrawable = ResourceUtil.loadDrawable(this, path + "tv_qrmm.png");
		repasswordIcon.setBackgroundDrawable(repasswordLabelDrawable);

		confirmButtonDrawable = ResourceUtil.loadDrawable(this, path + "btn_qr.png");
		confirmButton.setBackgroundDrawable(confirmButtonDrawable);

		backButtonDrawable = ResourceUtil.loadDrawable(this, path + "btn_fh.png");
		backButton.setBackgroundDrawable(backButtonDrawable);
	}

	/**
	 * 布局用户名、密码、重复密码行
	 */
	private void layoutRows()
	{
		int left = 50;
		int top = 70;
		int right = 50;
		// The first row gets a larger top offset (70) to push the form down. The password and
		// repeat rows share one params object with a top of 10.
		LayoutParams params = ResourceUtil.createLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, this, left, top, right, 0);
		usernameRow.setLayoutParams(params);
		params = ResourceUtil.createLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, this, left, 10, right, 0);
		passwordRow.setLayoutParams(params);
		repasswordRow.setLayoutParams(params);

		LayoutParams iconParams = ResourceUtil.createLayoutParams(ResourceUtil.dpToPx(this, 80),
				ResourceUtil.dpToPx(this, 30), this, 0, ResourceUtil.dpToPx(this, 5), 0, 0);
		usernameIcon.setLayoutParams(iconParams);
		passwordIcon.setLayoutParams(iconParams);
		repasswordIcon.setLayoutParams(iconParams);

		// A width of 0 with weight 1 makes each edit field take all the row width the 80 dp icon
		// leaves.
		LayoutParams editParams = ResourceUtil.createLayoutParams(ResourceUtil.dpToPx(this, 0),
				ResourceUtil.dpToPx(this, 35), this, 5, 0, 0, 0);
		editParams.weight = 1;
		usernameEdit.setLayoutParams(editParams);
		// The padding is reset for each field after its params are set, shifting the text 5 dp
		// right and 5 dp down inside the image background.
		usernameEdit.setPadding(ResourceUtil.dpToPx(this, 5), ResourceUtil.dpToPx(this, 5), 0, 0);
		passwordEdit.setLayoutParams(editParams);
		passwordEdit.setPadding(ResourceUtil.dpToPx(this, 5), ResourceUtil.dpToPx(this, 5), 0, 0);
		repasswordEdit.setLayoutParams(editParams);
		repasswordEdit.setPadding(ResourceUtil.dpToPx(this, 5), ResourceUtil.dpToPx(this, 5), 0, 0);
	}

	/**
	 * 添加按钮布局
	 */
	private void layoutButtons()
	{

		LayoutParams params = ResourceUtil.createLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, this, 60, 15, 60, 20);
		params.gravity = Gravity.CENTER;
		buttonLayout.setLayoutParams(params);

		LayoutParams buttonParams = ResourceUtil.createLayoutParams(LayoutParams.WRAP_CONTENT,
				ResourceUtil.dpToPx(this, 35), this, 10, 0, 10, 0);
		// Both buttons share one params object with equal weight, so they split the row width
		// evenly after their 10-unit side margins.
		buttonParams.weight = 1;
		backButton.setLayoutParams(buttonParams);
		confirmButton.setLayoutParams(buttonParams);
	}

	/**
	 * 注册界面布局
	 */
	private void layoutContent()
	{
		RelativeLayout.LayoutParams params = createCenteredParams(40, 40, 40, 0);
		contentLayout.setLayoutParams(params);
		// The content column only becomes vertical here, in onStart; until then the rows sit in
		// the default horizontal layout.
		contentLayout.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Gives the content a fixed 440 x 300 dp box, centered both ways in the root layout. Each
	 * margin argument is converted from dp to pixels.
	 */
	private RelativeLayout.LayoutParams createCenteredParams(int left, int top, int right, int bottom)
	{
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				ResourceUtil.dpToPx(this, 440), ResourceUtil.dpToPx(this, 300));
		param.setMargins(ResourceUtil.dpToPx(this, left), ResourceUtil.dpToPx(this, top),
				ResourceUtil.dpToPx(this, right), ResourceUtil.dpToPx(this, bottom));
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		return param;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		// Each non-null image must be a BitmapDrawable, or the cast throws. After recycle() a
		// bitmap can't be drawn again, which is why onStart loads fresh images.
		if (contentBackground != null)
		{
			((BitmapDrawable) contentBackground).getBitmap().recycle();
		}
		if (background != null)
		{
			((BitmapDrawable) background).getBitmap().recycle();
		}
		if (editBackground != null)
		{
			((BitmapDrawable) editBackground).getBitmap().recycle();
		}
		if (usernameLabelDrawable != null)
		{
			((BitmapDrawable) usernameLabelDrawable).getBitmap().recycle();
		}
		if (passwordLabelDrawable != null)
		{
			((BitmapDrawable) passwordLabelDrawable).getBitmap().recycle();
		}
		if (repasswordLabelDrawable != null)
		{
			((BitmapDrawable) repasswordLabelDrawable).getBitmap().recycle();
		}
		if (backButtonDrawable != null)
		{
			((BitmapDrawable) backButtonDrawable).getBitmap().recycle();
		}
		if (confirmButtonDrawable != null)
		{
			((BitmapDrawable) confirmButtonDrawable).getBitmap().recycle();
		}
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key also opens LoginActivity and finishes this screen, like the back button,
		// and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
