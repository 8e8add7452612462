/*
 * Robolectric tests of three request pools, each handing its result to a main-looper Handler as a
 * string under "soresult", keyed by the request number given to the pool. The web-service test
 * covers an echoed reply, an empty reply that becomes NO_DATA and an unreachable address that
 * becomes WEB_ERROR. The second test covers a form post built from a JSON string and a multipart
 * upload with a field and a file.
 */
package cn.cyrenia.vertify.network.request;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebServicePoolTest {

	/**
	 * Maps each request's what to its reply; written only by the handler on the main looper.
	 */
	private final Map<Integer, String> replies = new HashMap<Integer, String>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Every request uses a different what, so replies never overwrite one another.
			replies.put(msg.what, msg.getData().getString("soresult"));
		}
	};

	private String await(int what) {
		TestSupport.await(() -> replies.containsKey(what));
		return replies.get(what);
	}

	@Test
	public void webServiceCallReachesHandlerWithReplyOrMarker() {
		Backend b = TestSupport.backend();
		b.ws("cms.ws", "baseTestEcho", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("got", req.str("name") + "/" + req.form.get("namespace"));
			return Backend.ok(o);
		});
		// A handler returning null makes an empty reply, which the pool turns into NO_DATA.
		b.ws("cms.ws", "baseTestEmpty", req -> null);

		WebServicePool pool = new WebServicePool(3, handler, "json", "{\"name\":\"张三\"}", "http://ws.test.example",
				YYGYContants.BUY_SUBURL_PRODUCT, "baseTestEcho");
		pool.doRequest(pool);
		JsonObject reply = JsonParser.parseString(await(3)).getAsJsonObject();
		assertEquals("张三/http://ws.test.example", reply.get("got").getAsString());

		pool = new WebServicePool(4, handler, "json", "{}", "ns", YYGYContants.BUY_SUBURL_PRODUCT, "baseTestEmpty");
		pool.doRequest(pool);
		assertEquals(WebServiceRequest.NO_DATA, await(4));

		// An address outside the stub backend on port 1 cannot be reached, so the pool reports
		// WEB_ERROR.
		pool = new WebServicePool(5, handler, "json", "{}", "ns", "http://127.0.0.1:1/v2.0/cms.ws", "x");
		pool.doRequest(pool);
		assertEquals(WebServiceRequest.WEB_ERROR, await(5));
	}

	@Test
	public void postAndUploadSendFieldsAndFiles() throws Exception {
		Backend b = TestSupport.backend();
		b.post("/baseTest_sign.action", req -> req.str("orderId"));
		// The reply joins the title field with the file's bytes decoded as UTF-8, proving both
		// parts of the upload arrived.
		b.post("/v2.0/baseTestUpload", req -> req.form.get("title") + ":" + new String(req.files.get("pic1"), "UTF-8"));

		HttpPostRequestPool post = new HttpPostRequestPool(6, "http://cms.platform.example/baseTest_sign.action", handler,
				"{\"orderId\":\"A-9\"}");
		post.doRequest(post);
		assertEquals("A-9", await(6));

		// The file holds known UTF-8 bytes so the echoed content can be compared exactly.
		File file = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("图片内容".getBytes("UTF-8"));
		out.close();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("title", "标题");
		Map<String, File> files = new LinkedHashMap<String, File>();
		files.put("pic1", file);
		HttpUploadFileRequestPool upload = new HttpUploadFileRequestPool(7, "http://cms.platform.example/v2.0/baseTestUpload",
				handler, fields, files);
		upload.doRequest(upload);
		assertEquals("标题:图片内容", await(7));
	}
}
