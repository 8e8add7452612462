/*
 * Checks the cancel-order page against the test store. A seeded order is loaded into the page, a
 * reason is picked from a popup and a contact and phone are typed in. The submit result is read
 * back as the order's status and refund fields. The three tests cover a cancellable order, an
 * order whose detail cannot be mapped and an order in a finished state.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceCancelOrderTest {

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	@Test
	public void cancelsTheOrderWithAReasonAndContact() {
		seedOrder("oc1", "0");
		final LiveServiceCancelOrder act = start(LiveServiceCancelOrder.class, intent(LiveServiceCancelOrder.class, "orderId", "oc1"));
		// The order number is shown as N followed by the orderId, so oc1 shows as Noc1, and status
		// 0 is shown as paid.
		TestSupport.await(() -> text(act, R.id.liveservice_cancel_tv_ordernumber).equals("Noc1"));
		assertEquals("家庭保洁", text(act, R.id.liveservice_cancel_tv_servicename));
		assertEquals("已付款", text(act, R.id.liveservice_cancel_tv_pay_state));

		// Checks run in a fixed order: with no reason chosen, submit only shows a toast; once a
		// reason is set, a seven-digit phone is still refused before anything is sent.
		act.findViewById(R.id.liveservice_cancel_order_sure).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

		act.findViewById(R.id.liveservice_cancel_why).performClick();
		// The reason popup is reached through the application shadow; picking the second reason
		// copies its text into the why row.
		PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.liveservice_cancel_reason_reson2).performClick();
		assertEquals("临时有事取消预约", text(act, R.id.liveservice_cancel_why));

		((EditText) act.findViewById(R.id.liveservice_cancel_ed_contacts)).setText("李四");
		((EditText) act.findViewById(R.id.liveservice_cancel_ed_telephone)).setText("1380000");
		act.findViewById(R.id.liveservice_cancel_order_sure).performClick();
		assertEquals("手机号码格式有误", ShadowToast.getTextOfLatestToast());

		((EditText) act.findViewById(R.id.liveservice_cancel_ed_telephone)).setText("13900000002");
		act.findViewById(R.id.liveservice_cancel_order_sure).performClick();
		TestSupport.await(act::isFinishing);
		assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
		// A successful cancel stores status 4, the chosen reason text and refundStatus 1, and the
		// page finishes.
		assertEquals("4", row("orders", "orderId", "oc1").get("status").getAsString());
		assertEquals("临时有事取消预约", row("orders", "orderId", "oc1").get("refundReason").getAsString());
		assertEquals("1", row("orders", "orderId", "oc1").get("refundStatus").getAsString());
	}

	@Test
	public void anOrderWhoseDetailDoesNotMapStillOpens() {
		// Replacing totalPrice with an array makes the detail unmappable; the page still hides its
		// loading view and leaves the refund price row visible.
		seedOrder("oc3", "0").add("totalPrice", new JsonArray());
		final LiveServiceCancelOrder act = start(LiveServiceCancelOrder.class, intent(LiveServiceCancelOrder.class, "orderId", "oc3"));
		TestSupport.await(() -> act.findViewById(R.id.wid_loaddata).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, act.findViewById(R.id.liveservice_cancel_ll_refundprice).getVisibility());
	}

	@Test
	public void aFinishedOrderCannotBeCancelled() {
		// Status 3 is shown as finished; the form passes its local checks, but the cancel is
		// refused with a toast, the page stays open and the stored status is unchanged.
		seedOrder("oc2", "3");
		final LiveServiceCancelOrder act = start(LiveServiceCancelOrder.class, intent(LiveServiceCancelOrder.class, "orderId", "oc2"));
		TestSupport.await(() -> text(act, R.id.liveservice_cancel_tv_pay_state).equals("已完成"));
		act.findViewById(R.id.liveservice_cancel_why).performClick();
		shadowOf(act.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.liveservice_cancel_reason_reson1).performClick();
		((EditText) act.findViewById(R.id.liveservice_cancel_ed_contacts)).setText("李四");
		((EditText) act.findViewById(R.id.liveservice_cancel_ed_telephone)).setText("13900000002");
		act.findViewById(R.id.liveservice_cancel_order_sure).performClick();
		TestSupport.await(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!act.isFinishing());
		assertEquals("3", row("orders", "orderId", "oc2").get("status").getAsString());
	}
}
