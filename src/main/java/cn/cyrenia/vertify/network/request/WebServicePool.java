/*
 * Runs a web-service call on a new thread. request builds the form fields and sends them through
 * WebServiceRequest.postForm, then sendResult hands the reply string to the handler.
 */
package cn.cyrenia.vertify.network.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口请求：在子线程里向url的webservice发送namespace、method和参数(参数名type，内容json)，
 * 结果通过handler返回(msg.what为what，Bundle的"soresult"为返回内容)
 */
public class WebServicePool {

	private int what;
	private Handler handler;
	private String type;
	private String json;
	private String namespace;
	private String url;
	private String method;

	public WebServicePool(int what, Handler handler, String type, String json, String namespace, String url, String method) {
		this.what = what;
		this.handler = handler;
		this.type = type;
		this.json = json;
		this.namespace = namespace;
		this.url = url;
		this.method = method;
	}

	/**
	 * Uses the argument's fields; each call starts its own thread.
	 */
	public void doRequest(final WebServicePool pool) {
		new Thread() {
			@Override
			public void run() {
				pool.sendResult(pool.request());
			}
		}.start();
	}

	private String request() {
		// A LinkedHashMap keeps the body order namespace, method, then the payload field; a null
		// value drops its field.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("namespace", namespace);
		fields.put("method", method);
		// The payload field is named by the caller's type. A type of "namespace" or "method" would
		// overwrite that earlier entry.
		fields.put(type, json);
		// emptyAsNoData is true, so an empty reply arrives as NO_DATA and a failure as WEB_ERROR.
		return WebServiceRequest.postForm(url, fields, true);
	}

	private void sendResult(String result) {
		Message msg = handler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("soresult", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
