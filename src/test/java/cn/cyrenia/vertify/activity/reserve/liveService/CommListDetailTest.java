/*
 * Tests a service's comment list: the tab counts, filtering by tab, footer paging in pages of 20,
 * and that a tab chosen while an older page reply is pending shows only its own comments. Each
 * test adds comments to the "reserve" store under its own service id, so other stored comments do
 * not change the counts. The rows helper leaves out header and footer rows and returns -1 before
 * an adapter exists.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.widget.PullDownListView;

@RunWith(RobolectricTestRunner.class)
public class CommListDetailTest {

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	private static int rows(CommListDetail act) {
		PullDownListView list = (PullDownListView) act.findViewById(R.id.liveservice_comment_view_listview);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * The tabs are driven by score and hasPic. In the first test, 5 counts as recommended, 2 as
	 * dissatisfied, 3.5 as neither, and hasPic "1" as having pictures, giving the three counts of
	 * 1.
	 */
	private static void comment(String serviceId, String score, String hasPic) {
		JsonObject c = new JsonObject();
		c.addProperty("serviceId", serviceId);
		c.addProperty("nickName", "u");
		c.addProperty("commScore", score);
		c.addProperty("content", "好");
		c.addProperty("hasPic", hasPic);
		store().getAsJsonArray("comments").add(c);
	}

	@Test
	public void tabsFilterTheCommentsAndAllShowsThemAgain() {
		comment("s_tab", "5", "1");
		comment("s_tab", "3.5", "0");
		comment("s_tab", "2", "0");
		final CommListDetail act = start(CommListDetail.class, intent(CommListDetail.class, "serviceId", "s_tab"));
		TestSupport.await(() -> rows(act) == 3);
		// A non-null background marks the all tab as the chosen one.
		assertNotNull(act.findViewById(R.id.liveservice_comment_but_all).getBackground());	// 全部 shows as chosen
		assertEquals("推荐(1)", text(act, R.id.liveservice_comment_but_recommend));
		assertEquals("不满意(1)", text(act, R.id.liveservice_detail_but_dissatisfied));
		assertEquals("有图(1)", text(act, R.id.liveservice_comment_but_map));

		// The dissatisfied tab reloads to show only the score-2 comment, and the all tab brings
		// back all 3.
		act.findViewById(R.id.liveservice_detail_but_dissatisfied).performClick();
		TestSupport.await(() -> rows(act) == 1);
		act.findViewById(R.id.liveservice_comment_but_all).performClick();
		TestSupport.await(() -> rows(act) == 3);
	}

	@Test
	public void theFooterLoadsTheNextPage() {
		for (int i = 0; i < 25; i++)
			comment("s_page", "4", "0");
		final CommListDetail act = start(CommListDetail.class, intent(CommListDetail.class, "serviceId", "s_page"));
		// The first page holds 20 of the 25 comments. Clicking the list itself acts as the footer
		// click that loads the remaining 5.
		TestSupport.await(() -> rows(act) == 20);
		PullDownListView list = (PullDownListView) act.findViewById(R.id.liveservice_comment_view_listview);
		list.onClick(list);
		TestSupport.await(() -> rows(act) == 25);
	}

	@Test
	public void aTabChosenWhileTheNextPageLoadsShowsOnlyItsComments() throws Exception {
		for (int i = 0; i < 25; i++)
			comment("s_race", i < 3 ? "2" : "4", "0");
		final CommListDetail act = start(CommListDetail.class, intent(CommListDetail.class, "serviceId", "s_race"));
		TestSupport.await(() -> rows(act) == 20);
		PullDownListView list = (PullDownListView) act.findViewById(R.id.liveservice_comment_view_listview);
		list.onClick(list);
		// replyQueued returns once the page-2 reply is waiting on the main looper but has not been
		// handled. The tab click therefore comes first, and a count of exactly 3 shows that the
		// late page was not added to the dissatisfied rows.
		replyQueued();	// page 2 of 全部 answered, not yet handled
		act.findViewById(R.id.liveservice_detail_but_dissatisfied).performClick();
		TestSupport.await(() -> rows(act) == 3);
	}
}
