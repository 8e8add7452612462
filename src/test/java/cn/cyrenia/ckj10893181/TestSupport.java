package cn.cyrenia.ckj10893181;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import cn.cyrenia.stub.Backend;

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
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not met within 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
