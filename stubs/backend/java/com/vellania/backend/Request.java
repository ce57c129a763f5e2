// Stand-in for the app's server (backend replacement), 应用服务器的替身：解码后的请求
package com.vellania.backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's server: a decoded request. json() is what the app sent:
 * the JSON in the one urlencoded form field (HttpGetPost.postRequest), the JSON body of the
 * signed "md5" form (postHeaderRequest), or else the form fields / GET parameters.
 */
public class Request {
	public final String path;
	public final Map<String, String> query;
	public final Map<String, String> headers;
	public final byte[] body;
	private Map<String, Object> json;

	public Request(String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
		this.path = path;
		this.query = query;
		this.headers = headers;
		this.body = body;
	}

	/** key=value&... decoded (UTF-8) */
	public static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** all the bytes of a stream */
	public static byte[] read(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	public String bodyText() {
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	public synchronized Map<String, Object> json() {
		if (json != null) {
			return json;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.putAll(query);
		String text = bodyText().trim();
		if (text.startsWith("{")) {
			// md5 签名形式：JSON 正文
			m.putAll(Json.GSON.fromJson(text, Map.class));
		} else if (!text.isEmpty() && String.valueOf(headers.get("content-type")).contains("form-urlencoded")) {
			// 表单：一个字段（以动作命名）装着 JSON 字符串；其它字段照原样
			for (Map.Entry<String, String> e : parseForm(text).entrySet()) {
				String v = e.getValue().trim();
				if (v.startsWith("{")) {
					m.putAll(Json.GSON.fromJson(v, Map.class));
				} else {
					m.put(e.getKey(), e.getValue());
				}
			}
		}
		json = m;
		return m;
	}

	/** json().get(key) as a string ("" when absent) */
	public String s(String key) {
		Object v = json().get(key);
		return v == null ? "" : Json.str(v);
	}

	/** the "type" the app sends */
	public String type() {
		return s("type");
	}
}
