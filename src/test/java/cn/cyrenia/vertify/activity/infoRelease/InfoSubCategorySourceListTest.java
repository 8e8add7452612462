/*
 * Checks InfoSubCategorySourceList for source 1 with location enabled. It covers recovery from a
 * failed load after the location changes, paging of keyword results, price sorting, the filter
 * popup, keyword search and the spinner, and opening a post. Each test calls open first, which
 * fills the list and posts fields the assertions use.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static cn.cyrenia.vertify.activity.infoRelease.InfoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.widget.LoadDataProgress;

@RunWith(RobolectricTestRunner.class)
public class InfoSubCategorySourceListTest {

	private InfoSubCategorySourceList list;
	private ListView posts;

	@Before
	public void setUp() {
		TestSupport.backend();
		login("u9");
		// Both location fields are set on every test because the failed-reload test overwrites
		// currentPosName.
		HQCHApplication.currentPosName = "深圳大学";
		HQCHApplication.adCode = "440305";
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
	}

	/**
	 * Must be called before list or posts is used. sub picks the subcategory that is loaded.
	 */
	private void open(String sub) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoSubCategorySourceList.class)
				.putExtra("categoryAppSub", sub).putExtra("sourceId", "1").putExtra("isOpenLocation", "1")
				.putExtra("title", "房屋出租");
		list = Robolectric.buildActivity(InfoSubCategorySourceList.class, start).setup().get();
		posts = list.findViewById(R.id.info_subcategory_source_list_listview);
	}

	@Test
	public void aFailedReloadAfterALocationChangeLeavesNoLoadingDialogUp() {
		// Subcategory 999 makes the first load fail, which leaves the retry text in the progress
		// view.
		open("999");
		LoadDataProgress progress = list.findViewById(R.id.wid_loaddata);
		await(() -> text(progress, "加载失败，点击重试") != null);
		list.findViewById(R.id.info_subcategory_ll_location).performClick();
		Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
		// The new place name is written before the picker's result is delivered, because the
		// result intent itself carries nothing.
		HQCHApplication.currentPosName = "海岸城购物中心";
		shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent());
		// The reload after a location change shows a loading dialog immediately. Even though this
		// reload fails, the dialog must be dismissed.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("海岸城购物中心", ((TextView) list.findViewById(R.id.info_subcategory_tv_location)).getText().toString());
	}

	@Test
	public void aSearchLoadsItsNextPage() {
		// 21 added posts plus the seeded ones fill the first page with 20 rows.
		Runnable remove = addPosts(21);
		try {
			open("101");
			await(() -> titles(posts.getAdapter()).size() == 20);
			EditText keyword = list.findViewById(R.id.info_subcategory_ll_search_et);
			keyword.setText("看海");
			keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			// The seeded 精装两室出租 disappears once the 看海 results replace the list.
			await(() -> !titles(posts.getAdapter()).contains("精装两室出租"));
			posts.getAdapter().getView(posts.getAdapter().getCount() - 1, null, posts).performClick();
			// 22 results are more than one page of 20, so the extra rows must come from the
			// search's second page and not from the unfiltered list.
			await(() -> titles(posts.getAdapter()).size() == 22);
			assertFalse(titles(posts.getAdapter()).contains("精装两室出租"));
		} finally {
			remove.run();
		}
	}

	/**
	 * Keeps only the two seeded titles, in list order, so the order checks ignore any other posts.
	 */
	private List<String> seeded() {
		List<String> shown = titles(posts.getAdapter());
		shown.retainAll(Arrays.asList("精装两室出租", "海景一室"));
		return shown;
	}

	@Test
	public void sortsFiltersSearchesAndOpensAPost() {
		open("101");
		// The filter bar's visibility is awaited too, because the sort and filter controls are
		// used right after.
		await(() -> titles(posts.getAdapter()).contains("海景一室")
				&& list.findViewById(R.id.info_subcategory_ll_search_filter).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.info_subcategory_source_list_ll_price).performClick();
		await(() -> seeded().equals(Arrays.asList("海景一室", "精装两室出租")));
		// A second price click reverses the order the first one gave.
		list.findViewById(R.id.info_subcategory_source_list_ll_price).performClick();
		await(() -> seeded().equals(Arrays.asList("精装两室出租", "海景一室")));

		list.findViewById(R.id.info_subcategory_source_list_ll_filter).performClick();
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		text(filter.getContentView(), "热水器").performClick();
		text(filter.getContentView(), "确定").performClick();
		// The 热水器 filter leaves only 精装两室出租 of the two seeded posts.
		await(() -> seeded().equals(Arrays.asList("精装两室出租")));

		EditText keyword = list.findViewById(R.id.info_subcategory_ll_search_et);
		keyword.setText("看海");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The filter stays active during the keyword search, so 看海 combined with 热水器 gives no
		// rows.
		await(() -> titles(posts.getAdapter()).isEmpty());

		keyword.setText("");
		list.findViewById(R.id.info_subcategory_source_list_ll_spinner).performClick();
		PopupWindow spinner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) spinner.getContentView()).performItemClick(0);
		// With the keyword cleared, spinner row 0 leaves only 海景一室.
		await(() -> titles(posts.getAdapter()).equals(Arrays.asList("海景一室")));

		// Row 1 is 海景一室, and clicking it opens the detail screen with id 102.
		shadowOf(posts).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(InfoReleaseDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("infoReleaseId"));
	}
}
