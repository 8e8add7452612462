/*
 * Tests the address chooser. It shows the member's saved addresses in a top list with a second
 * list below, expands the top list on demand, and returns a picked or searched place as "name" and
 * "location" extras. The count helper gives the rows of a PullDownListView without its header and
 * footer rows, or -1 before an adapter is set, so waits can tell "not loaded" from "empty".
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class ChoseMyAddreeTest {

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	/**
	 * Header and footer views are subtracted. For example, six addresses with one header and one
	 * footer make an adapter count of 8, which gives 6.
	 */
	private static int count(Activity act, int id) {
		ListAdapter a = ((PullDownListView) act.findViewById(id)).getAdapter();
		return a == null ? -1 : a.getCount() - ((PullDownListView) act.findViewById(id)).getHeaderViewsCount()
				- ((PullDownListView) act.findViewById(id)).getFooterViewsCount();
	}

	@Test
	public void picksASavedAddressAfterExpandingTheList() {
		// A fresh user id keeps the member's address list to the six seeded rows.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId("u_addr");
		for (int i = 1; i <= 6; i++) {
			JsonObject a = new JsonObject();
			a.addProperty("memberId", "u_addr");
			a.addProperty("addressId", "ax" + i);
			a.addProperty("addressName", "地址" + i);
			// For i = 6 this gives "113.96,22.5", the location checked as the result.
			a.addProperty("location", "113.9" + i + ",22.5");
			store().getAsJsonArray("addresses").add(a);
		}
		final ChoseMyAddree act = start(ChoseMyAddree.class, intent(ChoseMyAddree.class));
		// The city button shows the city set by loginAndLocate.
		assertEquals("深圳市", text(act, R.id.livaeservice_btn_address_select));
		// Before expanding, the top list shows 5 of the 6 addresses and the expand control is
		// visible.
		TestSupport.await(() -> count(act, R.id.address_fragment_top_listview) == 5);
		TestSupport.await(() -> count(act, R.id.address_fragment_down_listview) > 0);
		View expand = act.findViewById(R.id.liveservice_address_select_ll_expand);
		assertEquals(View.VISIBLE, expand.getVisibility());

		// Expanding is synchronous: all 6 rows are there right after the click.
		expand.performClick();
		assertEquals(6, count(act, R.id.address_fragment_top_listview));
		PullDownListView list = (PullDownListView) act.findViewById(R.id.address_fragment_top_listview);
		// The position counts the list's header row, so position 6 is the sixth address, 地址6.
		list.performItemClick(null, 6, 6);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("地址6", shadowOf(act).getResultIntent().getStringExtra("name"));
		assertEquals("113.96,22.5", shadowOf(act).getResultIntent().getStringExtra("location"));
	}

	@Test
	public void searchesAPlaceInTheCityAndReturnsIt() {
		final ChoseMyAddree act = start(ChoseMyAddree.class, intent(ChoseMyAddree.class));
		EditText edit = (EditText) act.findViewById(R.id.address_edit_input);
		edit.setText("深圳湾");
		// Releasing Enter starts the search screen with the current city as the cityName extra.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		Intent toSearch = next(act);
		assertEquals("深圳市", toSearch.getStringExtra("cityName"));
		final LiveserviceSearchAddressList search = start(LiveserviceSearchAddressList.class, toSearch);
		TestSupport.await(() -> rows(search, R.id.liveservice_search_address_listview) >= 1);
		((ListView) search.findViewById(R.id.liveservice_search_address_listview)).performItemClick(null, 0, 0);
		assertEquals("深圳湾公园", shadowOf(search).getResultIntent().getStringExtra("name"));
		// The search result is delivered by hand. The chooser then finishes itself, passing on the
		// picked place's location.
		shadowOf(act).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertTrue(act.isFinishing());
		assertEquals("113.947,22.512", shadowOf(act).getResultIntent().getStringExtra("location"));
	}
}
