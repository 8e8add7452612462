/*
 * Tests the hotel order detail screen and the screens it leads to: the price popup, cancelling,
 * paying, reviewing, viewing the review and reopening the hotel. Checks run against the backend's
 * "reserve" area. Each test clones the first stored hotel order under a new id and state. It then
 * opens the detail and waits for the state label, because the order loads asynchronously. Outcomes
 * are checked in the store rows the backend changes, not only on screen.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HotelOrderDetailTest {

	/**
	 * Each test starts with m1001 logged in at the Nanshan location set by loginAndLocate.
	 */
	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	/**
	 * deepCopy keeps the sample order unchanged, and canCancelOrder "1" lets the cancel action
	 * apply whatever the sample says. The hotelOrders list must already hold at least one row.
	 */
	private static JsonObject seed(String id, String state) {
		JsonObject o = store().getAsJsonArray("hotelOrders").get(0).getAsJsonObject().deepCopy();
		o.addProperty("orderId", id);
		o.addProperty("orderState", state);
		o.addProperty("canCancelOrder", "1");
		store().getAsJsonArray("hotelOrders").add(o);
		return o;
	}

	/**
	 * Waiting for the label ensures the order has loaded. The expected text comes from the state
	 * code: "3" shows 订单已完成, "1" shows 等待入住 and "-1" shows 等待支付房费.
	 */
	private static HotelOrderDetail open(String id, final String state) {
		final HotelOrderDetail act = start(HotelOrderDetail.class, intent(HotelOrderDetail.class, "orderId", id));
		TestSupport.await(() -> text(act, R.id.hotel_orderdetail_tv_state).equals(state));
		return act;
	}

	@Test
	public void showsAFinishedOrderWithItsNightsAndDeletesIt() {
		seed("hd1", "3");
		HotelOrderDetail act = open("hd1", "订单已完成");
		assertEquals("海景酒店", text(act, R.id.hotel_orderdetail_tv_hotelname));
		assertEquals("12月01日", text(act, R.id.hotel_orderdetail_item_tv_starttime));
		// The detail link opens a popup window. Its nights container holds one child per night,
		// which is 2 for the sample stay starting 12月01日.
		act.findViewById(R.id.hotel_orderdetail_checkdetail).performClick();
		LinearLayout nights = (LinearLayout) shadowOf(act.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hotel_reserve_price_detail_ll_dyn_add);
		assertEquals(2, nights.getChildCount());

		// On a finished order, btn3 deletes it: the screen finishes, shows a toast, and the store
		// row is gone.
		act.findViewById(R.id.hotel_orderdetail_btn3).performClick();
		TestSupport.await(act::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(row("hotelOrders", "orderId", "hd1"));
	}

	@Test
	public void cancelsAConfirmedOrderWithAReason() {
		seed("hd2", "1");
		HotelOrderDetail act = open("hd2", "等待入住");
		// On a confirmed order, btn2 starts HotelCancelOrder. The intent is taken from the queue
		// and started by hand.
		act.findViewById(R.id.hotel_orderdetail_btn2).performClick();
		Intent toCancel = next(act);
		assertEquals(HotelCancelOrder.class.getName(), toCancel.getComponent().getClassName());
		HotelCancelOrder cancel = start(HotelCancelOrder.class, toCancel);
		assertEquals("海景酒店", text(cancel, R.id.hotel_cancel_hotelname));
		((RadioButton) cancel.findViewById(R.id.hotel_cancel_reason2)).setChecked(true);
		cancel.findViewById(R.id.hotel_cancel_submit).performClick();
		TestSupport.await(cancel::isFinishing);
		assertEquals("4", row("hotelOrders", "orderId", "hd2").get("orderState").getAsString());
		assertEquals("预订错误", row("hotelOrders", "orderId", "hd2").get("cancelReason").getAsString());
	}

	@Test
	public void anUnpaidOrderStaysUnpaidWhenThePaymentIsNotMade() {
		seed("hd3", "-1");
		HotelOrderDetail act = open("hd3", "等待支付房费");
		// On an unpaid order, btn1 opens HotelOrderPay. A payment that is not completed shows a
		// toast and leaves the state at "-1".
		act.findViewById(R.id.hotel_orderdetail_btn1).performClick();
		final HotelOrderPay pay = start(HotelOrderPay.class, next(act));
		TestSupport.await(() -> text(pay, R.id.reserve_pay_state).equals("待付款"));
		pay.findViewById(R.id.reserve_pay_btn).performClick();
		TestSupport.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("-1", row("hotelOrders", "orderId", "hd3").get("orderState").getAsString());
	}

	@Test
	public void reviewsTheStayAndOpensTheHotelToBookAgain() {
		// isEvaluate "0" marks the stay as not yet reviewed, so btn1 opens the review form.
		seed("hd4", "3").addProperty("isEvaluate", "0");
		HotelOrderDetail act = open("hd4", "订单已完成");
		act.findViewById(R.id.hotel_orderdetail_btn1).performClick();
		final HotelCommDetail review = start(HotelCommDetail.class, next(act));
		((RatingBar) review.findViewById(R.id.reserve_comm_score)).setRating(5);
		((EditText) review.findViewById(R.id.reserve_comm_content)).setText("海景很美");
		review.findViewById(R.id.reserve_comm_submit).performClick();
		TestSupport.await(review::isFinishing);
		assertEquals("1", row("hotelOrders", "orderId", "hd4").get("isEvaluate").getAsString());
		// A separate HotelCheckSingleComm, opened by orderId, reads back the saved review text.
		final HotelCheckSingleComm check = start(HotelCheckSingleComm.class, intent(HotelCheckSingleComm.class, "orderId", "hd4"));
		TestSupport.await(() -> text(check, R.id.reserve_check_comm_content).equals("海景很美"));

		// The detail screen is still live, and for a finished order btn2 opens HotelDetail for the
		// same hotel.
		act.findViewById(R.id.hotel_orderdetail_btn2).performClick();
		final HotelDetail hotel = start(HotelDetail.class, next(act));
		TestSupport.await(() -> text(hotel, R.id.hotel_detail_name).equals("海景酒店"));
	}
}
