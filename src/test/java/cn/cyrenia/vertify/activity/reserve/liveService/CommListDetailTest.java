package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;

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

	@Test
	public void tabsFilterTheCommentsAndAllShowsThemAgain() {
		final CommListDetail act = start(CommListDetail.class, intent(CommListDetail.class, "serviceId", "s1"));
		TestSupport.await(() -> rows(act) == 3);
		assertEquals("推荐(1)", text(act, R.id.liveservice_comment_but_recommend));
		assertEquals("不满意(1)", text(act, R.id.liveservice_detail_but_dissatisfied));
		assertEquals("有图(1)", text(act, R.id.liveservice_comment_but_map));

		act.findViewById(R.id.liveservice_detail_but_dissatisfied).performClick();
		TestSupport.await(() -> rows(act) == 1);
		act.findViewById(R.id.liveservice_comment_but_all).performClick();
		TestSupport.await(() -> rows(act) == 3);
	}

	@Test
	public void theFooterLoadsTheNextPage() {
		for (int i = 0; i < 25; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("serviceId", "s_page");
			c.addProperty("nickName", "u" + i);
			c.addProperty("commScore", "4");
			c.addProperty("content", "好" + i);
			c.addProperty("hasPic", "0");
			store().getAsJsonArray("comments").add(c);
		}
		final CommListDetail act = start(CommListDetail.class, intent(CommListDetail.class, "serviceId", "s_page"));
		TestSupport.await(() -> rows(act) == 20);
		PullDownListView list = (PullDownListView) act.findViewById(R.id.liveservice_comment_view_listview);
		list.onClick(list);
		TestSupport.await(() -> rows(act) == 25);
	}
}
