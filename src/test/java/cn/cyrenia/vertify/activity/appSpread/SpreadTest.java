/*
 * Robolectric tests of the spread screens, run against the test backend with the first sample
 * member logged in. Each test opens a screen either as the home page's module button does
 * (openModule) or straight from an Intent, then uses TestSupport.await to wait for backend replies
 * that arrive through the main looper. Assertions read list adapters, views, toasts, dialogs and
 * started intents. They also check side effects in the backend's "spread" and "person" stores,
 * such as member m1001's points balance falling after an exchange or withdrawal. Helper methods
 * unwrap the PullDownListView adapter, click its load-more footer and read the newest history
 * record.
 */
package cn.cyrenia.vertify.activity.appSpread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberVo;
import cn.cyrenia.mcd.vo.appSpread.SpreadProductVo;
import cn.cyrenia.vertify.activity.free.FreePageGroup;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class SpreadTest {

	@Before
	public void setUp() {
		// Logging in before Main is built means every screen the test opens finds a logged-in
		// member.
		TestSupport.login(RuntimeEnvironment.getApplication());
		// openModule starts its screens from this activity, so it must be assigned before any test
		// runs.
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
	}

	/** the screen that the home page's module button of this type opens */
	private static <T extends Activity> T openModule(String moduleType, Class<T> cls) {
		Activity home = HQCHApplication.mainActivity;
		// Starting an activity here only records the Intent in the shadow, and the next line picks
		// it up.
		new FreePageGroup(home).goNextPage("1003", "", true, "2", moduleType);
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The Intent must name cls. The same Intent then builds and sets up the target, so it gets
		// the home page's extras.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static ListAdapter rows(ListView list) {
		// PullDownListView wraps its adapter with header and footer views, so counts and items are
		// read from the wrapped data adapter and exclude those views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** waits for the list to hold n rows */
	private static void awaitRows(ListView list, int n) {
		// The adapter stays null until the first reply, so both checks are needed to avoid a
		// NullPointerException while waiting.
		TestSupport.await(() -> list.getAdapter() != null && rows(list).getCount() == n);
	}

	/** the "load more" footer of a PullDownListView */
	private static void clickFooter(ListView list) {
		// The last position of the outer header-wrapping adapter is the footer view.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static int points() {
		// Reads member m1001's balance live from the backend store, so values before and after an
		// action can be compared.
		return TestSupport.area("spread").getAsJsonObject("points").get("m1001").getAsInt();
	}

	@Test
	public void productsPageSortAndShowEmpty() {
		SpreadProductList act = openModule("9001", SpreadProductList.class);
		ListView list = (ListView) act.findViewById(R.id.spread_product_list_listview);
		// The first page holds 20 rows, and the footer's next page adds the last 2, giving 22.
		awaitRows(list, 20);
		clickFooter(list);
		awaitRows(list, 22);

		// two sorts tapped quickly: only the last one's page shows
		act.findViewById(R.id.spread_product_list_ll_sellnum).performClick();
		// Two sorts are requested back to back. After the price sort's first row appears, a 300 ms
		// pause lets any late reply to the sales sort arrive; a count of 20 shows that no other
		// page was added.
		act.findViewById(R.id.spread_product_list_ll_price).performClick();
		TestSupport.await(() -> "绿植盆栽".equals(((SpreadProductVo) rows(list).getItem(0)).getProductName()));
		sleepAndIdle(300);
		assertEquals(20, rows(list).getCount());
		act.findViewById(R.id.spread_product_list_ll_sellnum).performClick();
		TestSupport.await(() -> "手机壳".equals(((SpreadProductVo) rows(list).getItem(0)).getProductName()));
		// The active sort shows as which divider is visible: after the sales sort, line3 is
		// visible and line2 is gone.
		assertEquals(View.VISIBLE, act.findViewById(R.id.spread_product_list_line3).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.spread_product_list_line2).getVisibility());

		// Category "9" has no products in the backend, so the empty view must appear; the title
		// comes from the categoryName extra.
		Intent other = new Intent(act, SpreadProductList.class).putExtra("categoryId", "9").putExtra("categoryName", "空分类");
		SpreadProductList empty = Robolectric.buildActivity(SpreadProductList.class, other).setup().get();
		View emptyView = empty.findViewById(R.id.spread_product_list_ll_empty);
		TestSupport.await(() -> emptyView.getVisibility() == View.VISIBLE);
		assertEquals("空分类", ((TextView) empty.findViewById(R.id.spread_product_list_tv_title)).getText().toString());
	}

	@Test
	public void inactiveMembersPageRefreshAndNote() {
		SpreadUnActMemberList act = openModule("9002", SpreadUnActMemberList.class);
		ListView list = (ListView) act.findViewById(R.id.spread_member_unact_listview);
		awaitRows(list, 20);
		TextView note = (TextView) act.findViewById(R.id.spread_unactmember_list_tv_unactive);
		assertTrue(note.getText().toString().startsWith("非活跃一级会员超过30天未登录"));
		clickFooter(list);
		awaitRows(list, 22);
		for (int i = 0; i < 22; i++)
			assertTrue(((SpreadMemberVo) rows(list).getItem(i)).getNickName().startsWith("会员"));

		((cn.cyrenia.mcd.widget.PullDownListView) list).autoHeadRefresh();
		awaitRows(list, 20);

		act.findViewById(R.id.spread_unactmember_list_ll_unactive).performClick();
		// Tapping the note row opens a dialog whose message must equal the note text.
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_with_close_message);
		assertEquals(note.getText().toString(), message.getText().toString());
	}

	@Test
	public void promotionPageSharesSpreadLinksAndExchangesTheProduct() {
		SpreadProductList products = openModule("9001", SpreadProductList.class);
		ListView list = (ListView) products.findViewById(R.id.spread_product_list_listview);
		awaitRows(list, 20);
		// Data row 1 is the second product, and its Intent carries productId "2".
		rows(list).getView(1, null, list).performClick();
		Intent open = shadowOf(products).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("productId"));

		SpreadWebView page = Robolectric.buildActivity(SpreadWebView.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.spread_webview_webview);
		assertEquals("http://cms.platform.example/spread/p2.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("蓝牙耳机", ((TextView) page.findViewById(R.id.spread_webview_title)).getText().toString());

		// A link with the url-spread: scheme carries a percent-encoded address; the client decodes
		// it and starts ShareAct with that address and isSpread "1".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "url-spread:http%3A%2F%2Fcms.platform.example%2Fs%3Fm%3Dm1001");
		Intent share = shadowOf(page).getNextStartedActivity();
		assertEquals(ShareAct.class.getName(), share.getComponent().getClassName());
		assertEquals("http://cms.platform.example/s?m=m1001", share.getStringExtra("targetUrl"));
		assertEquals("1", share.getStringExtra("isSpread"));

		View withdraw = page.findViewById(R.id.spread_webview_tv_withdraw);
		assertEquals(View.VISIBLE, withdraw.getVisibility());
		withdraw.performClick();
		// The withdraw button starts the exchange screen, which is then built from the recorded
		// Intent.
		SpreadExchangeProduct exchange = Robolectric.buildActivity(SpreadExchangeProduct.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		TextView need = (TextView) exchange.findViewById(R.id.spread_exchange_tv_points);
		TestSupport.await(() -> need.getText().length() > 0);
		int before = points();
		// The screen shows the 60 points the product needs next to the current balance, e.g. a
		// balance of 500 gives "可用：500".
		assertEquals("所需佣金点：60  可用：" + before, need.getText().toString());
		exchange.findViewById(R.id.spread_exchange_btn_sure).performClick();
		// After a successful exchange the screen finishes itself, the balance falls by exactly 60,
		// and it starts the history screen.
		TestSupport.await(exchange::isFinishing);
		assertEquals(before - 60, points());
		assertEquals("兑换 60 点", firstHistoryTitle(shadowOf(exchange).getNextStartedActivity()));
	}

	@Test
	public void bindAccountWithSmsCodeThenWithdrawAndSeeItListed() {
		JsonObject person = TestSupport.area("person");
		SpreadApplyWithdraw apply = openModule("9003", SpreadApplyWithdraw.class);
		TextView can = (TextView) apply.findViewById(R.id.spread_apply_withdraw_tv_canwithdraw);
		// The detail reply fills the withdrawable amount, which must equal the backend balance.
		TestSupport.await(() -> can.getText().length() > 0);
		int before = points();
		assertEquals(String.valueOf(before), can.getText().toString());

		apply.findViewById(R.id.spread_apply_withdraw_tv_rule).performClick();
		Intent rule = shadowOf(apply).getNextStartedActivity();
		assertEquals("http://cms.platform.example/spread/rule.html", rule.getStringExtra("url"));
		assertEquals("提现规则&流程", rule.getStringExtra("title"));

		apply.findViewById(R.id.spread_apply_withdraw_ll_account).performClick();
		// The account row starts the binding screen for a result, passing the logged-in member's
		// phone.
		IntentForResult bind = shadowOf(apply).getNextStartedActivityForResult();
		assertEquals("13800000001", bind.intent.getStringExtra("phone"));
		SpreadBindingAccount binding = Robolectric.buildActivity(SpreadBindingAccount.class, bind.intent).setup().get();
		View send = binding.findViewById(R.id.spread_binding_btn_validate);
		send.performClick();
		// Sending a code stores it in person.smsCodes keyed by phone, which lets the test read the
		// real code.
		TestSupport.await(() -> person.has("smsCodes") && person.getAsJsonObject("smsCodes").has("13800000001"));
		String code = person.getAsJsonObject("smsCodes").get("13800000001").getAsString();
		// The send button stays unclickable while its countdown runs.
		TestSupport.await(() -> !send.isClickable());

		// reopened while the wait runs, the screen keeps counting down
		SpreadBindingAccount again = Robolectric.buildActivity(SpreadBindingAccount.class, bind.intent).setup().get();
		View sendAgain = again.findViewById(R.id.spread_binding_btn_validate);
		// A second instance built from the same Intent also starts unclickable, so the countdown
		// outlives one activity instance.
		TestSupport.await(() -> !sendAgain.isClickable());

		((EditText) binding.findViewById(R.id.spread_binding_et_account)).setText("wang@pay.example");
		((EditText) binding.findViewById(R.id.spread_binding_et_name)).setText("王小明");
		((EditText) binding.findViewById(R.id.spread_binding_et_validate)).setText("000000".equals(code) ? "111111" : "000000");
		binding.findViewById(R.id.spread_binding_btn_sure).performClick();
		TestSupport.await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(binding.isFinishing());
		((EditText) binding.findViewById(R.id.spread_binding_et_validate)).setText(code);
		binding.findViewById(R.id.spread_binding_btn_sure).performClick();
		TestSupport.await(binding::isFinishing);
		// With the right code the screen finishes with result code 1.
		assertEquals(1, shadowOf(binding).getResultCode());

		// Results are not delivered between separately built activities, so the test feeds the
		// result back, and the screen reloads and shows the bound account.
		shadowOf(apply).receiveResult(bind.intent, 1, new Intent());
		TextView account = (TextView) apply.findViewById(R.id.spread_apply_withdraw_tv_account);
		TestSupport.await(() -> "wang@pay.example".equals(account.getText().toString()));
		EditText pointsEdit = (EditText) apply.findViewById(R.id.spread_apply_withdraw_et);
		pointsEdit.setText(String.valueOf(before + 1));
		// An amount above the balance is replaced by the balance written as a double, e.g. 501
		// against 500 becomes "500.0".
		assertEquals(String.valueOf((double) before), pointsEdit.getText().toString());
		pointsEdit.setText("120");
		apply.findViewById(R.id.spread_apply_withdraw_btn_sure).performClick();
		TestSupport.await(apply::isFinishing);
		// Withdrawing 120 lowers the stored balance by 120 and opens the history.
		assertEquals(before - 120, points());

		assertEquals("提现 120 点", firstHistoryTitle(shadowOf(apply).getNextStartedActivity()));
	}

	/** the newest record's title on the history screen that open starts */
	private static String firstHistoryTitle(Intent open) {
		SpreadWithdrawHistory history = Robolectric.buildActivity(SpreadWithdrawHistory.class, open).setup().get();
		ListView list = (ListView) history.findViewById(R.id.spread_history_listview);
		// Waits until the history reply has filled at least one row; row 0 is read as the newest
		// record.
		TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.spread_item_tv_title)).getText().toString();
	}

	@Test
	public void failedWithdrawDetailOffersReloadThatFillsTheScreen() {
		// An unknown user id makes the detail request fail, so the loading panel's second child
		// shows the load-failure text.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId("nobody");
		SpreadApplyWithdraw apply = openModule("9003", SpreadApplyWithdraw.class);
		ViewGroup progress = (ViewGroup) apply.findViewById(R.id.wid_loaddata);
		TextView text = (TextView) progress.getChildAt(1);
		TestSupport.await(() -> apply.getString(R.string.loadfail).equals(text.getText().toString()));
		TextView can = (TextView) apply.findViewById(R.id.spread_apply_withdraw_tv_canwithdraw);
		assertEquals(0, can.getText().length());
		// without the detail, typing and the account and rule rows do nothing
		((EditText) apply.findViewById(R.id.spread_apply_withdraw_et)).setText("5");
		apply.findViewById(R.id.spread_apply_withdraw_ll_account).performClick();
		apply.findViewById(R.id.spread_apply_withdraw_tv_rule).performClick();
		// With no detail loaded, none of the three actions starts a screen.
		assertEquals(null, shadowOf(apply).getNextStartedActivity());

		TestSupport.login(RuntimeEnvironment.getApplication());
		// Once logged in again, tapping the failed panel retries the request; on success the panel
		// hides and the amount fills.
		progress.performClick();
		TestSupport.await(() -> can.getText().length() > 0);
		assertEquals(View.GONE, progress.getVisibility());
	}

	private static void sleepAndIdle(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// The condition is true at once, so this only drains the main looper one time after the
		// real-time sleep.
		TestSupport.await(() -> true);
	}

	@Test
	public void smsCodeSentTwiceQuicklyCountsDownOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpreadBindingAccount.class).putExtra("phone", "13800000009");
		SpreadBindingAccount binding = Robolectric.buildActivity(SpreadBindingAccount.class, intent).setup().get();
		TextView send = (TextView) binding.findViewById(R.id.spread_binding_btn_validate);
		long start = System.currentTimeMillis();
		send.performClick();
		// Two taps in a row must start only one countdown.
		send.performClick();
		sleepAndIdle(500);
		sleepAndIdle(3000);
		// Elapsed whole seconds rounded up, e.g. 3.6 s gives 3 + 1 = 4.
		long seconds = (System.currentTimeMillis() - start) / 1000 + 1;
		// Strips every non-digit from the button text, leaving the seconds left.
		int left = Integer.parseInt(send.getText().toString().replaceAll("\\D", ""));
		// A single countdown of N seconds shows at least N minus the elapsed seconds, e.g. at
		// least N - 4 after 4 s.
		assertTrue(left + " left after " + seconds + " s", left >= YYGYContants.SMS_COUTTIME - seconds);
	}
}
