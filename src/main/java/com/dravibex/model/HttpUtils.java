/*
 * Makes a blocking HTTP GET and returns the body as text, turning every failure into an empty
 * string. Android throws if this network call runs on the main thread.
 */
package com.dravibex.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	private static final int TIMEOUT = 10000;

	/**
	 * Blocking GET of url with params (may be null) as its query string. Returns the response
	 * body, or "" when the request fails or the server answers other than 2xx, so the JSON
	 * parsers always get a string.
	 */
	public static String get(String url, Map params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				// Keys and values are URL-encoded as UTF-8 and joined in the map's iteration
				// order, so {a=1, b=x y} gives "?a=1&b=x+y".
				for (Object key : params.keySet()) {
					query.append(query.length() == 0 ? "?" : "&");
					query.append(URLEncoder.encode(String.valueOf(key), "UTF-8"));
					query.append("=");
					query.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url + query).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Integer division keeps only the status class, so 200 and 204 pass while 302 and 404
			// return "" without reading a body.
			if (conn.getResponseCode() / 100 != 2) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				// This runs on every path, including the early returns.
				conn.disconnect();
			}
		}
	}
}
