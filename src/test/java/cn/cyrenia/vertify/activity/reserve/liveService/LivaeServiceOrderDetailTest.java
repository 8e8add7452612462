/*
 * Tests the live-service order detail screen for each order status. It checks the label and
 * buttons shown, what each button starts or changes in the store, reloading on resume or on a
 * returned result, the consume-code dialog, the merchant chat, reviews, and the member's order
 * list opening both detail kinds. Orders come from seedOrder as m1001's orders for service s1. The
 * open helper passes orderId plus any extras, then waits for the status label because the order
 * loads asynchronously. Confirmations go through an AlertDialog that confirm accepts.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.vertify.activity.reserve.MyReserveOrderList;
import cn.cyrenia.vertify.activity.reserve.hotel.HotelOrderDetail;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;

@RunWith(RobolectricTestRunner.class)
public class LivaeServiceOrderDetailTest {
	private static final String P = "liveservice_appointment_detail_";

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	/**
	 * Puts orderId first, then the extras, as key/value pairs; the extras must come in pairs. For
	 * example, open("od5", "已完成", "isShowComment", "1", "isEvaluate", "0") passes 6 strings.
	 */
	private static LivaeServiceOrderDetail open(String orderId, final String state, String... extras) {
		String[] all = new String[extras.length + 2];
		all[0] = "orderId";
		all[1] = orderId;
		System.arraycopy(extras, 0, all, 2, extras.length);
		final LivaeServiceOrderDetail act = start(LivaeServiceOrderDetail.class, intent(LivaeServiceOrderDetail.class, all));
		TestSupport.await(() -> text(act, R.id.liveservice_appointment_detail_tv_state).equals(state));
		return act;
	}

	/**
	 * Presses the latest alert's positive button, then idles the main looper so the work that
	 * click posts runs before the next wait.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsAnUnpaidOrderWhoseActionsCancelAndPay() {
		seedOrder("od1", "-1");
		// Status "-1" shows 未付款. The regular count is "x" plus reserverNum, and the contact is the
		// person and phone joined by a space.
		LivaeServiceOrderDetail act = open("od1", "未付款");
		assertEquals("家庭保洁", text(act, R.id.item_myappointment_servicename));
		assertEquals("x2", text(act, R.id.liveservice_appointment_detail_tv_regular_num));
		assertEquals("张三 13800000001", text(act, R.id.liveservice_appointment_detail_tv_contact));
		// On an unpaid order, btn2 starts LiveServiceCancelOrder carrying orderId and btn3 starts
		// online payment.
		act.findViewById(R.id.liveservice_appointment_detail_tv_btn2).performClick();
		Intent cancel = next(act);
		assertEquals(LiveServiceCancelOrder.class.getName(), cancel.getComponent().getClassName());
		assertEquals("od1", cancel.getStringExtra("orderId"));
		act.findViewById(R.id.liveservice_appointment_detail_tv_btn3).performClick();
		assertEquals(LiveServiceOnlinePayment.class.getName(), next(act).getComponent().getClassName());
	}

	@Test
	public void aReloadWithALaterStatusShowsThatStatusControls() {
		JsonObject o = seedOrder("od7", "-1");
		ActivityController<LivaeServiceOrderDetail> c = Robolectric.buildActivity(LivaeServiceOrderDetail.class,
				intent(LivaeServiceOrderDetail.class, "orderId", "od7")).setup();
		final LivaeServiceOrderDetail act = c.get();
		TestSupport.await(() -> text(act, R.id.liveservice_appointment_detail_tv_state).equals("未付款"));
		// The status is changed in the store behind the screen's back. The pause and resume below
		// make the screen reload, and it shows status "1" as 待服务 with btnl visible.
		o.addProperty("status", "1");	// paid and confirmed while the member was away
		c.pause().resume();
		TestSupport.await(() -> text(act, R.id.liveservice_appointment_detail_tv_state).equals("待服务"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.liveservice_appointment_detail_tv_btnl).getVisibility());

		act.findViewById(R.id.liveservice_appointment_detail_tv_btn2).performClick();
		Intent cancel = next(act);
		// The store is set to "4" before RESULT_OK comes back from the cancel screen. The screen
		// reloads on that result, shows 已取消 and hides the QR code area.
		o.addProperty("status", "4");
		shadowOf(act).receiveResult(cancel, Activity.RESULT_OK, null);
		TestSupport.await(() -> text(act, R.id.liveservice_appointment_detail_tv_state).equals("已取消"));
		assertEquals(View.GONE, act.findViewById(R.id.liveservice_appointment_ll_qrcode).getVisibility());
	}

	@Test
	public void confirmsAServedOrderAndDeletesACancelledOne() {
		seedOrder("od2", "2");
		LivaeServiceOrderDetail act = open("od2", "服务中");
		// For status "2", btn3 confirms the service. After the dialog, the screen finishes with
		// RESULT_OK and the stored status becomes "3".
		act.findViewById(R.id.liveservice_appointment_detail_tv_btn3).performClick();
		confirm();
		TestSupport.await(act::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("3", row("orders", "orderId", "od2").get("status").getAsString());

		seedOrder("od3", "4");
		LivaeServiceOrderDetail cancelled = open("od3", "已取消");
		// For a cancelled order, btnl deletes it once confirmed, and the store row disappears.
		cancelled.findViewById(R.id.liveservice_appointment_detail_tv_btnl).performClick();
		confirm();
		TestSupport.await(cancelled::isFinishing);
		assertNull(row("orders", "orderId", "od3"));
	}

	@Test
	public void showsTheConsumeCodeAndOpensTheMerchantChat() {
		// serviceJIDUserName is set so the contact-shop action has a chat user to open.
		seedOrder("od4", "1").addProperty("serviceJIDUserName", "shop_p1");
		LivaeServiceOrderDetail act = open("od4", "待服务");
		act.findViewById(R.id.liveservice_appointment_ll_qrcode).performClick();
		// Tapping the QR code area opens a DialogWithViewPager. The looper is idled so its pages
		// are filled before the order id and 未消费 state are read.
		Dialog codes = ShadowDialog.getLatestDialog();
		assertEquals(DialogWithViewPager.class, codes.getClass());
		ShadowLooper.idleMainLooper();
		assertEquals("od4", ((TextView) codes.findViewById(R.id.dialog_viewpager_item_code)).getText().toString());
		assertEquals("未消费", ((TextView) codes.findViewById(R.id.dialog_viewpager_item_state)).getText().toString());

		act.findViewById(R.id.liveservice_appointment_detail_ll_contactshop).performClick();
		Intent chat = next(act);
		assertEquals(XChatAct.class.getName(), chat.getComponent().getClassName());
	}

	@Test
	public void reviewsAFinishedOrderAndShowsTheReview() {
		seedOrder("od5", "3");
		// With isShowComment "1" and isEvaluate "0", btn3 on a finished order opens the review
		// form.
		LivaeServiceOrderDetail act = open("od5", "已完成", "isShowComment", "1", "isEvaluate", "0");
		act.findViewById(R.id.liveservice_appointment_detail_tv_btn3).performClick();
		Intent toReview = next(act);
		final LiveserviceCommDetail review = start(LiveserviceCommDetail.class, toReview);
		((RatingBar) review.findViewById(R.id.reserve_comm_score)).setRating(4);
		((EditText) review.findViewById(R.id.reserve_comm_content)).setText("准时又干净");
		review.findViewById(R.id.reserve_comm_submit).performClick();
		TestSupport.await(review::isFinishing);
		assertEquals("1", row("orders", "orderId", "od5").get("isEvaluate").getAsString());

		final LiveServiceCheckSingleComm check = start(LiveServiceCheckSingleComm.class, intent(LiveServiceCheckSingleComm.class, "orderId", "od5"));
		TestSupport.await(() -> text(check, R.id.reserve_check_comm_content).equals("准时又干净"));
		// A rating of 4 is shown as "4.0分".
		assertEquals("4.0分", text(check, R.id.reserve_check_comm_score));
	}

	@Test
	public void theMembersOrderListsOpenBothOrderDetails() {
		// A status "0" order is enough for the list's first row to be od6, which opens
		// LivaeServiceOrderDetail.
		seedOrder("od6", "0");
		final MyReserveOrderList list = start(MyReserveOrderList.class, intent(MyReserveOrderList.class));
		TestSupport.await(() -> rows(list, R.id.reserve_orders_listview) > 0);
		ListView view = (ListView) list.findViewById(R.id.reserve_orders_listview);
		view.performItemClick(null, 0, 0);
		Intent detail = next(list);
		assertEquals(LivaeServiceOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("od6", detail.getStringExtra("orderId"));

		// The hotel tab reloads the same ListView with hotel orders, and its first row opens
		// HotelOrderDetail.
		list.findViewById(R.id.reserve_orders_tab_hotel).performClick();
		TestSupport.await(() -> rows(list, R.id.reserve_orders_listview) > 0);
		view.performItemClick(null, 0, 0);
		assertEquals(HotelOrderDetail.class.getName(), next(list).getComponent().getClassName());
	}
}
