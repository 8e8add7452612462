/*
 * Tests the advanced search screen of module 3012. A bare host activity routes the module through
 * a FreePageGroup, and the screen waits for its hot keywords. Each keyword is typed with an Enter
 * key pair, a tab is selected by index in both the tab strip and the list frame, and its first
 * result is opened. The first test checks what each of the eight tabs opens and that the keyword
 * history can be cleared. The second checks paging, a tab switch and a refresh that gets no
 * answer.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.widget.LoadDataListView;
import cn.cyrenia.stub.DynApi;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.FreePageGroup;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.FreeShopDetail;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceDetailHome;
import cn.cyrenia.vertify.activity.tieba.TTopicDetail;

@RunWith(RobolectricTestRunner.class)
public class DynAdvanceSearch3012ActTest {
	/**
	 * The search screen under test, set by open() and used by all the other helpers.
	 */
	private DynAdvanceSearch3012Act act;

	/**
	 * Logs a member in through DynPaySourceTest, starts the search screen from the intent the page
	 * group fires, and waits for the hot keywords so the screen has finished its first load.
	 */
	private void open() {
		DynPaySourceTest.login("dyn-searcher");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new FreePageGroup(host).goNextPage("1002", "1", true, FreePageGroup.PAGE_TYPE_MODULE, "3012");
		act = Robolectric.buildActivity(DynAdvanceSearch3012Act.class, DynPaySourceTest.next(host)).setup().get();
		LinearLayout hotKeys = act.findViewById(R.id.search3012_ll_hotkey);
		TestSupport.await(() -> hotKeys.getChildCount() > 0);
	}

	/**
	 * A down and up pair of Enter key events triggers the search just as a keyboard would.
	 */
	private void search(String keyword) {
		EditText edit = act.findViewById(R.id.search3012_et_keyword);
		edit.setText(keyword);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/**
	 * Child i of the tab strip and child i of the list frame belong to the same tab; the click
	 * shows that tab's list, which is returned.
	 */
	private LoadDataListView tab(int i) {
		((LinearLayout) act.findViewById(R.id.search3012_ll_tab)).getChildAt(i).performClick();
		return (LoadDataListView) ((FrameLayout) act.findViewById(R.id.search3012_fra_list)).getChildAt(i);
	}

	/** searches keyword on tab i, waits for rows, opens row 1 */
	private Intent first(String keyword, int i, int rows) {
		search(keyword);
		LoadDataListView list = tab(i);
		// A negative rows value means any non-empty result, for tabs searched by a title taken
		// from the stub data; otherwise the list must hold exactly that many rows.
		TestSupport.await(() -> rows < 0 ? ShopSearchActTest.rows(list.getListView()) > 0 : ShopSearchActTest.rows(list.getListView()) == rows);
		list.getListView().performItemClick(null, 1, 1);
		return DynPaySourceTest.next(act);
	}

	/**
	 * Reads one field of the first entry of a stub-data list, so the keyword and the expected id
	 * follow the data instead of being written out.
	 */
	private static String firstOf(String area, String list, String key) {
		return TestSupport.area(area).getAsJsonArray(list).get(0).getAsJsonObject().get(key).getAsString();
	}

	@Test
	public void eachTabFindsTheKeywordAndOpensTheResult() {
		open();
		assertEquals(8, ((LinearLayout) act.findViewById(R.id.search3012_ll_tab)).getChildCount());

		// Tabs 0, 1, 2 and 4 use the fixed keyword with a known hit count: 1, 4, 1 and 1 rows.
		Intent news = first("咖啡", 0, 1);
		assertEquals(DynMsgDetail.class.getName(), news.getComponent().getClassName());
		assertEquals("301", ((Dyn5007ReturnVo) news.getBundleExtra("bund").getSerializable("vo")).getId());
		Intent product = first("咖啡", 1, 4);
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("301", product.getStringExtra("id"));
		// The product intent is also opened, to show that the detail loads the product whose id
		// the search returned.
		BuyProductDetail detail = Robolectric.buildActivity(BuyProductDetail.class, product).setup().get();
		TestSupport.await(() -> "美式咖啡".equals(((TextView) detail.findViewById(R.id.buy_productdetail_tv_name)).getText().toString()));
		Intent shop = first("咖啡", 2, 1);
		assertEquals(NewShopAct.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("groupId"));
		Intent pay = first("咖啡", 4, 1);
		assertEquals(DynPaySourceTxtDetail.class.getName(), pay.getComponent().getClassName());
		assertEquals("r4", pay.getStringExtra("sourceId"));

		// Tabs 3, 5, 6 and 7 search a title or name of the first stored topic, post, shop or
		// service, and accept any non-empty result.
		Intent topic = first(firstOf("tieba", "topics", "title"), 3, -1);
		assertEquals(TTopicDetail.class.getName(), topic.getComponent().getClassName());
		assertEquals(firstOf("tieba", "topics", "topicId"), topic.getStringExtra("topicid"));
		Intent post = first(firstOf("info", "posts", "title"), 5, -1);
		assertEquals(InfoReleaseDetail.class.getName(), post.getComponent().getClassName());
		assertEquals(firstOf("info", "posts", "infoReleaseId"), post.getStringExtra("infoReleaseId"));
		Intent serviceShop = first(firstOf("reserve", "shops", "name"), 6, -1);
		assertEquals(LiveServiceDetailHome.class.getName(), serviceShop.getComponent().getClassName());
		Intent service = first(firstOf("reserve", "services", "name"), 7, -1);
		assertEquals(FreeShopDetail.class.getName(), service.getComponent().getClassName());

		// back to the hot keys: the typed keywords are the history, which can be cleared
		act.findViewById(R.id.search3012_btn_cancel).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.search3012_scroll_hotkey).getVisibility());
		LinearLayout history = act.findViewById(R.id.search3012_ll_searchhistory);
		assertEquals(View.VISIBLE, history.getVisibility());
		// Several distinct keywords were typed above, so the history holds at least three of them.
		assertTrue(history.getChildCount() >= 3);
		act.findViewById(R.id.search3012_btn_clearHistory).performClick();
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void pagesLoadMoreAndResultsSurviveATabSwitchAndAFailedRefresh() {
		// Twenty-five extra products share one name prefix, so the product tab needs three pages:
		// 10 rows, then 20, then 25.
		JsonArray products = TestSupport.area("buy").getAsJsonArray("products");
		for (int i = 1; i <= 25; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("id", "m" + i);
			p.addProperty("shopId", "9");
			p.addProperty("name", "集市货品" + i);
			p.addProperty("price", "1.00");
			products.add(p);
		}
		open();
		search("集市");
		LoadDataListView list = tab(1);
		for (int rows : new int[] { 10, 20, 25 }) {
			TestSupport.await(() -> ShopSearchActTest.rows(list.getListView()) == rows);
			// Each onClick(null) on the list asks for the next page, and the wait checks the count
			// after each one (10 + 10 + 5).
			list.getListView().onClick(null);
		}

		// Switching away and back must show the same list with its 25 rows, not a reloaded first
		// page.
		tab(0);
		tab(1);
		assertEquals(View.VISIBLE, act.findViewById(R.id.search3012_fra_list).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(25, ShopSearchActTest.rows(list.getListView()));

		// a refresh that gets no answer keeps the results
		TestSupport.backend().ws("business.ws", "advancedSearchProduct", req -> null);
		try {
			// Starts a pull-down refresh that now gets a null answer; once the loading view is
			// gone the 25 rows must still be there.
			list.getListView().autoHeadRefresh();
			TestSupport.await(() -> act.findViewById(R.id.wid_loaddata).getVisibility() == View.GONE);
			assertEquals(25, ShopSearchActTest.rows(list.getListView()));
		} finally {
			// Registering the dyn handlers again restores the real advancedSearchProduct route for
			// later tests, even if an assertion failed.
			DynApi.register(TestSupport.backend());
		}
	}
}
