/*
 * Tests the submitted-orders screen's pay flow. One unpaid order of member 4 is stored, and the
 * screen is opened with that id the way the confirm-order screen opens it. The pay answers are set
 * through the static setters of the PayTask and WXAPIFactory classes the app imports. Alipay is
 * tested from failure to the pay result and back to the order list. Weixin is tested through its
 * WXPayEntryActivity callback, first failing and then succeeding.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class BuySubOrderResultTest {

	@After
	public void unpaidAgain() {
		// The pay answers are static, so values set by one test would carry into the next; this
		// puts back the answers that make payment fail.
		PayTask.setResultStatus("6001");
		WXAPIFactory.setPayAnswer(-2);
	}

	/** the submitted-orders screen as the confirm-order screen starts it, for one stored unpaid order of member 4 */
	private BuySubOrderResult submitted(String id) {
		// The stored order has an empty product list and a total of 18.00, which the pay result
		// screen later shows.
		BuyTests.login("4");
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("orderNumber", "BUY" + id);
		order.addProperty("memberId", "4");
		order.addProperty("shopName", "百货商行");
		order.addProperty("totalPrice", "18.00");
		order.addProperty("payType", 1);
		order.addProperty("statusName", "待付款");
		order.add("products", new JsonArray());
		TestSupport.area("buy").getAsJsonArray("orders").add(order);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuySubOrderResult.class).putExtra("ids", id);
		BuySubOrderResult screen = BuyTests.open(BuySubOrderResult.class, intent);
		// Waits until the order's row has loaded before a test clicks it.
		BuyTests.row((ListView) screen.findViewById(R.id.buy_ordertemp_listview), 1, 0);
		return screen;
	}

	private static void pay(BuySubOrderResult screen, int button) {
		ListView list = (ListView) screen.findViewById(R.id.buy_ordertemp_listview);
		org.robolectric.Shadows.shadowOf(screen).clearNextStartedActivities();	// only what this click starts is awaited
		// Each call builds a new row view from the adapter, so a choice such as the Weixin radio
		// button only carries to the next click if the adapter keeps it in its data.
		list.getAdapter().getView(0, null, list).findViewById(button).performClick();
	}

	@Test
	public void alipayIsUnpaidUntilThePayServiceSaysPaidThenShowsTheOrder() {
		BuySubOrderResult screen = submitted("8801");
		pay(screen, R.id.buy_suborder_item_btn_pay);
		// With the status left at 6001 by unpaidAgain, the pay task fails and the failure toast
		// appears.
		BuyTests.awaitToast("支付失败");

		// Status 9000 makes the pay task succeed; the screen then starts the pay result screen for
		// the order.
		PayTask.setResultStatus("9000");
		pay(screen, R.id.buy_suborder_item_btn_pay);
		Intent paid = BuyTests.next(screen);
		BuyPayResult result = BuyTests.open(BuyPayResult.class, paid);
		assertEquals("BUY8801", BuyTests.text(result, R.id.buy_payresult_item_tv_ordernumber));
		assertEquals("18.00", BuyTests.text(result, R.id.buy_payresult_tv_price));
		// The return button opens the member's order list, where the paid order's row joins its
		// number and shop name.
		result.findViewById(R.id.buy_payresult_ll_returnorder).performClick();
		BuyMyOrderList orders = BuyTests.open(BuyMyOrderList.class, BuyTests.next(result));
		ListView list = (ListView) orders.findViewById(R.id.buy_simplelist_lv);
		assertEquals("订单号: BUY8801  百货商行", BuyTests.text(BuyTests.row(list, 1, 0), R.id.buy_item_tv_title));
	}

	@Test
	public void chosenWeixinPaysThroughWeixinAndItsAnswerIsBroadcast() {
		BuySubOrderResult screen = submitted("8802");
		// Picks Weixin on the row before paying.
		pay(screen, R.id.buy_suborder_item_rb_weixin);
		pay(screen, R.id.buy_suborder_item_btn_pay);
		Intent callback = BuyTests.next(screen);
		// Weixin pay goes through the WXPayEntryActivity callback screen, which sends the answer
		// back to this screen.
		assertEquals(WXPayEntryActivity.class.getName(), callback.getComponent().getClassName());
		BuyTests.open(WXPayEntryActivity.class, callback);
		// The answer -2 set by unpaidAgain reaches the order screen as a retry toast.
		BuyTests.awaitToast("支付失败,请重试");

		// Answer 0 is treated as paid, so after the callback opens, the order screen starts the
		// pay result.
		WXAPIFactory.setPayAnswer(0);
		pay(screen, R.id.buy_suborder_item_btn_pay);
		BuyTests.open(WXPayEntryActivity.class, BuyTests.next(screen));
		Intent paid = BuyTests.next(screen);
		assertEquals(BuyPayResult.class.getName(), paid.getComponent().getClassName());
	}
}
