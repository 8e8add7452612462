/*
 * Exercises the live-service list pages. It covers the module entries that open them and the
 * service list with its price sort, item taps and address change. It also covers a sort that
 * overlaps a page load, the shop list with its sales sort, and keyword search. Rows are read by
 * data position through wrapped, so header views never shift the index given to getItem.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.free.FreePageGroup;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceListTest {

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	/**
	 * Returns the serviceId at data position i of the wrapped adapter, so header rows are not
	 * counted.
	 */
	private static String serviceAt(Activity act, int i) {
		return ((LiveServiceInfoVo) wrapped((ListView) act.findViewById(R.id.liveservice_list_base_listview)).getItem(i)).getServiceId();
	}

	@Test
	public void thePageGroupOpensTheModuleEntries() {
		Main main = Robolectric.buildActivity(Main.class).get();
		// Module code 18 leads to the service list and 19 to the shop list; each started intent is
		// read with next.
		new FreePageGroup(main).goNextPage("1001", "", true, FreePageGroup.PAGE_TYPE_MODULE, "18");
		assertEquals(LiveServiceBase.class.getName(), next(main).getComponent().getClassName());
		new FreePageGroup(main).goNextPage("1001", "", true, FreePageGroup.PAGE_TYPE_MODULE, "19");
		assertEquals(LiveServiceShopBase.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void findsServicesNearTheLocationSortsThemAndFollowsANewAddress() {
		final LiveServiceBase act = start(LiveServiceBase.class, intent(LiveServiceBase.class, "liveServiceSortSourceId", "10"));
		// The address label is filled before the list loads, and the first load for source 10
		// yields three services.
		assertEquals("滨海大道", text(act, R.id.liveservice_list_tv_address));
		TestSupport.await(() -> rows(act, R.id.liveservice_list_base_listview) == 3);
		ListView list = (ListView) act.findViewById(R.id.liveservice_list_base_listview);
		int headers = list.getHeaderViewsCount();

		// Price sort toggles: the first tap puts s2 first and s3 last of the three, and the second
		// tap brings s3 to the top.
		act.findViewById(R.id.liveservice_list_ll_price).performClick();
		TestSupport.await(() -> "s2".equals(serviceAt(act, 0)));
		assertEquals("s3", serviceAt(act, 2));
		act.findViewById(R.id.liveservice_list_ll_price).performClick();
		TestSupport.await(() -> "s3".equals(serviceAt(act, 0)));

		// Data row 1, which is s1 under the second ordering, opens the service detail with its
		// serviceId.
		wrapped(list).getView(1, null, list).performClick();
		Intent detail = next(act);
		assertEquals(FreeShopDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("s1", detail.getStringExtra("serviceId"));

		act.findViewById(R.id.liveservice_list_imb_ll_place).performClick();
		Intent pick = next(act);
		assertEquals(ChoseMyAddree.class.getName(), pick.getComponent().getClassName());
		// Choosing an address is simulated by handing back a location and name; the label changes
		// at once, and the reload shows as one more header view on the list.
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("location", "113.5000,22.2000").putExtra("name", "远方"));
		assertEquals("远方", text(act, R.id.liveservice_list_tv_address));
		TestSupport.await(() -> list.getHeaderViewsCount() == headers + 1);
	}

	@Test
	public void aSortWhileTheNextPageLoadsShowsOnlyTheNewOrder() throws Exception {
		// Twenty-two services share source c_t with prices 1 to 22; the first load shows 20 of
		// them, so a second page exists.
		for (int i = 1; i <= 22; i++) {
			JsonObject s = copyService("t" + i);
			s.addProperty("serviceTogetherId", "c_t");
			s.addProperty("price", String.valueOf(i));
		}
		final LiveServiceBase act = start(LiveServiceBase.class, intent(LiveServiceBase.class, "liveServiceSortSourceId", "c_t"));
		TestSupport.await(() -> rows(act, R.id.liveservice_list_base_listview) == 20);
		PullDownListView list = (PullDownListView) act.findViewById(R.id.liveservice_list_base_listview);
		// The click starts loading page 2, whose reply is handled only after the sort tap; t22
		// must lead and the count must stay at 20, not 22, so the late page is not appended to the
		// new order.
		list.onClick(list);
		replyQueued();	// page 2 answered, not yet handled
		act.findViewById(R.id.liveservice_list_ll_price).performClick();
		TestSupport.await(() -> "t22".equals(serviceAt(act, 0)));
		assertEquals(20, rows(act, R.id.liveservice_list_base_listview));
	}

	@Test
	public void listsShopsAndOpensAShop() {
		final LiveServiceShopBase act = start(LiveServiceShopBase.class, intent(LiveServiceShopBase.class, "liveServiceSortSourceId", "10"));
		TestSupport.await(() -> rows(act, R.id.liveservice_list_base_listview) == 2);
		// Sorting by sales volume puts shop p2 first, and tapping that row opens its home page
		// with shopId p2.
		act.findViewById(R.id.lliveservice_shoplist_but_salesvolume).performClick();
		ListView list = (ListView) act.findViewById(R.id.liveservice_list_base_listview);
		TestSupport.await(() -> "p2".equals(((LiveServiceShopInfoVo) wrapped(list).getItem(0)).getShopId()));
		wrapped(list).getView(0, null, list).performClick();
		Intent home = next(act);
		assertEquals(LiveServiceDetailHome.class.getName(), home.getComponent().getClassName());
		assertEquals("p2", home.getStringExtra("shopId"));
	}

	@Test
	public void searchesServicesByKeyword() {
		final LiveServiceSearchAll act = start(LiveServiceSearchAll.class,
				intent(LiveServiceSearchAll.class, "location", "113.9410,22.5210", "liveServiceSortSourceId", "10", "type", "1"));
		EditText edit = (EditText) act.findViewById(R.id.liveservice_search_all_et_search);
		edit.setText("清洗");
		// The search runs on an Enter key-up from the text field; the keyword matches one service,
		// s2, and the click position skips the header rows.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		TestSupport.await(() -> rows(act, R.id.liveservice_search_all_listview) == 1);
		ListView list = (ListView) act.findViewById(R.id.liveservice_search_all_listview);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals("s2", next(act).getStringExtra("serviceId"));
	}
}
