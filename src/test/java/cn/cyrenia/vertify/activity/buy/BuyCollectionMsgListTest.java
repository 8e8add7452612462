/*
 * Tests the saved-news list reached from the home page through the personal menu. One test opens a
 * saved item, then deletes the row by a long press after confirming a dialog, and checks that only
 * the other favourite remains in the backend's "buy" store. The other test swaps the backend's
 * favourites route for one giving no reply, so the first page fails. It then restores the route,
 * and a pull-down must load the rows and hide the loading panel.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.stub.Api;
import cn.cyrenia.stub.Backend;
import cn.cyrenia.vertify.activity.free.FreePageGroup;

@RunWith(RobolectricTestRunner.class)
public class BuyCollectionMsgListTest {

	@Test
	public void savedNewsOpensTheNewsAndTheOpenedRowIsDeletedByLongPress() {
		Main main = BuyTests.login("m1001");
		main.pageGroup.goNextPage("1001", null, true, FreePageGroup.PAGE_TYPE_MODULE, "2003");
		BuyPersonMsg menu = BuyTests.open(BuyPersonMsg.class, BuyTests.next(main));
		// The menu's message count must reach "1" before the collection row is used.
		TestSupport.await(() -> "1".equals(BuyTests.text(menu, R.id.buy_personmsg_tv_msgcount)));
		menu.findViewById(R.id.buy_personmsg_ll_mycollection).performClick();
		BuyCollectionMsgList screen = BuyTests.open(BuyCollectionMsgList.class, BuyTests.next(menu));
		ListView list = (ListView) screen.findViewById(R.id.buy_collectionmsg_listview);
		assertEquals("城南咖啡节本周末开幕", BuyTests.text(BuyTests.row(list, 2, 0), R.id.buy_item_tv_title));

		// Position 1 is the first data row because position 0 is the pull-down header; the detail
		// opens from HQCHApplication.mainActivity.
		list.performItemClick(null, 1, 0);
		Intent detail = BuyTests.next(HQCHApplication.mainActivity);
		assertEquals("301", ((DynMsgListReturnVo) detail.getBundleExtra("bund").getSerializable("vo")).getId());

		longPress(list, 1);
		// A long press must not also count as a click, so no detail screen starts.
		assertNull(shadowOf(HQCHApplication.mainActivity).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BuyTests.awaitToast("删除成功");
		StringBuilder left = new StringBuilder();
		for (JsonElement e : TestSupport.area("buy").getAsJsonArray("newsFavorites"))
			if ("m1001".equals(e.getAsJsonObject().get("memberId").getAsString()))
				left.append(e.getAsJsonObject().get("newsId").getAsString());
		// Of m1001's two favourites only 302 remains, and the list drops to one row.
		assertEquals("302", left.toString());
		assertEquals(1, BuyTests.rows(list).getCount());
	}

	/** a held touch on the list's row at position (0 is the pull-down header) */
	private static void longPress(ListView list, int position) {
		// Idling first lets layout settle, so child positions and sizes are real.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Child indices start at the first visible position, so the adapter position is shifted by
		// it.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Looper time is pushed 200 ms past the long-press timeout, so the pending long-press
		// callback fires while the touch is held.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
		t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	@Test
	public void pullDownAfterAFailedFirstPageShowsTheSavedNews() {
		Backend b = TestSupport.backend();
		// The original route is saved so it can be put back. The handler returning null makes the
		// first page fail.
		Api favourites = b.wsRoute("member.ws", "newsFavorites");
		b.ws("member.ws", "newsFavorites", r -> null);
		try {
			BuyTests.login("m1001");
			BuyCollectionMsgList screen = BuyTests.open(BuyCollectionMsgList.class);
			TextView state = (TextView) ((ViewGroup) screen.findViewById(R.id.wid_loaddata)).getChildAt(1);
			TestSupport.await(() -> screen.getString(R.string.loadfail).equals(state.getText().toString()));
			// The route is restored before the pull-down, so the retry succeeds.
			b.ws("member.ws", "newsFavorites", favourites);
			ListView list = (ListView) screen.findViewById(R.id.buy_collectionmsg_listview);
			((PullDownListView) list).autoHeadRefresh();
			BuyTests.row(list, 1, 0);
			assertEquals(View.GONE, screen.findViewById(R.id.wid_loaddata).getVisibility());
		} finally {
			// The finally block restores the route even when the test fails, so later tests in the
			// same JVM see the normal backend.
			b.ws("member.ws", "newsFavorites", favourites);
		}
	}
}
