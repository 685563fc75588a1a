/*
 * Keeps the SDK's process-wide state in one lazily created instance plus static fields, and wraps
 * the HTTP calls a game client makes: loading the server list, logging in, registering and
 * creating a payment order. initSDK must run first, because it sets the device id and HTTP client
 * and builds the instance, whose constructor reads BaiduConfig.xml from assets for pmId and
 * baseUrl. Each network call encrypts and Base64-encodes a JSON token, posts it on a new
 * background thread, and reports back through a caller's Handler, using what 1 for success and -1
 * for failure. A successful login or registration stores a UserInfo on the instance, and pay and
 * requestOrderInfo need it.
 */
package com.baidu.game.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import com.alipay.android.a;
import com.alipay.android.b;
import com.alipay.android.c;
import com.baidu.game.LoginCallbackListener;
import com.baidu.game.OrderInfo;
import com.baidu.game.PayCallbackListener;
import com.baidu.game.ServerInfo;
import com.baidu.game.UserInfo;
import com.baidu.game.activity.LoginActivity;
import com.baidu.game.activity.PaymentActivity;
import com.baidu.game.handler.PayResultHandler;
import com.baidu.game.util.CryptoUtil;
import com.baidu.game.util.DeviceIdUtil;
import com.baidu.game.util.HttpPoster;
import com.baidu.game.util.Md5Util;
import com.baidu.game.util.ResourceUtil;
import com.baidu.game.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduGameProxy implements Serializable {

	private static final long serialVersionUID = -8290100997601303136L;
	/**
	 * Set by the constructor from initSDK's argument, then replaced by the apiKey in each
	 * decrypted login or register reply, so later order tokens carry the server-issued value.
	 */
	public static String apiKey;
	/**
	 * Context from the call to initSDK that built the instance; loadServers uses it to read the
	 * app version.
	 */
	private static Context appContext;
	private static String uniqueId;

	/**
	 * Read by QuitLooperClickListener, which quits it only when it is non-null.
	 */
	static Looper looper;

	private static HttpPoster httpClient;
	/**
	 * Default host, replaced in the constructor by the config's baseUrl property when that key
	 * exists; every request path below is appended to it.
	 */
	private static String baseUrl = "http://sgame.baidu.com";
	private static String loginPath = "/ajax_mobile_login.xhtml?c=newLogin";
	private static String registerPath = "/ajax_mobile_register.xhtml?c=newRegister";
	private static String initGamePath = "/ajax_mobile_enter_game.xhtml?c=initGameWithVersion";
	private static String enterGamePath = "/ajax_mobile_enter_game.xhtml?c=enterGame";
	private static String createOrderPath = "/ajax_create_mobile_order.xhtml?c=createOrder";
	private static String createYeepayOrderPath = "/ajax_create_yeepay_order.xhtml?c=createYeepayOrder";
	/**
	 * Shared by setCookie, getCookie and syncCookies; it stays empty until setCookie is called.
	 */
	private static String cookie = "";
	private static OrderInfo orderInfo= null;
	private ProgressDialog progressDialog;

	/** 开发商信息 **/
	private Properties config;

	/** 开发商提供给百度的ID **/
	private String pmId = "PM_ID_PLACEHOLDER";
	/**
	 * apiSecret is never posted itself; it is the prefix of every signature computed here (user
	 * sign and order sign).
	 */
	private String apiSecret;
	/**
	 * MD5 of apiSecret, computed once in the constructor and sent in the login and register
	 * tokens.
	 */
	private String sign;

	private LoginCallbackListener loginCallback;

	private PayCallbackListener payCallback;
	private List<ServerInfo> serverList;

	/** 当前登录用户信息 **/
	private UserInfo userInfo;

	/**
	 * Null until the first initSDK; built at most once under the class lock, and most entry points
	 * check it before use.
	 */
	private static BaiduGameProxy instance = null;

	/**
	 * 游戏代理实例构造
	 * 
	 * @param context
	 * @param apiKey
	 * @param apiSecret
	 */
	private BaiduGameProxy(Context context, String apiKey, String apiSecret) {
		// loadConfig must run before pmId is read, because it creates config. If the asset is
		// missing, config stays empty, pmId becomes null and baseUrl keeps its default.
		BaiduGameProxy.apiKey = apiKey;
		this.apiSecret = apiSecret;
		sign = Md5Util.md5(apiSecret);
		appContext = context;
		loadConfig(context);
		pmId = config.getProperty("pmId");
		baseUrl = config.getProperty("baseUrl", baseUrl);
	}

	/**
	 * SDK初始化
	 * 
	 * @param context
	 * @param apiKey
	 * @param apiSecret
	 * @return
	 */
	public static int initSDK(Context context, String apiKey, String apiSecret) {
		// The device id and HTTP client are refreshed on every call, but only the first call
		// builds the instance, so apiKey and apiSecret passed to later calls are ignored.
		uniqueId = DeviceIdUtil.getDeviceId(context);
		httpClient = HttpPoster.getInstance();
		Log.v("test", "" + httpClient);
		synchronized (BaiduGameProxy.class) {
			if (instance == null) {
				instance = new BaiduGameProxy(context, apiKey, apiSecret);
			}
		}

		// On the first launch the flag is written as false; commit writes it synchronously. The
		// method returns 0 in every case.
		SharedPreferences settingSharedPreferences = context
				.getSharedPreferences("BaiduConfig", Context.MODE_PRIVATE);
		if (settingSharedPreferences.getBoolean("baidugame_firstStart", true)) {

			SharedPreferences.Editor e = settingSharedPreferences.edit();
			e.putBoolean("baidugame_firstStart", false);
			e.commit();

		}

		return 0;
	}

	/**
	 * 显示登陆界面
	 * 
	 * @param context
	 * @param loginCallback
	 */
	public static void showLoginView(Context context,
			LoginCallbackListener loginCallback) {
		// The callback is stored only if initSDK has run, but the login screen is started either
		// way. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
		if (instance != null) {
			instance.setLoginCallback(loginCallback);
		}

		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setClass(context, LoginActivity.class);
		context.startActivity(mIntent);

	}

	/**
	 * 显示充值界面
	 * 
	 * @param context
	 * @param payCallback
	 */
	public static void showPayView(Context context,
			PayCallbackListener payCallback) {
		// Same pattern as showLoginView: the callback is kept only when the instance exists, and
		// the payment screen always starts.
		if (instance != null) {
			instance.setPayCallback(payCallback);
		}

		Intent mIntent = new Intent();
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.setClass(context, PaymentActivity.class);
		context.startActivity(mIntent);

	}

	/**
	 * 显示充值金额输入框
	 * 
	 * @param activity
	 * @param payCallback
	 */
	public static void showPayDialog(Activity activity,
			PayCallbackListener payCallback) {
		// The OK button passes the typed text to PayAmountClickListener, which checks it and calls
		// pay. Cancel goes to QuitLooperClickListener.
		EditText amountInput = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setTitle("请输入充值金额")
				.setView(amountInput)
				.setPositiveButton("确定",
						new PayAmountClickListener(activity, amountInput, payCallback))
				.setNegativeButton("取消", new QuitLooperClickListener())
				.show();
	}

	/* 从 assets 中的 BaiduConfig.xml 读取配置 */
	private void loadConfig(Context context) {
		// An IOException is only printed. config is still a non-null empty Properties, so later
		// lookups return null and do not throw.
		AssetManager assetManager = context.getAssets();

		config = new Properties();
		try {
			InputStream input = assetManager.open("BaiduConfig.xml");
			config.loadFromXML(input);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a key missing from BaiduConfig.xml.
	 */
	public String getProperty(String configName) {
		return config.getProperty(configName);
	}

	/**
	 * 加载渠道服务器列表
	 * 
	 * @param handler
	 */
	public void loadServers(final Handler handler) {
		// The token holds apiKey, pmId and the device id, and is sent with the app version. A
		// reply whose result is "1" and that has serverList replaces serverList as a whole and
		// sends what 1; any other reply sends -1. The Handler's own looper decides which thread
		// handles the message.
		new Thread() {
			@Override
			public void run() {
				JSONObject object = new JSONObject();
				try {
					String version = getVersionName(appContext);

					object.put("apiKey", apiKey);
					object.put("pmId", pmId);
					object.put("uniqueId", uniqueId);
					Log.v("uniqueid", uniqueId);
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("token", CryptoUtil
							.encodeBase64(CryptoUtil.encrypt(
									object.toString().getBytes("utf-8"),
									"YOUR_KEY"))));
					parameters.add(new BasicNameValuePair("clientFlag",
							"android"));
					parameters.add(new BasicNameValuePair("version", version));
					String result = httpClient.doPost(baseUrl + initGamePath,
							parameters);
					Log.v("result", result);
					// After this -1 message the code goes on, and parsing the empty or null reply
					// throws into the catch below, which only prints it, so no second message is
					// sent.
					if (StringUtil.isEmpty(result)) {
						Message message = new Message();
						message.what = -1;
						handler.sendMessage(message);
					}
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("result");
					Log.v("loginresponse", jsonObject.toString());

					if ("1".equals(resultCode) && jsonObject.has("serverList")) {
						JSONArray serverList = jsonObject
								.getJSONArray("serverList");
						List<ServerInfo> newServers = new ArrayList<ServerInfo>();

						// Each entry needs serverId, serverName, an int status and url, or
						// getString/getInt throws and the whole load stops with no message. The
						// recommend value is optional and becomes "" when "recommomd" is absent.
						for (int i = 0; i < serverList.length(); i++) {
							JSONObject server = serverList.getJSONObject(i);
							ServerInfo serverInfo = new ServerInfo();
							serverInfo.setServerId(server.getString("serverId"));
							serverInfo.setServerName(server
									.getString("serverName"));
							serverInfo.setStatus(server.getInt("status"));
							serverInfo.setUrl(server.getString("url"));
							serverInfo.setRecommend(server
									.optString("recommomd"));
							newServers.add(serverInfo);
						}
						// The list is assigned before the success message is sent, so a handler
						// that calls getServerList sees the new list.
						BaiduGameProxy.this.serverList = newServers;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						Log.v("servers", BaiduGameProxy.this.serverList
								.toString());
					} else {
						Message message = new Message();
						message.what = -1;
						handler.sendMessage(message);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	/**
	 * 登陆
	 */
	public void login(final String userName, final String password,
			final ServerInfo serverInfo, final Handler handler) {
		// Turns requestLogin's map into one message: what 1 with the UserInfo as obj, what -1 with
		// the map's message, or what -1 with a generic text when neither shape matches.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map map = requestLogin(userName, password, serverInfo);
				if (map != null && map.containsKey("result")
						&& map.get("result").equals("1")
						&& map.containsKey("userInfo")) {
					Object userInfo = map.get("userInfo");
					Message message = new Message();
					message.what = 1;
					message.obj = userInfo;
					handler.sendMessage(message);
				} else if (map != null && map.containsKey("result")
						&& !map.get("result").equals("1")
						&& map.containsKey("message")) {
					Message message = new Message();
					message.what = -1;
					message.obj = map.get("message");
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = -1;
					message.obj = "登录异常";
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	/* 注册 */
	public void register(final String userName, final String password,
			final String repassword, final ServerInfo serverInfo,
			final Handler handler) {
		// Same mapping as login. If requestRegister hits an exception, its map has no result key
		// and lands in the generic branch.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map map = requestRegister(userName, password, repassword,
						serverInfo);
				if (map != null && map.containsKey("result")
						&& map.get("result").equals("1")
						&& map.containsKey("userInfo")) {
					Object userInfo = map.get("userInfo");
					Message message = new Message();
					message.what = 1;
					message.obj = userInfo;
					handler.sendMessage(message);
				} else if (map != null && map.containsKey("result")
						&& !map.get("result").equals("1")
						&& map.containsKey("message")) {
					Message message = new Message();
					message.what = -1;
					message.obj = map.get("message");
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = -1;
					message.obj = "登录异常";
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	/* 请求登录接口 */
	private Map requestLogin(String userName, String password,
			ServerInfo serverInfo) {
		// Empty user name or password, or no server, fails locally with no request. The token
		// holds the URL-encoded login name, the raw password, sign, serverId, pmId and a local
		// timestamp in yyyy-MM-dd HH:mm:ss form.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)
				|| serverInfo == null) {
			resultMap.put("result", "-1");
			resultMap.put("message", "用户名或密码为空");
			return resultMap;
		}

		JSONObject loginToken = new JSONObject();

		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeStamp = sf.format(new Date());
			loginToken.put("loginName", URLEncoder.encode(userName, "utf-8"));
			loginToken.put("password", password);
			loginToken.put("apiKey", apiKey);
			loginToken.put("sign", sign);
			loginToken.put("serverId", serverInfo.getServerId());
			loginToken.put("timestamp", timeStamp);
			loginToken.put("pmId", pmId + "");
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("loginInfo", CryptoUtil
					.encodeBase64(CryptoUtil.encrypt(loginToken.toString()
							.getBytes("utf-8"), "YOUR_KEY"))));
			parameters.add(new BasicNameValuePair("clientFlag", "android"));
			parameters.add(new BasicNameValuePair("uniqueId", uniqueId));

			String result = httpClient.doPost(baseUrl + loginPath, parameters);

			if (StringUtil.isEmpty(result)) {
				resultMap.put("result", "-1");
				resultMap.put("message", "连接异常");
			} else {
				// getString throws if result or message is missing, and the catch below then
				// returns a generic -1.
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("result");
				String message = jsonObject.getString("message");
				/* 用户名密码正确 */
				if ("1".equals(resultCode) && StringUtil.isNotEmpty(message)) {
					byte[] byteArray = CryptoUtil.decodeBase64(message);
					byte[] desBytes = CryptoUtil.decrypt(byteArray, apiKey);
					String desString = new String(desBytes, "UTF-8");
					JSONObject resObject = new JSONObject(desString);
					apiKey = resObject.getString("apiKey");
					String userId = resObject.getString("userId");
					resObject.getString("sign");
					String timestamp = resObject.getString("timestamp");
					// The user signature is the MD5 of
					// apiSecret+apiKey+serverId+timestamp+serverUrl+userId joined as strings. For
					// example, with secret "s", key "k", server "7", timestamp "t", url "u" and
					// user "42" it is md5("sk7tu42").
					String subStr = apiSecret + apiKey + serverInfo.getServerId() + timestamp + serverInfo.getUrl() + userId;
					
					String md5Sign = Md5Util.md5(subStr);
					UserInfo userInfo = new UserInfo(userId,
							serverInfo.getServerId(), timestamp, apiKey,
							md5Sign);
					userInfo.setServerUrl(serverInfo.getUrl());

					resultMap.put("result", "1");
					resultMap.put("userInfo", userInfo);
					// Storing the user on the instance is what lets pay and requestOrderInfo go
					// ahead later.
					instance.setUserInfo(userInfo);
				} else {
					resultMap.put("result", "-1");
					resultMap.put("message", message);
				}

			}
		} catch (Exception e) {
			resultMap.put("result", "-1");
			resultMap.put("message", "出现异常");
		}
		return resultMap;
	}

	/* 请求注册接口 */
	private Map requestRegister(String userName, String password,
			String repassword, ServerInfo serverInfo) {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// Fails locally when initSDK has not run or any field is empty. Unlike the login token,
		// this one carries rePassword and no timestamp.
		if (BaiduGameProxy.instance == null) {
			resultMap.put("result", "-1");
			resultMap.put("message", "尚未初始化");
			return resultMap;
		} else if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)
				|| StringUtil.isEmpty(repassword) || serverInfo == null) {
			resultMap.put("result", "-1");
			resultMap.put("message", "用户名或密码为空");
			return resultMap;
		}

		JSONObject registerToken = new JSONObject();

		try {
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sf.format(new Date());
			registerToken.put("loginName", URLEncoder.encode(userName, "utf-8"));
			registerToken.put("password", password);
			registerToken.put("rePassword", repassword);
			registerToken.put("apiKey", apiKey);
			registerToken.put("sign", sign);
			registerToken.put("serverId", serverInfo.getServerId());
			registerToken.put("pmId", pmId + "");

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("registerInfo", CryptoUtil
					.encodeBase64(CryptoUtil.encrypt(registerToken.toString()
							.getBytes(), "YOUR_KEY"))));
			parameters.add(new BasicNameValuePair("clientFlag", "android"));
			// pmId is posted twice, inside the encrypted token and as a plain parameter.
			parameters.add(new BasicNameValuePair("pmId", pmId));
			parameters.add(new BasicNameValuePair("uniqueId", uniqueId));

			String result = httpClient.doPost(baseUrl + registerPath,
					parameters);
			if (StringUtil.isEmpty(result)) {
				resultMap.put("result", "-1");
				resultMap.put("message", "注册异常");
			} else {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("result");
				String message = jsonObject.getString("message");
				/* 用户名密码正确 */
				if ("1".equals(resultCode) && StringUtil.isNotEmpty(message)) {
					// Decodes the reply like requestLogin does, with the current apiKey as the
					// key, and builds the user signature the same way.
					byte[] byteArray = CryptoUtil.decodeBase64(message);
					byte[] desBytes = CryptoUtil.decrypt(byteArray, apiKey);
					String desString = new String(desBytes, "UTF-8");
					JSONObject resObject = new JSONObject(desString);
					apiKey = resObject.getString("apiKey");
					String userId = resObject.getString("userId");
					resObject.getString("sign");
					String timestamp = resObject.getString("timestamp");
					String subStr = apiSecret + apiKey + serverInfo.getServerId() + timestamp + serverInfo.getUrl() + userId;
					String md5Sign = Md5Util.md5(subStr);
					UserInfo userInfo = new UserInfo(userId,
							serverInfo.getServerId(), timestamp, apiKey,
							md5Sign);
					userInfo.setServerUrl(serverInfo.getUrl());

					resultMap.put("result", "1");
					resultMap.put("userInfo", userInfo);
					instance.setUserInfo(userInfo);
				} else {
					resultMap.put("result", "-1");
					resultMap.put("message", message);
				}

			}
		} catch (Exception e) {
			// Only printed. The map may have no result key, and register reports that as the
			// generic failure.
			e.printStackTrace();
		}
		return resultMap;
	}

	public static BaiduGameProxy getInstance() {
		return instance;
	}

	/**
	 * 支付
	 */
	public static void pay(final Activity activity, final int amount,
			final PayCallbackListener payCallback) {

		// Nothing happens unless b.a() returns true; after that comes the isPartnerReady check.
		// Any open progress dialog is closed before the order thread starts.
		b mspHelper = new b(activity);
		boolean isMobile_spExist = mspHelper.a();

		if (isMobile_spExist) {
			if (!isPartnerReady()) {
				a.a(activity, "提示", ResourceUtil
						.getProperty("absence_partner"), 0);
				return;
			}
			if (instance != null) {
				instance.dismissProgress();
			}

			try {

				new Thread() {
					@Override
					public void run() {
						// requestOrderInfo blocks on the network, so it runs here and not on the
						// caller's thread.
						String orderInfo = "";
						try {
							orderInfo = requestOrderInfo(amount);
						} catch (Exception e) {

							e.printStackTrace();
						}
						// With no order or no user, this thread prepares a Looper before calling
						// a.a. Looper.loop then blocks the thread until that looper is quit.
						if (StringUtil.isEmpty(orderInfo)
								|| instance.getUserInfo() == null) {
							Looper.prepare();
							Log.v("close dialog", "test"+ orderInfo);
							instance.dismissProgress();
							a.a(activity, "提示", "获取订单失败",
									android.R.drawable.ic_dialog_alert);
							Log.v("close dialog", "test2"+ orderInfo);
							Looper.loop();
							return;
						}
						// The order string, a PayResultHandler bound to the activity, callback and
						// current user, the value 1 and the activity are passed to c.a. When that
						// returns true, this thread enters its own loop.
						c msp = new c();

						Handler mHandler = new PayResultHandler(activity,
								payCallback, instance.getUserInfo());

						boolean bRet = msp.a(orderInfo, mHandler, 1, activity);
						if (bRet) {
							Looper.prepare();
							instance.dismissProgress();
							Log.v("test", "正在支付");
							Looper.loop();

						}

					}
				}.start();

			} catch (Exception e) {
				// This catch only covers creating and starting the thread; exceptions inside run
				// never reach it.
				instance.dismissProgress();
				return;
			}
		}

	}

	/**
	 * 请求服务器接口 获取订单信息
	 */
	private static String requestOrderInfo(int amount) {
		// Returns "" when there is no instance or no logged-in user, when the reply's result is
		// not "1", or on any exception. Otherwise it returns the decrypted message text.
		String message = "";

		if (instance == null || instance.getUserInfo() == null) {
			return message;
		}

		JSONObject orderToken = new JSONObject();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeStamp = sf.format(new Date());
		// The order sign is the MD5 of apiSecret+uid+sid+timestamp+amount. For example, uid "42",
		// sid "7" and amount 50 give md5(apiSecret + "427" + timestamp + "50").
		String tempSign = instance.apiSecret + instance.getUserInfo().getUid()
				+ instance.getUserInfo().getSid() + timeStamp + amount;

		try {
			orderToken.put("userId", instance.getUserInfo().getUid());
			orderToken.put("apiKey", getApiKey());
			orderToken.put("serverId", instance.getUserInfo().getSid());
			orderToken.put("timestamp", timeStamp);
			orderToken.put("amount", amount);
			Log.v("serverid", instance.getUserInfo().getSid());
			Log.v("pay info", orderToken.toString());

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("orderInfo", CryptoUtil
					.encodeBase64(CryptoUtil.encrypt(orderToken.toString()
							.getBytes(), "YOUR_KEY"))));
			parameters.add(new BasicNameValuePair("sign", Md5Util
					.md5(tempSign)));
			String resString = httpClient.doPost(baseUrl + createOrderPath,
					parameters);

			Log.v("pay response", resString);
			JSONObject resObject = new JSONObject(resString);
			// Only the JSON string "1" passes: a numeric 1 comes back as an Integer and does not
			// equal it. A missing result throws into the catch.
			if (!"1".equals(resObject.get("result"))) {
				return "";
			} else {
				byte[] desBytes = CryptoUtil.decrypt(CryptoUtil
						.decodeBase64(resObject.getString("message")),
						"YOUR_KEY");
				message = new String(desBytes);
				resObject.put("message", message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = "";
		}

		return message;
	}

	private static boolean isPartnerReady() {
		return true;
	}

	/**
	 * Safe to call more than once: the field is cleared after dismiss, so a second call does
	 * nothing, and any exception from dismiss is only printed.
	 */
	public void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 取版本号 */
	private String getVersionName(Context context) throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// Looks up this app's own package. A lookup failure propagates to loadServers, which then
		// stops.
		PackageInfo packInfo = packageManager.getPackageInfo(context
				.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 同步cookies
	 * 
	 * @param context
	 */
	public void syncCookies(Context context) {
		// 必须在调用前通过 CookieSyncManager 的createInstance 得到实例。
		// 调用CookieSyncManager.createInstance(context)。
		CookieSyncManager.createInstance(context);
		// 得到实例后，调用CookieManager 的getInstance 得到CookieManager
		// 实例
		CookieManager cookieManager = CookieManager.getInstance();
		// 设置接受 cookies
		cookieManager.setAcceptCookie(true);
		// The value written is the static cookie from setCookie, stored under baseUrl as
		// configured at that moment.
		cookieManager.getCookie(baseUrl);
		// 调用CookieManager 的setCookie() 方法同步web 服务器cookies。
		cookieManager.setCookie(baseUrl, getCookie());
		// 调用CookieSyncManager 的sync()。
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Static, so one cookie value is shared by all callers and by every later syncCookies.
	 */
	public static void setCookie(String cookie) {
		BaiduGameProxy.cookie = cookie;
	}

	public static String getCookie() {
		return cookie;
	}

	/**
	 * Static holder; it changes only through setOrderInfo.
	 */
	public static OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public static void setOrderInfo(OrderInfo orderInfo) {
		BaiduGameProxy.orderInfo = orderInfo;
	}

	/**
	 * After a successful login or registration this is the server-issued key, not the one passed
	 * to initSDK.
	 */
	public static String getApiKey() {
		return apiKey;
	}

	/**
	 * Null until a loadServers call succeeds.
	 */
	public List<ServerInfo> getServerList() {
		return serverList;
	}

	/**
	 * Null until a login or registration succeeds; pay and requestOrderInfo check it.
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public PayCallbackListener getPayCallback() {
		return payCallback;
	}

	public void setPayCallback(PayCallbackListener payCallback) {
		this.payCallback = payCallback;
	}

	public LoginCallbackListener getLoginCallback() {
		return loginCallback;
	}

	public void setLoginCallback(LoginCallbackListener loginCallback) {
		this.loginCallback = loginCallback;
	}

}
