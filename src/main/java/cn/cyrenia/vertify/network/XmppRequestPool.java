/*
 * Runs one chat operation on a shared thread pool and posts its int result to the Handler as a
 * message with the given what. The bundle holds soresult (the result as a decimal string),
 * intresult (the int itself) and requestParam, which is null when the three-argument constructor
 * was used.
 */
package cn.cyrenia.vertify.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行聊天相关的耗时操作，结果以Message(what)交给Handler：
 * soresult为结果的字符串形式，intresult为结果，requestParam为请求参数
 */
public class XmppRequestPool {
	/**
	 * Shared by every instance. A cached pool reuses idle threads and starts a new one whenever
	 * all threads are busy.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public interface DoXmppRequest {
		int onXmppRequest();
	}

	private final int what;
	private final Handler handler;
	private final DoXmppRequest request;
	private final String requestParam;

	public XmppRequestPool(int what, Handler handler, DoXmppRequest request) {
		this(what, handler, request, null);
	}

	public XmppRequestPool(int what, Handler handler, DoXmppRequest request, String requestParam) {
		this.what = what;
		this.handler = handler;
		this.request = request;
		this.requestParam = requestParam;
	}

	/**
	 * Reads the fields of the pool argument, never those of the receiver.
	 */
	public void doRequest(final XmppRequestPool pool) {
		XmppRequestPool.pool.execute(new Runnable() {
			@Override
			public void run() {
				// If onXmppRequest throws, the task ends and no message is sent.
				int result = pool.request.onXmppRequest();
				Message msg = pool.handler.obtainMessage(pool.what);
				Bundle data = new Bundle();
				// Result 5, for example, arrives as soresult "5" and intresult 5.
				data.putString("soresult", Integer.toString(result));
				data.putInt("intresult", result);
				data.putString("requestParam", pool.requestParam);
				msg.setData(data);
				pool.handler.sendMessage(msg);
			}
		});
	}
}
