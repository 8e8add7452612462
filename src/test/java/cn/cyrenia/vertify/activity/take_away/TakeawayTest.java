/*
 * Robolectric tests for the takeaway screens: shop and product search with its history chips and
 * paging, the member's order list, and the order detail with its status countdown, refund, review,
 * pickup navigation and failed refresh. Data comes from the JSON held by
 * TestSupport.area("takeaway"); tests add or remove orders and shops there, and the screens read
 * them through the backend. Screens are reached either as a user would, through Main's home page
 * and the FreePageAct module list, or by building the activity directly from an intent. Most
 * checks wait with TestSupport.await because list and detail data arrive asynchronously. rows()
 * counts adapter items minus header and footer views.
 */
package cn.cyrenia.vertify.activity.take_away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.free.FreePageAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class TakeawayTest {
	/**
	 * The home activity set up for each test; fromHome taps through it, and the activities it
	 * starts are read back from its shadow.
	 */
	private Main main;

	@Before
	public void setUp() {
		TestSupport.backend();
		main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.login(main);
		// A fixed current position makes distance-based results, such as the nearest-shop-first
		// order in the search test, come out the same on every run.
		HQCHApplication.currentLng = "113.9410";
		HQCHApplication.currentLat = "22.5210";
	}

	/**
	 * Sends a touch-down and touch-up pair at point (1,1) with the same timestamp. Unlike
	 * performClick, this also reaches handlers that react to touch events, such as
	 * OnTouchListeners.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static View item(Activity page, String text) {
		// Every child of free_page_content is cast to TextView, so the page must hold only text
		// items. The wait covers content that fills in after the activity is set up.
		ViewGroup content = (ViewGroup) page.findViewById(R.id.free_page_content);
		TestSupport.await(() -> content.getChildCount() > 0);
		for (int i = 0; i < content.getChildCount(); i++)
			if (((TextView) content.getChildAt(i)).getText().toString().equals(text))
				return content.getChildAt(i);
		// No item with exactly that text fails the test instead of returning null.
		throw new AssertionError("no item " + text);
	}

	/** Home page → 便民服务 → the module button: the screen Main's page group starts. */
	<T extends Activity> T fromHome(String button, Class<T> expected) {
		tap(item(main, "便民服务"));
		// The page group is built from the intent Main recorded as started, then set up so its
		// items load.
		FreePageAct page = Robolectric.buildActivity(FreePageAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
		tap(item(page, button));
		// The module's start is read from Main's shadow, not the page's, so any earlier unread
		// start on Main would be returned here instead.
		return start(shadowOf(main).getNextStartedActivity(), expected);
	}

	static <T extends Activity> T start(Intent intent, Class<T> expected) {
		// Checks the target class before building, so a wrong button fails with a clear class-name
		// mismatch instead of a cast or setup error.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Opens a detail screen directly with only the orderId extra, skipping the list.
	 */
	static <T extends Activity> T detail(String orderId, Class<T> cls) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("orderId", orderId);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		// Returns -1 while no adapter is set, so awaits comparing with a count keep waiting.
		// Example: an adapter count of 23 with 1 header and 2 footers gives 20 data rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A copy of a sample order under a new id, with the given changes. */
	static JsonObject copyOrder(String from, String id, String... kv) {
		// Finds the sample by orderId. A deep copy keeps the sample untouched, and the copy is
		// appended to the same live array the backend reads.
		for (JsonElement e : TestSupport.area("takeaway").getAsJsonArray("orders")) {
			if (!from.equals(e.getAsJsonObject().get("orderId").getAsString()))
				continue;
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("orderId", id);
			// kv holds name/value pairs. An odd length reads past the end and throws. Every value
			// is stored as a string property, replacing any field of the same name.
			for (int i = 0; i < kv.length; i += 2)
				o.addProperty(kv[i], kv[i + 1]);
			TestSupport.area("takeaway").getAsJsonArray("orders").add(o);
			// The returned object is the one in the array, so tests can later remove, re-add or
			// change it and the backend sees the change.
			return o;
		}
		throw new AssertionError(from);
	}

	@Test
	public void searchedShopOpensWithItsProducts() {
		// Empties the stored search history so the only chip after searching is the new term.
		new ClientInitInfoHelpler(main, "10893181").setTakeawayShopSearcgHistory("");
		TakeawayproductSearchList search = fromHome("外卖搜索", TakeawayproductSearchList.class);
		ListView list = search.findViewById(R.id.takeaway_product_search_listview);
		EditText edit = search.findViewById(R.id.takeaway_product_search_edittext);
		edit.setText("鸡丁");
		// The search runs on an Enter key-up event sent to the edit text, not on a button.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		TestSupport.await(() -> rows(list) == 2);
		// nearest shop first, each with its matching product
		View first = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("川味小馆", ((TextView) first.findViewById(R.id.takeaway_search_item_tv_shop)).getText().toString());
		LinearLayout products = first.findViewById(R.id.takeaway_search_item_ll_products);
		assertEquals(1, products.getChildCount());

		// Clicking a product row inside a shop row opens the product detail, whose productId is
		// checked before the detail is built and loaded.
		products.getChildAt(0).performClick();
		Intent product = shadowOf(search).getNextStartedActivity();
		assertEquals("p1", product.getStringExtra("productId"));
		TakeAwayProductDetail productDetail = start(product, TakeAwayProductDetail.class);
		TestSupport.await(() -> text(productDetail, R.id.takeaway_list_tv_info).startsWith("宫保鸡丁饭"));

		// Clicking the shop row itself opens the shop's detail with its product list.
		first.performClick();
		TakeawayShopDetail shop = start(shadowOf(search).getNextStartedActivity(), TakeawayShopDetail.class);
		ListView shopProducts = shop.findViewById(R.id.takeaway_list_listview);
		TestSupport.await(() -> rows(shopProducts) == 2);
		assertTrue(text(shop, R.id.takeaway_list_tv_info).startsWith("川味小馆"));
		// Read back after the search, this shows the term was saved as the whole history.
		assertEquals("鸡丁", new ClientInitInfoHelpler(main, "10893181").getTakeawayShopSearcgHistory());

		// 取消 returns to a history that holds the term just searched; its chip searches again
		TextView button = search.findViewById(R.id.takeaway_product_search_tv_search);
		// The same view acts as search and cancel; here it returns to the history, whose first
		// row's first chip must be the term just saved. Tapping that chip repeats the search and
		// shows the list again.
		button.performClick();
		LinearLayout chips = search.findViewById(R.id.takeaway_product_search_dynroot);
		TextView chip = (TextView) ((LinearLayout) chips.getChildAt(0)).getChildAt(0);
		assertEquals("鸡丁", chip.getText().toString());
		chip.performClick();
		TestSupport.await(() -> rows(list) == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// real text widths
	public void historyWhoseFirstTermFillsARowOpens() {
		String wide = "川味小馆宫保鸡丁饭麻婆豆腐饭粤式茶餐厅叉烧饭鸡丁炒饭鲜榨果汁铺鲜榨橙汁";
		// Two comma-separated terms, the first wide enough to fill a row on its own.
		new ClientInitInfoHelpler(main, "10893181").setTakeawayShopSearcgHistory(wide + ",鸡丁");
		TakeawayproductSearchList search = Robolectric.buildActivity(TakeawayproductSearchList.class, new Intent(main, TakeawayproductSearchList.class)).setup().get();
		LinearLayout chips = search.findViewById(R.id.takeaway_product_search_dynroot);
		// Two row layouts mean each term got its own row, and the wide term is not dropped.
		assertEquals(2, chips.getChildCount());
		assertEquals(wide, ((TextView) ((LinearLayout) chips.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void searchFooterLoadsTheNextPage() {
		// 22 shops share the keyword, more than the 20 rows the first load is expected to show.
		for (int i = 0; i < 22; i++) {
			JsonObject s = new JsonObject();
			s.addProperty("shopId", "pg" + i);
			s.addProperty("shopName", "夜宵铺" + i);
			s.addProperty("tag", "夜宵");
			s.addProperty("shopLocation", "113.95,22.53");
			TestSupport.area("takeaway").getAsJsonArray("shops").add(s);
		}
		Intent intent = new Intent(main, TakeawayproductSearchList.class).putExtra("keyWord", "夜宵铺");
		TakeawayproductSearchList search = Robolectric.buildActivity(TakeawayproductSearchList.class, intent).setup().get();
		ListView list = search.findViewById(R.id.takeaway_product_search_listview);
		TestSupport.await(() -> rows(list) == 20);
		((PullDownListView) list).onClick(list);
		TestSupport.await(() -> rows(list) == 22);
	}

	@Test
	public void orderListShowsTheMembersOrdersAndOpensOne() {
		TakeawayOrderList act = fromHome("我的外卖订单", TakeawayOrderList.class);
		ListView list = act.findViewById(R.id.takeaway_list_listview);
		// At least two rows are expected, and none may be order o3. The delete test shows o3 only
		// after giving a copy memberId m1001.
		TestSupport.await(() -> rows(list) >= 2);
		for (int i = 0; i < rows(list); i++)
			assertFalse("o3".equals(((TakewayOrderListVo) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getOrderId()));
		// getView with a null convertView builds a fresh row for the first data position, which
		// sits after the headers, so its texts can be read without the list being laid out.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("川味小馆", ((TextView) row.findViewById(R.id.takeaway_orderlist_item_tv_shop)).getText().toString());
		assertEquals("正在配送", ((TextView) row.findViewById(R.id.takeaway_orderlist_item_tv_status)).getText().toString());
		assertEquals("共3件商品，实付¥62", ((TextView) row.findViewById(R.id.takeaway_orderlist_item_tv_priceandcount)).getText().toString());

		// The item at the header count is the first data row, the same order whose row was checked
		// above.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		TakeAwayOrderDetail detail = start(shadowOf(act).getNextStartedActivity(), TakeAwayOrderDetail.class);
		TestSupport.await(() -> text(detail, R.id.takeaway_orderdetail_tv_statustitle).equals("骑手正在配送中"));
		assertEquals("刘师傅", text(detail, R.id.takeaway_orderdetail_tv_name));
		assertEquals("-¥5", text(detail, R.id.takeaway_orderdetail_tv_reduceprice));
		assertEquals("2份", text(detail, R.id.takeaway_orderdetail_tv_number_eat));
		assertEquals("支付宝", text(detail, R.id.takeaway_orderdetail_tv_paytype_content));
		// The detail adds one item view per ordered product line; two are expected here.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.takeaway_orderdetail_ll_addroot)).getChildCount());
		ImageView pic = ((ViewGroup) detail.findViewById(R.id.takeaway_orderdetail_ll_addroot)).getChildAt(0).findViewById(R.id.takeaway_shoppingcart_dynitem_iv_head);
		// The picture loads asynchronously; waiting for a BitmapDrawable shows the product image
		// replaced the placeholder.
		TestSupport.await(() -> pic.getDrawable() instanceof BitmapDrawable);	// the product's picture, not the default

		// the shop's customer service opens the chat
		detail.findViewById(R.id.takeaway_orderdetail_ll_chatonline).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		// Checked by class name string, so the test needs no reference to the chat class.
		assertEquals("cn.cyrenia.vertify.activity.xmpp.XChatAct", chat.getComponent().getClassName());
		assertNotNull(chat.getSerializableExtra("serverInfo"));
	}

	@Test
	public void cancelledOrderIsDeletedFromTheList() {
		// A copy of o3 given memberId m1001, so this cancelled order appears in the list.
		copyOrder("o3", "o_del", "memberId", "m1001");
		TakeawayOrderList act = Robolectric.buildActivity(TakeawayOrderList.class, new Intent(main, TakeawayOrderList.class)).setup().get();
		ListView list = act.findViewById(R.id.takeaway_list_listview);
		// A one-element array lets the await lambda store the found position; a plain local would
		// have to be effectively final.
		int[] at = { -1 };
		TestSupport.await(() -> (at[0] = position(list, "o_del")) >= 0);
		// The position from position() already counts headers, which is the indexing the
		// header-wrapping adapter uses.
		View row = list.getAdapter().getView(at[0], null, list);
		assertEquals("已取消", ((TextView) row.findViewById(R.id.takeaway_orderlist_item_tv_status)).getText().toString());
		// The more button must be clicked first for the delete icon to become visible.
		row.findViewById(R.id.takeaway_orderlist_item_tv_more).performClick();
		View delete = row.findViewById(R.id.takeaway_orderlist_item_iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Waiting for rows > 0 as well stops the check from passing while the list is empty during
		// its reload. The backend array must no longer hold the order either.
		TestSupport.await(() -> rows(list) > 0 && position(list, "o_del") < 0);
		for (JsonElement e : TestSupport.area("takeaway").getAsJsonArray("orders"))
			assertFalse("o_del".equals(e.getAsJsonObject().get("orderId").getAsString()));
	}

	/**
	 * Returns the adapter position, headers included, of the row with that orderId, or -1 if none.
	 */
	static int position(ListView list, String orderId) {
		for (int i = 0; i < rows(list); i++)
			if (orderId.equals(((TakewayOrderListVo) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getOrderId()))
				return list.getHeaderViewsCount() + i;
		return -1;
	}

	@Test
	public void detailFollowsAStatusChangeDuringTheCountdown() {
		// Status 0 with the current time as order time puts the detail into the waiting state,
		// where the countdown is shown and the status is polled.
		JsonObject o = copyOrder("o1", "o_wait", "orderStatus", "0", "orderTime", String.valueOf(System.currentTimeMillis()));
		TakeAwayOrderDetail detail = detail("o_wait", TakeAwayOrderDetail.class);
		TestSupport.await(() -> text(detail, R.id.takeaway_orderdetail_tv_statustitle).equals("支付成功，等待商家接单"));
		// a poll that fails (the order can't be read) changes nothing
		TestSupport.area("takeaway").getAsJsonArray("orders").remove(o);
		ticks(detail, 6);
		assertFalse("订单状态改变啦".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.takeaway_orderdetail_tv_countdown).getVisibility());
		// The same object is re-added and then set to status 1, so the next successful poll sees
		// the accepted status; the title changes and the countdown is hidden.
		TestSupport.area("takeaway").getAsJsonArray("orders").add(o);
		o.addProperty("orderStatus", "1");
		ticks(detail, 10);
		TestSupport.await(() -> text(detail, R.id.takeaway_orderdetail_tv_statustitle).equals("商家已接单，准备中"));
		assertEquals(View.GONE, detail.findViewById(R.id.takeaway_orderdetail_tv_countdown).getVisibility());
	}

	/** up to n countdown seconds, each with its poll's reply, until the status title changes */
	static void ticks(Activity detail, int n) {
		// Each pass advances the main looper one second, so one countdown tick and its poll run.
		// The loop stops early once the accepted title shows, so no further ticks fire.
		for (int i = 0; i < n && !text(detail, R.id.takeaway_orderdetail_tv_statustitle).equals("商家已接单，准备中"); i++) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			// The sleep gives the poll's reply time to arrive before the next tick.
			TestSupport.await(() -> true);
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				// An interrupt ends the test with an unchecked exception instead of being ignored.
				throw new RuntimeException(e);
			}
		}
		TestSupport.await(() -> true);
	}

	@Test
	public void refundIsAppliedForFromTheDetailThenItsDetailShown() {
		// A copy of o1 keeps the sample unchanged while this test adds a refund for the order.
		copyOrder("o1", "o_refund");
		TakeAwayOrderDetail detail = detail("o_refund", TakeAwayOrderDetail.class);
		TextView left = detail.findViewById(R.id.takeaway_orderdetail_tv_btnleft);
		TestSupport.await(() -> text(detail, R.id.takeaway_orderdetail_tv_statustitle).equals("骑手正在配送中"));
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals("申请退单", left.getText().toString());
		left.performClick();
		// The refund form is started for a result, and the detail reacts only once that result is
		// delivered.
		Intent apply = shadowOf(detail).getNextStartedActivityForResult().intent;
		TakeawayRefundApply form = start(apply, TakeawayRefundApply.class);
		((EditText) form.findViewById(R.id.takeaway_evaluate_et_content)).setText("地址填错了");
		form.findViewById(R.id.takeaway_evaluate_btn_submit).performClick();
		TestSupport.await(() -> form.isFinishing());
		// Delivering RESULT_OK reloads the detail; the left button then reads the refund-detail
		// label, and clicking it opens TakeawayRefundSchedule.
		shadowOf(detail).receiveResult(apply, Activity.RESULT_OK, null);
		TestSupport.await(() -> left.getText().toString().equals("退单详情"));
		assertEquals(View.VISIBLE, left.getVisibility());
		left.performClick();
		assertEquals(TakeawayRefundSchedule.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reviewRoundTripsFromTheDetail() {
		copyOrder("o2", "o_rev");
		Intent intent = new Intent(main, TakeAwayOrderDetail.class).putExtra("orderId", "o_rev");
		// The controller is kept so the detail can be paused and resumed after the review.
		ActivityController<TakeAwayOrderDetail> controller = Robolectric.buildActivity(TakeAwayOrderDetail.class, intent).setup();
		TakeAwayOrderDetail detail = controller.get();
		TextView right = detail.findViewById(R.id.takeaway_orderdetail_tv_btnright2);
		TestSupport.await(() -> right.getText().toString().equals("评价"));
		right.performClick();
		TakeAwayEvaluate evaluate = start(shadowOf(detail).getNextStartedActivity(), TakeAwayEvaluate.class);
		assertTrue(text(evaluate, R.id.takeaway_evaluate_tv_info).contains("叉烧饭"));
		((RatingBar) evaluate.findViewById(R.id.takeaway_evaluate_ratingbar)).setRating(4);
		((EditText) evaluate.findViewById(R.id.takeaway_evaluate_et_content)).setText("叉烧很香");
		evaluate.findViewById(R.id.takeaway_evaluate_btn_submit).performClick();
		TestSupport.await(() -> evaluate.isFinishing());

		// The review is picked up only after pause and resume, which reloads the detail and turns
		// the button into the view-review action.
		controller.pause().resume();
		TestSupport.await(() -> right.getText().toString().equals("查看评论"));
		right.performClick();
		TakeawayChcekSingleEvaluate view = start(shadowOf(detail).getNextStartedActivity(), TakeawayChcekSingleEvaluate.class);
		TestSupport.await(() -> text(view, R.id.takeaway_list_tv_info).contains("叉烧很香"));
		// The saved rating is shown as the stars text at the start of the info, followed by the
		// review text.
		assertTrue(text(view, R.id.takeaway_list_tv_info).startsWith("评分：4星"));
	}

	@Test
	public void pickupNavigationWorksFromStatusOne() {
		// Status 1 on this order gives the pickup layout, whose views end in 2.
		copyOrder("o2", "o_pick", "orderStatus", "1");
		// Both YYGYContants.LOCATION and the coordinates from setUp are given; with them the
		// distance to the shop reads 1.4km.
		YYGYContants.LOCATION = "113.9410,22.5210";
		TakeAwayOrderDetail detail = detail("o_pick", TakeAwayOrderDetail.class);
		TestSupport.await(() -> text(detail, R.id.takeaway_orderdetail_tv_statustitle2).equals("商家已接单，准备中"));
		assertEquals("商家距离当前位置 1.4km", text(detail, R.id.takeaway_orderdetail_tv_distance2));
		detail.findViewById(R.id.takeaway_orderdetail_tv_navigation2).performClick();
		// Tapping navigation shows a dialog rather than starting another activity.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void failedRefreshStopsTheSpinner() throws Exception {
		// The order is removed after the first load, so the refresh below cannot read it.
		JsonObject o = copyOrder("o1", "o_gone");
		TakeAwayOrderDetail detail = detail("o_gone", TakeAwayOrderDetail.class);
		TestSupport.await(() -> text(detail, R.id.takeaway_orderdetail_tv_statustitle).equals("骑手正在配送中"));
		TestSupport.area("takeaway").getAsJsonArray("orders").remove(o);
		SwipeRefreshLayout refresh = detail.findViewById(R.id.takeaway_orderdetail_swipeRefreshLayout);
		// SwipeRefreshLayout keeps its listener in the private field mListener, and
		// setRefreshing(true) does not call it, so the test calls onRefresh itself. A library
		// without that field makes getDeclaredField throw.
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		refresh.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
		View error = detail.findViewById(R.id.wid_loaddata);
		// After the failed refresh, the load-error view must show and the spinner must stop.
		TestSupport.await(() -> error.getVisibility() == View.VISIBLE && !refresh.isRefreshing());
	}
}
