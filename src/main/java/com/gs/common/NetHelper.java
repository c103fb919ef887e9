/*
 * Network helpers: a connectivity check and a form POST that returns the response body as text.
 * The POST encodes each name/value pair as UTF-8 form data, sends it and reads the whole reply.
 * Any exception or non-200 status becomes an empty string, so callers test for "" instead of
 * catching errors.
 */
package com.gs.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络访问
 */
public class NetHelper {

	public static boolean networkIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以表单方式提交参数，返回内容；失败返回空串
	 */
	public static String GetContentFromUrlByPostParams(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				// Pairs are joined with '&', so TN=GetDataBySql and Sql=select 1 become
				// TN=GetDataBySql&Sql=select+1. A null name or value makes the encoder throw,
				// which also ends in "".
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 10 s to connect and up to 30 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, including other 2xx codes, gives "" without the body
			// being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The body is copied in 4 KB chunks to the end of the stream and decoded as UTF-8 only
			// once, so a multibyte character split across chunks stays intact.
			while ((len = is.read(buffer)) != -1)
				bos.write(buffer, 0, len);
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
