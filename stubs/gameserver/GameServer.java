// Stand-in for the game and sign-in server (a game's server, not rebuilt): a plain HTTP server on
// localhost:18080 that answers the four POSTs that BaiduGameProxy sends. Accounts live in memory.
package gameserver;

import com.baidu.game.util.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer implements HttpHandler {

	public static final int PORT = 18080;

	/** The key of the encrypted request fields and of the order answer, as the client uses it. */
	private static final String KEY = "YOUR_KEY";

	private static HttpServer server;

	private final Map<String, String> passwords = new HashMap<String, String>();

	private final Map<String, String> userIds = new HashMap<String, String>();

	private int nextOrder = 1000;

	public static synchronized void start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
			server.createContext("/", new GameServer());
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			Map<String, String> form = parseForm(exchange.getRequestBody());
			String call = exchange.getRequestURI().getQuery();
			JSONObject answer;
			synchronized (this) {
				if ("c=initGameWithVersion".equals(call)) {
					answer = serverList();
				} else if ("c=newRegister".equals(call)) {
					answer = register(decryptField(form, "registerInfo"), exchange);
				} else if ("c=newLogin".equals(call)) {
					answer = login(decryptField(form, "loginInfo"), exchange);
				} else if ("c=createOrder".equals(call)) {
					answer = createOrder(decryptField(form, "orderInfo"));
				} else {
					answer = failure("unknown call " + call);
				}
			}
			byte[] body = answer.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static JSONObject serverList() throws Exception {
		JSONArray list = new JSONArray();
		list.put(serverEntry("1", "一区 青龙", 10, "Y"));
		list.put(serverEntry("2", "二区 白虎", 20, "N"));
		list.put(serverEntry("3", "三区 朱雀", 40, "N"));
		return new JSONObject().put("result", "1").put("serverList", list);
	}

	private static JSONObject serverEntry(String id, String name, int status, String recommend)
			throws Exception {
		return new JSONObject().put("serverId", id).put("serverName", name).put("status", status)
				.put("url", "http://localhost:" + PORT + "/game/" + id).put("recommomd", recommend);
	}

	private JSONObject register(JSONObject info, HttpExchange exchange) throws Exception {
		String name = URLDecoder.decode(info.getString("loginName"), "UTF-8");
		if (passwords.containsKey(name)) {
			return failure("用户名已存在");
		}
		if (!info.getString("password").equals(info.getString("rePassword"))) {
			return failure("两次输入的密码不一致");
		}
		passwords.put(name, info.getString("password"));
		userIds.put(name, String.valueOf(10000 + userIds.size()));
		return session(name, info, exchange);
	}

	private JSONObject login(JSONObject info, HttpExchange exchange) throws Exception {
		String name = URLDecoder.decode(info.getString("loginName"), "UTF-8");
		if (!info.getString("password").equals(passwords.get(name))) {
			return failure("用户名或密码错误");
		}
		return session(name, info, exchange);
	}

	/** A signed-in answer: the session, DES-encrypted with the caller's apiKey, and its cookie. */
	private JSONObject session(String name, JSONObject info, HttpExchange exchange) throws Exception {
		String apiKey = info.getString("apiKey");
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		JSONObject session = new JSONObject().put("apiKey", apiKey).put("userId", userIds.get(name))
				.put("sign", info.getString("sign")).put("timestamp", timestamp);
		exchange.getResponseHeaders().add("Set-Cookie",
				"JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
		return new JSONObject().put("result", "1").put("message", CryptoUtil.encodeBase64(
				CryptoUtil.encrypt(session.toString().getBytes("UTF-8"), apiKey)));
	}

	private JSONObject createOrder(JSONObject info) throws Exception {
		String order = "out_trade_no=\"" + (nextOrder++) + "\"&total_fee=\"" + info.getInt("amount")
				+ "\"&user_id=\"" + info.getString("userId") + "\"";
		return new JSONObject().put("result", "1")
				.put("message", CryptoUtil.encodeBase64(CryptoUtil.encrypt(order.getBytes("UTF-8"), KEY)));
	}

	private static JSONObject failure(String why) throws Exception {
		return new JSONObject().put("result", "-1").put("message", why);
	}

	private static JSONObject decryptField(Map<String, String> form, String field) throws Exception {
		byte[] plain = CryptoUtil.decrypt(CryptoUtil.decodeBase64(form.get(field)), KEY);
		return new JSONObject(new String(plain, "UTF-8"));
	}

	private static Map<String, String> parseForm(InputStream in) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
