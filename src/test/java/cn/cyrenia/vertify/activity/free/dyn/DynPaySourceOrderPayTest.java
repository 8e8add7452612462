/*
 * Drives the order-and-pay screen for package p1 through three payment attempts and checks, after
 * each, the orders recorded in the backend's "dyn" area. The first is Alipay answering unpaid, the
 * second WeChat answering unpaid, the third Alipay answering paid. PayTask's result status decides
 * each Alipay outcome, so the test sets it before a paying attempt and the @After hook puts it
 * back. lastOrder reads the shared payOrders array that the screen's pay calls append to, so the
 * newest order is the last one appended for the member.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class DynPaySourceOrderPayTest {

	@After
	public void unpaid() {
		// Reset after every test so a "9000" set by one test cannot turn the next test's Alipay
		// attempt into a paid one.
		PayTask.setResultStatus("6001");
	}

	/** the member's newest order, or null */
	static JsonObject lastOrder(String memberId) {
		// The loop keeps overwriting on each match, so the last appended order for the member
		// wins; with no match it stays null and the caller's get() would throw.
		JsonObject last = null;
		for (JsonElement e : TestSupport.area("dyn").getAsJsonArray("payOrders"))
			if (memberId.equals(e.getAsJsonObject().get("memberId").getAsString()))
				last = e.getAsJsonObject();
		return last;
	}

	@Test
	public void buysAllContentsOnlyWhenPaid() {
		DynPaySourceTest.login("dyn-payer");
		// Extras go in as key/value pairs: sourceId "p1", type "2", the package purchase.
		DynPaySourceOrderPay act = DynPaySourceTest.start(DynPaySourceOrderPay.class, "sourceId", "p1", "type", "2");
		TextView name2 = act.findViewById(R.id.pay_source_orderpay_item_tv_name2);
		// The screen fills its rows asynchronously, so the checks below only start once the
		// package name has arrived.
		TestSupport.await(() -> "城市历史专辑".equals(name2.getText().toString()));
		assertEquals("全部内容", ((TextView) act.findViewById(R.id.pay_source_orderpay_item_tv_name3)).getText().toString());
		assertEquals(View.GONE, act.findViewById(R.id.pay_source_orderpay_item_ll_1).getVisibility());

		// the purchase notice
		act.findViewById(R.id.dyn_paysource_orderpay_description).performClick();
		// The notice dialog must show the payTip of the first paySources entry word for word.
		String tip = TestSupport.area("dyn").getAsJsonArray("paySources").get(0).getAsJsonObject().get("payTip").getAsString();
		assertEquals(tip, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// all contents, by Alipay: the billing stand-in answers unpaid
		act.findViewById(R.id.pay_source_orderpay_item_iv_check3).performClick();
		act.findViewById(R.id.dyn_paysource_cb_zhifubao).performClick();
		act.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		TestSupport.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject first = lastOrder("dyn-payer");
		assertEquals("3", first.get("type").getAsString());
		assertEquals("0", first.get("state").getAsString());
		// A failed payment leaves the screen open for another try.
		assertFalse(act.isFinishing());

		// by WeChat: its stand-in answers unpaid through the pay callback screen's broadcast
		act.findViewById(R.id.dyn_paysource_cb_weixin).performClick();
		Shadows.shadowOf(act).clearNextStartedActivities();	// only what the pay click starts is awaited
		act.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		// WeChat payment is seen as a started WXPayEntryActivity rather than a toast, so the test
		// waits for that intent first.
		TestSupport.await(() -> Shadows.shadowOf(act).peekNextStartedActivity() != null);
		Intent wx = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Running the callback screen with the page's own intent makes it send its result back,
		// and the page shows the retry toast.
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		TestSupport.await(() -> "支付失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", lastOrder("dyn-payer").get("state").getAsString());

		// paid: Alipay's notice marks the new order paid on the server, which the page confirms
		PayTask.setResultStatus("9000");
		// This reference is compared by identity at the next wait, so only a newly appended order
		// object ends that wait.
		JsonObject unpaid = lastOrder("dyn-payer");
		act.findViewById(R.id.dyn_paysource_cb_zhifubao).performClick();
		act.findViewById(R.id.dyn_paysource_btn_pay).performClick();
		TestSupport.await(() -> lastOrder("dyn-payer") != unpaid);
		// Marking the new order paid in the backend data is what lets the page finish with result
		// code 1.
		lastOrder("dyn-payer").addProperty("state", "1");
		TestSupport.await(act::isFinishing);
		assertEquals(1, Shadows.shadowOf((Activity) act).getResultCode());
		assertTrue(lastOrder("dyn-payer").get("orderId").getAsString().startsWith("PR"));
	}
}
