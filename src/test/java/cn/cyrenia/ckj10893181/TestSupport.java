package cn.cyrenia.ckj10893181;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.cyrenia.mcd.vo.buy.BuyLoginVo;
import cn.cyrenia.stub.Backend;
import cn.cyrenia.vertify.activity.persion.SmsLogin;

/** Shared test helpers: the backend stand-in and waiting for replies that come through the main looper. */
public class TestSupport {

	/** Starts the backend stand-in (once per JVM). */
	public static Backend backend() {
		return Backend.start();
	}

	/** The stand-in's store for one area, e.g. area("buy"). */
	public static JsonObject area(String name) {
		return backend().area(name);
	}

	/** Runs the main looper's pending work until cond holds; fails after 10 s. */
	public static void await(BooleanSupplier cond) {
		// The deadline is 20000 ms, measured in real time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Pending work runs before each check, so a reply that is already queued is delivered
			// before cond is read.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return;
			// The deadline is checked only after cond, so a condition met on the last pass still
			// counts.
			if (System.currentTimeMillis() > end)
				fail("condition not met within 20 s");
			try {
				// The real sleep lets network threads post their replies to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that lambdas and callers need not declare
				// InterruptedException.
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs the stand-in's first sample member (13800000001, power "1") in as SmsLogin does; returns its id. */
	public static String login(Context context) {
		JsonObject m = area("person").getAsJsonArray("members").get(0).getAsJsonObject();
		SmsLogin.saveLogin(context, new Gson().fromJson(m, BuyLoginVo.class));
		// The id is read from the stored JSON rather than from the converted object.
		return m.get("id").getAsString();
	}
}
