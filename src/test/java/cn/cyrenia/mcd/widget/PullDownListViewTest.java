/*
 * Drives PullDownListView's footer and head refresh directly, counting listener calls in two
 * fields. The footer loads only while fewer rows are loaded than the total and no footer load is
 * still pending.
 */
package cn.cyrenia.mcd.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullDownListViewTest {

	private int footLoads, refreshes;

	@Test
	public void footLoadsOnlyWhileMoreDataAndAutoRefreshCallsListener() {
		PullDownListView list = new PullDownListView(RuntimeEnvironment.getApplication());
		list.setonFootRefreshListener(() -> footLoads++);
		list.setonRefreshListener(() -> refreshes++, true);

		// 10 of 25 loaded, so the first footer click loads more; the second is ignored until
		// onFootRefreshComplete.
		list.onFootNodata(25, 10);
		list.onClick(null);
		list.onClick(null);
		assertEquals(1, footLoads);

		list.onFootRefreshComplete();
		// 25 of 25 loaded, so the click no longer calls the listener.
		list.onFootNodata(25, 25);
		list.onClick(null);
		assertEquals(1, footLoads);

		// The listener runs before autoHeadRefresh returns, with no looper idling.
		list.autoHeadRefresh();
		assertEquals(1, refreshes);
	}
}
