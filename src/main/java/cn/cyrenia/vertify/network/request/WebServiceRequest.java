/*
 * Sends URL-encoded form POSTs and reads their replies for the request pools. Failures become
 * WEB_ERROR and, when asked for, an empty reply becomes NO_DATA.
 */
package cn.cyrenia.vertify.network.request;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 接口请求的结果标识，以及表单POST请求
 */
public class WebServiceRequest {
	/** 返回内容为空 */
	public static final String NO_DATA = "NO_DATA";
	/** 请求失败 */
	public static final String WEB_ERROR = "WEB_ERROR";

	/**
	 * POST表单字段(UTF-8)，返回内容；请求失败返回WEB_ERROR，emptyAsNoData时空内容返回NO_DATA
	 */
	static String postForm(String url, Map<String, String> fields, boolean emptyAsNoData) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				// Null values are left out entirely. For example, {a=1, b=null, c=x y} gives
				// a=1&c=x+y.
				if (e.getValue() == null) {
					continue;
				}
				// The ampersand goes before every kept field except the first.
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 seconds to connect and 30 seconds for each read. A timeout throws and so
			// returns WEB_ERROR.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readReply(conn, emptyAsNoData);
		} catch (Exception e) {
			e.printStackTrace();
			return WEB_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	static String readReply(HttpURLConnection conn, boolean emptyAsNoData) throws Exception {
		// Any status other than 200, including other 2xx codes, counts as failure, and the body is
		// not read.
		if (conn.getResponseCode() != 200) {
			return WEB_ERROR;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		HttpUploadFileRequestPool.copy(conn.getInputStream(), buf);
		// The body is always decoded as UTF-8, whatever charset the server declares.
		String result = buf.toString("UTF-8");
		// Only callers passing true get NO_DATA; other callers get the empty string.
		if (emptyAsNoData && result.length() == 0) {
			return NO_DATA;
		}
		return result;
	}
}
