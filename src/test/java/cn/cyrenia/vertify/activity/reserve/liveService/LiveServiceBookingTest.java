/*
 * Drives the live-service booking flow through Robolectric. The service detail opens the booking
 * form, where a time, count, address and remark are filled in. Submitting creates an order and
 * hands over to the payment page, and the outcome is read back from the test store with row. The
 * book helper does the shared first half and returns a form with its time already picked. Each
 * test then checks one path: a paid booking, a free one, a slot with no start time, a detail that
 * cannot be mapped, a new address and a successful payment.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceBookingTest {

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	/**
	 * Depth-first search of a view tree for the first Button whose text equals label, visiting
	 * children in index order; returns null when nothing matches, so a caller that clicks the
	 * result fails with a NullPointerException if the label is absent.
	 */
	private static Button button(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString()))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), label);
				if (b != null)
					return b;
			}
		return null;
	}

	/** Opens the booking form from the service detail, as a user does. */
	private static LiveserviceReservationsSure book(String serviceId) {
		final FreeShopDetail service = start(FreeShopDetail.class, intent(FreeShopDetail.class, "serviceId", serviceId));
		TestSupport.await(() -> !text(service, R.id.liveservice_free_detail_price).equals("-"));	// the layout's "-" until the detail arrives
		service.findViewById(R.id.liveservice_free_detail_reserve).performClick();
		final LiveserviceReservationsSure form = start(LiveserviceReservationsSure.class, next(service));
		// Waits until the form has replaced the layout's placeholder name with the loaded service
		// name, so the clicks that follow act on a loaded form.
		TestSupport.await(() -> !text(form, R.id.liveservicereservations_sure_name).equals("服务名称"));
		form.findViewById(R.id.liveservicereservations_sure_time).performClick();
		// Tapping the time row shows a picker dialog; confirming it unchanged accepts its default
		// slot, which aSlotWithoutAStartTimeShiftsNoPickedRow relies on.
		Dialog picker = ShadowDialog.getLatestDialog();
		button(picker.getWindow().getDecorView(), "确定").performClick();
		return form;
	}

	@Test
	public void booksASlotForTwoWithAnAddressAndStaysUnpaid() {
		final LiveserviceReservationsSure form = book("s1");
		assertEquals("规格详情：两小时,上门服务", text(form, R.id.liveservicereservations_sure_introduce));
		// Service s1 accepts more than one per booking, so one tap on plus raises the count from 1
		// to 2; s3 in the next test refuses the same tap.
		form.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		assertEquals("2", text(form, R.id.liveservicereservations_sure_number));

		form.findViewById(R.id.liveservicereservations_sure_view_address).performClick();
		// Robolectric does not pass results between activities started this way, so the address
		// list's result code 4 and result intent are handed to the form with receiveResult, under
		// the same request intent.
		Intent toAddresses = next(form);
		final LiveServiceMyAddress addresses = start(LiveServiceMyAddress.class, toAddresses);
		TestSupport.await(() -> rows(addresses, R.id.liveservice_my_address_listview) >= 1);
		ListView list = (ListView) addresses.findViewById(R.id.liveservice_my_address_listview);
		list.performItemClick(null, 0, 0);
		assertEquals(4, shadowOf(addresses).getResultCode());
		shadowOf(form).receiveResult(toAddresses, 4, shadowOf(addresses).getResultIntent());
		assertEquals("张三13800000001", text(form, R.id.liveservicereservations_sure_phone));

		((EditText) form.findViewById(R.id.liveservicereservations_sure_edit_remarks)).setText("带上工具");
		form.findViewById(R.id.liveservicereservations_sure_submit).performClick();
		// Submitting is asynchronous; the form finishes once the order exists, and its last
		// started intent carries the new orderId to payment.
		TestSupport.await(form::isFinishing);
		Intent toPay = next(form);
		JsonObject order = row("orders", "orderId", toPay.getStringExtra("orderId"));
		assertEquals("2", order.get("reserverNum").getAsString());
		assertEquals("160.0", order.get("totalPrice").getAsString());
		assertEquals("花园小区3座花园路90号", order.get("address").getAsString());
		assertEquals("带上工具", order.get("remark").getAsString());

		final LiveServiceOnlinePayment pay = start(LiveServiceOnlinePayment.class, toPay);
		TestSupport.await(() -> text(pay, R.id.reserve_pay_state).equals("待付款"));
		pay.findViewById(R.id.reserve_pay_btn).performClick();
		// The stubbed PayTask reports a non-success status by default, so the page shows an
		// unfinished payment and the order keeps the unpaid status -1.
		TestSupport.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("-1", order.get("status").getAsString());
	}

	@Test
	public void aFreeServiceIsReservedWithoutPaymentAndOneAtATime() {
		final LiveserviceReservationsSure form = book("s3");
		// Service s3 is free: the form shows 0 as the price and a second unit is refused with a
		// toast.
		assertEquals("0", text(form, R.id.liveservicereservations_sure_money));
		form.findViewById(R.id.liveservicereservations_sure_number_add).performClick();
		assertEquals("该服务不支持单次预约多个", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.liveservicereservations_sure_submit).performClick();
		TestSupport.await(form::isFinishing);
		Intent toPay = next(form);
		// A free booking passes isFree 1 and stores the order straight away with status 0, the
		// status a paid order only reaches in aPaidOrderAwaitsTheMerchant.
		assertEquals("1", toPay.getStringExtra("isFree"));
		assertEquals("0", row("orders", "orderId", toPay.getStringExtra("orderId")).get("status").getAsString());
		final LiveServiceOnlinePayment pay = start(LiveServiceOnlinePayment.class, toPay);
		TestSupport.await(() -> text(pay, R.id.reserve_pay_state).equals("预约成功"));
		pay.findViewById(R.id.reserve_pay_btn).performClick();
		assertEquals("s3", next(pay).getStringExtra("serviceId"));
	}

	@Test
	public void aSlotWithoutAStartTimeShiftsNoPickedRow() {
		// A copied service gets a first slot with an empty start time; the default pick must still
		// end in 14:00, so the blank slot does not move the picker onto another row.
		JsonObject gap = new JsonObject();
		gap.addProperty("startTime", "");
		gap.addProperty("serviceSum", "3");
		copyService("s_gap").getAsJsonArray("slots").set(0, gap);
		final LiveserviceReservationsSure form = book("s_gap");
		assertTrue(text(form, R.id.liveservicereservations_sure_time).endsWith(" 14:00"));
	}

	@Test
	public void aDetailThatDoesNotMapLeavesTheFormAsItIs() throws Exception {
		// A notice array makes this detail fail to map; the form is started directly, the queued
		// reply is delivered and the main looper drained, and the name must keep its placeholder.
		copyService("s_bad").add("notice", new JsonArray());
		LiveserviceReservationsSure form = start(LiveserviceReservationsSure.class,
				intent(LiveserviceReservationsSure.class, "serviceId", "s_bad", "serviceType", "1"));
		replyQueued();
		ShadowLooper.idleMainLooper();
		assertEquals("服务名称", text(form, R.id.liveservicereservations_sure_name));
	}

	@Test
	public void aNewAddressIsSavedForTheMember() {
		NewAddMyAddress add = start(NewAddMyAddress.class, intent(NewAddMyAddress.class));
		((EditText) add.findViewById(R.id.liveservice_new_address_name)).setText("海岸城");
		((EditText) add.findViewById(R.id.liveservice_new_address_person)).setText("王五");
		((EditText) add.findViewById(R.id.liveservice_new_address_phone)).setText("138");
		// A three-digit phone is refused with a toast and nothing is saved; an eleven-digit one
		// passes and the page finishes with RESULT_OK.
		add.findViewById(R.id.liveservice_new_address_save).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.liveservice_new_address_phone)).setText("13800000009");
		add.findViewById(R.id.liveservice_new_address_save).performClick();
		TestSupport.await(add::isFinishing);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The new record is found by its contact person; the form asks for neither location nor
		// member, yet both are stored, the member as the signed-in USER.
		JsonObject saved = null;
		for (com.google.gson.JsonElement e : store().getAsJsonArray("addresses"))
			if ("王五".equals(e.getAsJsonObject().get("contactPerson").getAsString()))
				saved = e.getAsJsonObject();
		assertEquals("113.9410,22.5210", saved.get("location").getAsString());
		assertEquals(USER, saved.get("memberId").getAsString());
	}

	@Test
	public void aPaidOrderAwaitsTheMerchant() {
		seedOrder("op1", "-1");
		final LiveServiceOnlinePayment pay = start(LiveServiceOnlinePayment.class, intent(LiveServiceOnlinePayment.class, "orderId", "op1", "isFree", "0"));
		TestSupport.await(() -> text(pay, R.id.reserve_pay_state).equals("待付款"));
		// Status 9000 makes this payment succeed; the finally block puts back 6001 so later tests
		// keep the unfinished-payment default even if the wait fails.
		PayTask.setResultStatus("9000");
		try {
			pay.findViewById(R.id.reserve_pay_btn).performClick();
			TestSupport.await(() -> text(pay, R.id.reserve_pay_state).equals("支付成功"));
		} finally {
			PayTask.setResultStatus("6001");
		}
		// Success moves the order from -1 to 0, and the same button now opens the order detail
		// page.
		assertEquals("0", row("orders", "orderId", "op1").get("status").getAsString());
		pay.findViewById(R.id.reserve_pay_btn).performClick();
		assertEquals(LivaeServiceOrderDetail.class.getName(), next(pay).getComponent().getClassName());
	}
}
