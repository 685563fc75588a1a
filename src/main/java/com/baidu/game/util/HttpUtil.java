/*
 * Sends a parameter map as a UTF-8 form POST and returns the response body as a UTF-8 string. Any
 * session cookie in the response headers is handed to the proxy before the body is read.
 */
package com.baidu.game.util;

import com.baidu.game.service.BaiduGameProxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

	/** 以表单（UTF-8）方式POST参数，返回响应内容；响应中的会话cookie交给BaiduGameProxy */
	public static String post(String url, Map<String, Object> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Pairs are joined with '&' in the map's own iteration order, and URLEncoder turns
			// spaces into '+': {a=1, b=x y} gives a=1&b=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Reading a header makes the request complete first; when several Set-Cookie headers
			// arrive, only one value is passed on.
			String cookie = conn.getHeaderField("Set-Cookie");
			if (cookie != null) {
				BaiduGameProxy.setCookie(cookie);
			}
			// An error status makes getInputStream throw, so the caller gets an exception instead
			// of the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// disconnect runs even when writing or reading throws.
			conn.disconnect();
		}
	}
}
