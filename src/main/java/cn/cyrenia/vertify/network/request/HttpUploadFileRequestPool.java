/*
 * Uploads text fields and files as one multipart/form-data POST on a new thread, then passes the
 * reply, or WEB_ERROR, to the handler under soresult. upload builds the whole body in memory
 * first, then opens the connection and writes it. It reads the reply through
 * WebServiceRequest.readReply, so a non-200 status also gives WEB_ERROR.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传：multipart/form-data，文本字段加文件(字段名为文件map的key)，返回内容通过handler的"soresult"返回
 */
public class HttpUploadFileRequestPool {

	private static final String BOUNDARY = "----yygyFormBoundary7MA4YWxkTrZu0gW";
	private int what;
	private String url;
	private Handler handler;
	private Map<String, String> params;
	private Map<String, File> files;

	public HttpUploadFileRequestPool(int what, String url, Handler handler, Map<String, String> params, Map<String, File> files) {
		this.what = what;
		this.url = url;
		this.handler = handler;
		this.params = params;
		this.files = files;
	}

	public void doRequest(final HttpUploadFileRequestPool pool) {
		new Thread() {
			@Override
			public void run() {
				String result = pool.upload();
				Message msg = pool.handler.obtainMessage(pool.what);
				Bundle bundle = new Bundle();
				bundle.putString("soresult", result);
				msg.setData(bundle);
				pool.handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Any exception, from reading a file to the HTTP exchange, is caught and returns WEB_ERROR.
	 */
	private String upload() {
		HttpURLConnection conn = null;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Fields with a null value are skipped, so they send no part at all.
					if (e.getValue() == null) {
						continue;
					}
					// Each text part is a boundary line, a Content-Disposition naming the field, a
					// UTF-8 text/plain type, a blank line, then the value followed by CRLF.
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					File file = e.getValue();
					// The part is named by the map key and carries the file's own name. Its bytes
					// follow the headers as raw octet-stream data.
					write(body, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
					// A missing or unreadable file throws here, so the whole upload returns
					// WEB_ERROR and nothing is sent.
					InputStream in = new FileInputStream(file);
					copy(in, body);
					in.close();
					write(body, "\r\n");
				}
			}
			// The closing boundary ends with two extra dashes. It is written even when both maps
			// are empty or null.
			write(body, "--" + BOUNDARY + "--\r\n");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The boundary in the header must match the body's boundary lines without their
			// leading two dashes.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			return WebServiceRequest.readReply(conn, false);
		} catch (Exception e) {
			e.printStackTrace();
			return WebServiceRequest.WEB_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void write(ByteArrayOutputStream out, String s) throws Exception {
		out.write(s.getBytes("UTF-8"));
	}

	/**
	 * Package-visible so that readReply can reuse it. It neither closes nor flushes either stream;
	 * callers do that.
	 */
	static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// Loops until read returns 0 or less, which is -1 at end of stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
