/*
 * Tests the info-release source home, reached from Main's free page. The home shows headlines, a
 * nearby list, a paged grid of categories, search, release and a location picker. setUp brings up
 * the backend, logs in member "u9", and sets the static location name and adCode the home reads.
 * It also creates Main as HQCHApplication.mainActivity so FreePageGroup can start screens from it.
 * The second test adds a source "2" with nine more categories, so the grid spreads over two pages,
 * and removes them in finally because the "info" area is shared with later tests.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static cn.cyrenia.vertify.activity.infoRelease.InfoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.activity.free.FreePageGroup;

@RunWith(RobolectricTestRunner.class)
public class InfoCatagoryBaseTest {

	@Before
	public void setUp() {
		TestSupport.backend();
		login("u9");
		// The location label shows this static; the first test later changes it before returning
		// from the picker.
		HQCHApplication.currentPosName = "深圳大学";
		HQCHApplication.adCode = "440305";
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
	}

	@Test
	public void showsTheSourceAndOpensItsSections() {
		new FreePageGroup(HQCHApplication.mainActivity).goNextPage("1001", "1", true, FreePageGroup.PAGE_TYPE_MODULE, "13");
		InfoCatagoryBase home = next(HQCHApplication.mainActivity, InfoCatagoryBase.class);
		ViewFlipper headlines = home.findViewById(R.id.info_base_vf);
		ListView nearby = home.findViewById(R.id.info_base_listview);
		// Both the two headlines and a non-empty nearby list must have arrived before the list is
		// checked.
		await(() -> headlines.getChildCount() == 2 && titles(nearby.getAdapter()).size() > 0);
		assertEquals("深圳大学", ((TextView) home.findViewById(R.id.info_base_tv_location)).getText().toString());
		assertTrue(titles(nearby.getAdapter()).contains("精装两室出租"));
		assertFalse(titles(nearby.getAdapter()).contains("二手自行车"));
		// Adapter positions include header rows, so the title's index is shifted by the header
		// count before the row is built and clicked.
		int first = titles(nearby.getAdapter()).indexOf("精装两室出租") + nearby.getHeaderViewsCount();
		nearby.getAdapter().getView(first, null, nearby).performClick();
		assertEquals("101", shadowOf(home).getNextStartedActivity().getStringExtra("infoReleaseId"));

		ViewPager categories = home.findViewById(R.id.viewpager);
		await(() -> categories.getChildCount() == 1);
		GridView page = (GridView) categories.getChildAt(0);
		// The single grid page holds three categories; the cell at position 2 opens sub-category
		// "201".
		assertEquals(3, page.getAdapter().getCount());
		shadowOf(page).performItemClick(2);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(InfoSubCategorySourceList.class.getName(), list.getComponent().getClassName());
		assertEquals("201", list.getStringExtra("categoryAppSub"));
		assertEquals("二手闲置", list.getStringExtra("title"));
		assertEquals("1", list.getStringExtra("isOpenLocation"));

		home.findViewById(R.id.info_base_ll_search).performClick();
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("sourceId"));
		home.findViewById(R.id.info_base_ll_release).performClick();
		assertEquals(InfoCategoryNine.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.info_base_ll_location).performClick();
		Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(InfoAddressSelect.class.getName(), picker.getComponent().getClassName());
		// The new name is set before the result is delivered, so the refresh on RESULT_OK shows
		// it.
		HQCHApplication.currentPosName = "华强北商业街";
		shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent());
		assertEquals("华强北商业街", ((TextView) home.findViewById(R.id.info_base_tv_location)).getText().toString());
	}

	@Test
	public void aReturnRebuildsHeadlinesAndCategoryPagesAfresh() {
		JsonObject info = TestSupport.area("info"), many = new JsonObject();
		// deepCopy keeps source "2" from sharing JSON objects with source "1".
		info.getAsJsonObject("sources").add("2", info.getAsJsonObject("sources").get("1").deepCopy());
		JsonArray subs = new JsonArray();
		// Sub-categories "901" to "909", i = 1..9, all under source "2", which gives the pager a
		// second page.
		for (int i = 1; i <= 9; i++) {
			JsonObject sub = new JsonObject();
			sub.addProperty("categoryAppSubId", "90" + i);
			sub.addProperty("name", "分类" + i);
			sub.addProperty("sourceId", "2");
			subs.add(sub);
		}
		many.add("subs", subs);
		info.getAsJsonArray("categories").add(many);
		try {
			InfoCatagoryBase home = Robolectric.buildActivity(InfoCatagoryBase.class,
					new Intent(RuntimeEnvironment.getApplication(), InfoCatagoryBase.class).putExtra("sourceId", "2")).setup().get();
			ViewFlipper headlines = home.findViewById(R.id.info_base_vf);
			ViewPager categories = home.findViewById(R.id.viewpager);
			await(() -> categories.getChildCount() == 2);
			categories.setCurrentItem(1);
			// The wait below compares by identity, so only a newly set adapter ends it.
			Object shown = categories.getAdapter();
			home.findViewById(R.id.info_base_ll_location).performClick();
			// A cancelled pick with null data still makes the screen rebuild its headlines and
			// category pages.
			shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			await(() -> categories.getAdapter() != shown);
			assertEquals(2, headlines.getChildCount());
			// After the rebuild the pager's first grid again starts with sub-category "901".
			shadowOf((GridView) categories.getChildAt(0)).performItemClick(0);
			assertEquals("901", shadowOf(home).getNextStartedActivity().getStringExtra("categoryAppSub"));
		} finally {
			// Both additions are undone whether or not the assertions passed, so the shared "info"
			// data is back as it was.
			info.getAsJsonObject("sources").remove("2");
			info.getAsJsonArray("categories").remove(many);
		}
	}
}
