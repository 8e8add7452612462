/*
 * Sends one form POST on a new thread, with the JSON text under the field json. The raw reply, or
 * WEB_ERROR on failure, reaches the handler under soresult with the given what.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 普通的POST请求：参数json串放在表单字段"json"里，返回内容原样通过handler的"soresult"返回
 */
public class HttpPostRequestPool {

	private int what;
	private String url;
	private Handler handler;
	private String json;

	public HttpPostRequestPool(int what, String url, Handler handler, String json) {
		this.what = what;
		this.url = url;
		this.handler = handler;
		this.json = json;
	}

	/**
	 * Reads the argument's fields, and each call starts its own thread.
	 */
	public void doRequest(final HttpPostRequestPool pool) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> fields = new HashMap<String, String>();
				fields.put("json", pool.json);
				// emptyAsNoData is false, so an empty reply arrives as "" rather than NO_DATA. A
				// null json leaves the field out.
				String result = WebServiceRequest.postForm(pool.url, fields, false);
				Message msg = pool.handler.obtainMessage(pool.what);
				Bundle bundle = new Bundle();
				bundle.putString("soresult", result);
				msg.setData(bundle);
				pool.handler.sendMessage(msg);
			}
		}.start();
	}
}
