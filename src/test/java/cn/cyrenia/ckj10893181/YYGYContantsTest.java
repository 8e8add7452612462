/*
 * Robolectric tests of the two YYGYContants.checkResult forms. The three-argument form returns
 * whether the reply reports success and shows a toast, using the reply's retMsg when it parses and
 * the caller's second argument otherwise. The one-argument form only reports whether retFlag is 1.
 */
package cn.cyrenia.ckj10893181;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.vertify.network.request.WebServiceRequest;

@RunWith(RobolectricTestRunner.class)
public class YYGYContantsTest {

	@Before
	public void setUp() {
		// buildActivity(...).get() only constructs Main, running no lifecycle callbacks, so that
		// HQCHApplication.mainActivity holds an instance before any checkResult call.
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
	}

	@Test
	public void checkResultJudgesRetFlagAndShowsMessages() {
		assertFalse(YYGYContants.checkResult(WebServiceRequest.WEB_ERROR, "网络错误", "好"));
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

		// retFlag is accepted as the number 1 here and as the string "1" below, and a null third
		// argument still shows the reply's retMsg.
		assertTrue(YYGYContants.checkResult("{\"retFlag\":1,\"retMsg\":\"已保存\"}", "错", null));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());

		assertFalse(YYGYContants.checkResult("{\"retFlag\":\"0\",\"retMsg\":\"密码错误\"}", "错", "好"));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// A body that is not JSON counts as failure and shows the caller's fallback message.
		assertFalse(YYGYContants.checkResult("not json", "解析失败", "好"));
		assertEquals("解析失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void silentCheckResultNeedsRetFlagOne() {
		assertTrue(YYGYContants.checkResult("{\"retFlag\":\"1\"}"));
		assertFalse(YYGYContants.checkResult("{\"retFlag\":\"2\"}"));
		assertFalse(YYGYContants.checkResult(WebServiceRequest.NO_DATA));
	}
}
