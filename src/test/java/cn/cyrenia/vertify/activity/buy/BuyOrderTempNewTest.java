/*
 * Drives the confirm-order screen end to end against the stub backend. Products are added to the
 * cart through the product detail screen, and the cart's rows are all chosen and settled. The
 * confirm-order screen that results is checked for its address header, its per-shop groups,
 * coupons and remarks, stock failures, and a retry after a failed load. Coupon and remark screens
 * are opened from the started intents, and their results are handed back by hand with
 * receiveResult. The stored backend data is then read to check what was submitted.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderVoNew;
import cn.cyrenia.stub.Api;

@RunWith(RobolectricTestRunner.class)
public class BuyOrderTempNewTest {

	/**
	 * Opens the detail for productId, waits for its name to load so the add button acts on a
	 * loaded product, and waits for the added-to-cart toast.
	 */
	private void addToCart(String productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyProductDetail.class).putExtra("id", productId);
		BuyProductDetail detail = BuyTests.open(BuyProductDetail.class, intent);
		TestSupport.await(() -> BuyTests.text(detail, R.id.buy_productdetail_tv_name).length() > 0);
		detail.findViewById(R.id.buy_productdetail_btn_add).performClick();
		BuyTests.awaitToast("已加入购物车");
	}

	/** the cart's rows all chosen and settled: the confirm-order screen as the cart starts it, loaded */
	private BuyOrderTempNew settleCart(int rows) {
		BuyBuyCar car = BuyTests.open(BuyBuyCar.class);
		ListView list = (ListView) car.findViewById(R.id.buy_simplelist_lv);
		// Called only for its wait, so that the clicks below land on rows that are already loaded.
		BuyTests.row(list, rows, 0);
		for (int i = 0; i < rows; i++) {
			// Clicks every row from 0 to rows - 1 so that all of them are chosen before settling;
			// position and id are both i.
			list.performItemClick(null, i, i);
		}
		car.findViewById(R.id.buy_buycar_btn_settle).performClick();
		BuyOrderTempNew order = BuyTests.open(BuyOrderTempNew.class, BuyTests.next(car));
		ExpandableListView list2 = (ExpandableListView) order.findViewById(R.id.buy_buycar_new_expandableListView);
		// The order groups load in the background; the adapter appearing is the sign that the
		// temporary orders are ready.
		TestSupport.await(() -> list2.getExpandableListAdapter() != null);
		return order;
	}

	/** chooses the first coupon offered on the coupon screen for group g, child 0, and hands it back */
	private static void chooseCoupon(BuyOrderTempNew order, int g) {
		ExpandableListView list = (ExpandableListView) order.findViewById(R.id.buy_buycar_new_expandableListView);
		// Builds child 0 of group g straight from the adapter and clicks its coupon field, which
		// starts the coupon screen for a result.
		orders(order).getChildView(g, 0, false, null, list).findViewById(R.id.buy_temporder_child_tv_coupon).performClick();
		ShadowActivity.IntentForResult forCoupon = shadowOf(order).getNextStartedActivityForResult();
		BuyUsefulCoupon coupons = BuyTests.open(BuyUsefulCoupon.class, forCoupon.intent);
		ListView couponList = (ListView) coupons.findViewById(R.id.activity_coupon_lv);
		BuyTests.row(couponList, 1, 0).findViewById(R.id.buy_coupon_item_btn_use).performClick();
		assertTrue(coupons.isFinishing());
		// Robolectric does not pass results between activities on its own, so the result code and
		// intent the coupon screen set before finishing are handed to the order screen here.
		shadowOf(order).receiveResult(forCoupon.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	/**
	 * Looks the adapter up fresh on each call, so every assertion sees the adapter the list holds
	 * at that moment.
	 */
	private static ExpandableListAdapter orders(BuyOrderTempNew order) {
		return ((ExpandableListView) order.findViewById(R.id.buy_buycar_new_expandableListView)).getExpandableListAdapter();
	}

	@Test
	public void twoShopsBecomeTwoOrdersWithAddressAndCoupon() {
		BuyTests.login("m1001");
		addToCart("101");
		addToCart("201");
		BuyOrderTempNew order = settleCart(2);
		ExpandableListView list = (ExpandableListView) order.findViewById(R.id.buy_buycar_new_expandableListView);
		// Position 0 of the list's own adapter is the header view that carries the delivery
		// address of the logged-in member.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) header.findViewById(R.id.buy_temporder_tv_name)).getText().toString());
		// Products 101 and 201 give two groups, one order per shop.
		assertEquals(2, orders(order).getGroupCount());

		// the coupon of the second shop's activity, chosen on the coupon screen
		int shop2 = "4".equals(((BuyTempOrderVoNew) orders(order).getGroup(1)).getShopId()) ? 1 : 0;
		// The group order is not assumed: shop2 is whichever group has shop id 4.
		chooseCoupon(order, shop2);
		// The coupon triggers a recalculation that lowers this group's total to 18.00; the screen
		// total is then the sum of both orders, 67.00 + 18.00 = 85.00.
		TestSupport.await(() -> "18.00".equals(((BuyTempOrderVoNew) orders(order).getGroup(shop2)).getTotalPrice()));
		assertEquals(" 85.00 元", BuyTests.text(order, R.id.buy_temporder_tv_money));

		// shop1 is the other group: 1 - 1 = 0, or 1 - 0 = 1.
		int shop1 = 1 - shop2;
		// The group view is built fresh with a null convertView, so the click goes to a new view
		// bound to the same group.
		orders(order).getGroupView(shop1, true, null, list).findViewById(R.id.buy_temporder_group_tv_remark).performClick();
		ShadowActivity.IntentForResult forRemark = shadowOf(order).getNextStartedActivityForResult();
		BuyOrderRemark remark = BuyTests.open(BuyOrderRemark.class, forRemark.intent);
		((EditText) remark.findViewById(R.id.buy_orderremark_et_remark)).setText("下午送货");
		remark.findViewById(R.id.buy_orderremark_btn_ok).performClick();
		// As with the coupon, the remark screen's result is delivered to the order screen by hand.
		shadowOf(order).receiveResult(forRemark.intent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

		((CheckBox) orders(order).getGroupView(shop1, true, null, list).findViewById(R.id.buy_temporder_group_cb_paytype)).setChecked(true);

		shadowOf(order).clearNextStartedActivities();	// the coupon and remark screens started before
		// Submits both orders; the result screen receives a comma-separated ids extra with one id
		// per created order.
		order.findViewById(R.id.buy_temporder_btn_caculate).performClick();
		Intent result = BuyTests.next(order);
		assertEquals(BuySubOrderResult.class.getName(), result.getComponent().getClassName());
		String[] ids = result.getStringExtra("ids").split(",");
		assertEquals(2, ids.length);
		StringBuilder totals = new StringBuilder();
		// Joins the shop name, total, status and remark of each created order from the stub data,
		// so one assertion shows that the remark and the pay-type choice went to shop1 and the
		// coupon total went to shop2.
		for (JsonElement e : TestSupport.area("buy").getAsJsonArray("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (result.getStringExtra("ids").contains(o.get("id").getAsString()))
				totals.append(o.get("shopName").getAsString()).append(o.get("totalPrice").getAsString()).append(o.get("statusName").getAsString())
						.append(o.get("remark").isJsonNull() ? "" : o.get("remark").getAsString()).append(";");
		}
		assertEquals("城南粮油店67.00货到付款下午送货;百货商行18.00待付款;", totals.toString());
		// The backend marks the first stored coupon as used once the order that carries it is
		// submitted.
		assertTrue(((JsonObject) TestSupport.area("buy").getAsJsonArray("coupons").get(0)).get("used").getAsBoolean());
	}

	@Test
	public void outOfStockItemsAreMarkedWithTheServersReason() {
		BuyTests.login("3");
		// An address for member 3 is added to the stub data so that the order screen has one to
		// show.
		JsonObject address = new JsonObject();
		address.addProperty("id", "30");
		address.addProperty("memberId", "3");
		address.addProperty("name", "赵六");
		address.addProperty("phone", "13800000003");
		address.addProperty("address1", "浙江省杭州市");
		address.addProperty("address2", "西湖路3号");
		TestSupport.area("buy").getAsJsonArray("addresses").add(address);
		addToCart("202");
		BuyOrderTempNew order = settleCart(1);
		// Submitting checks stock, and product 202 comes back unavailable, so its item is flagged
		// instead of an order being made.
		order.findViewById(R.id.buy_temporder_btn_caculate).performClick();
		BuyTempOrderVoNew shop = (BuyTempOrderVoNew) orders(order).getGroup(0);
		BuyTempOrderItemVo item = shop.getActiveItem().get(0).getOrderItem().get(0);
		// The flag is set on the same item object the adapter holds once the server answers, hence
		// the wait.
		TestSupport.await(() -> !item.isHaveStore());
		assertEquals("已售完", item.getReason());
		// The screen does not finish when an item is out of stock.
		assertFalse(order.isFinishing());
	}

	@Test
	public void afterAFailedFirstLoadTheRetriedOrdersStillTakeACoupon() {
		BuyTests.login("9");
		JsonObject buy = TestSupport.area("buy");
		// Copies the third stored coupon under a new id and member 9, so that this member has a
		// coupon to pick.
		JsonObject coupon = buy.getAsJsonArray("coupons").get(2).getAsJsonObject().deepCopy();
		coupon.addProperty("couponId", "509");
		coupon.addProperty("memberId", "9");
		buy.getAsJsonArray("coupons").add(coupon);
		addToCart("201");
		// Keeps the real handler so the stub can delegate to it and the finally block can put it
		// back for later tests.
		Api real = TestSupport.backend().wsRoute("business.ws", "tempOrders_sd_activity");
		boolean[] failed = { false };
		// The first call answers null, which the screen shows as its error view; every later call
		// is passed to the real handler.
		TestSupport.backend().ws("business.ws", "tempOrders_sd_activity", r -> {
			if (failed[0])
				return real.handle(r);
			failed[0] = true;
			return null;
		});
		try {
			BuyBuyCar car = BuyTests.open(BuyBuyCar.class);
			ListView list = (ListView) car.findViewById(R.id.buy_simplelist_lv);
			BuyTests.row(list, 1, 0);
			list.performItemClick(null, 0, 0);
			car.findViewById(R.id.buy_buycar_btn_settle).performClick();
			BuyOrderTempNew order = BuyTests.open(BuyOrderTempNew.class, BuyTests.next(car));
			ViewGroup progress = (ViewGroup) order.findViewById(R.id.wid_loaddata);
			// the error view: shown without its progress circle
			TestSupport.await(() -> progress.isShown() && progress.getChildAt(0).getVisibility() == View.GONE);
			// Tapping the error view retries the load, and the retried orders must still accept a
			// coupon.
			progress.performClick();
			TestSupport.await(() -> orders(order) != null);
			chooseCoupon(order, 0);
			TestSupport.await(() -> "20.00".equals(((BuyTempOrderVoNew) orders(order).getGroup(0)).getTotalPrice()));
		} finally {
			// Restores the real route even if an assertion failed, since the backend is shared
			// with other tests.
			TestSupport.backend().ws("business.ws", "tempOrders_sd_activity", real);
		}
	}
}
