/*
 * Tests the shop search screen: searching by a stored history tag, by typed text with the Enter
 * key, and by the 搜索 button. The history is kept through ClientInitInfoHelpler as a comma-joined
 * string, newest first, and shown as rows of tag views. The helpers here are shared with other
 * tests in the package. start sets up the backend and Main, rows counts list data rows, open seeds
 * the history before building the screen, and enter types a keyword and sends Enter. tag picks one
 * tag view by row and position.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchActTest {

	/** rows of the list without its header and footer */
	static int rows(ListView list) {
		// -1 before an adapter is set keeps a wait for 0 rows from passing before the list has
		// loaded at all; headers and footers are subtracted so only data rows count.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the stand-ins up and Main alive, as the app's start leaves them (toasts use Main) */
	static void start() {
		TestSupport.backend();
		// Main is only built, not taken through its lifecycle, because the screens just need the
		// static reference to exist.
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
	}

	static ShopSearchAct open(String history) {
		start();
		// The history is written before the screen is built so the screen reads it when it is
		// created.
		new ClientInitInfoHelpler(RuntimeEnvironment.getApplication(), "YOUR_APP_ID").setShopSearcgHistory(history);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopSearchAct.class).putExtra("groupId", "1");
		return Robolectric.buildActivity(ShopSearchAct.class, intent).setup().get();
	}

	static void enter(ShopSearchAct act, String text) {
		EditText edit = act.findViewById(R.id.shop_search_all_et_search);
		edit.setText(text);
		// Only the key-up of Enter is sent; that alone starts the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	static TextView tag(ShopSearchAct act, int row, int i) {
		LinearLayout tags = act.findViewById(R.id.shop_search_dynroot);
		// The tag container holds one LinearLayout per row, each holding TextView tags in order.
		return (TextView) ((LinearLayout) tags.getChildAt(row)).getChildAt(i);
	}

	@Test
	public void searchesTheShopsProductsByTypedKeywordOrHistoryTag() {
		ShopSearchAct act = open("拿铁");
		ListView list = act.findViewById(R.id.shop_search_listview);
		TextView button = act.findViewById(R.id.shop_search_all_tv_cancel);

		// a tag kept from an earlier visit
		tag(act, 0, 0).performClick();
		TestSupport.await(() -> rows(list) == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("取消", button.getText().toString());

		enter(act, "咖啡");
		TestSupport.await(() -> rows(list) == 3);
		// After typing 咖啡 the stored history is "咖啡,拿铁": the new keyword is put in front.
		assertEquals("咖啡,拿铁", new ClientInitInfoHelpler(act, "YOUR_APP_ID").getShopSearcgHistory());

		// back to the history, newest first; then search what is typed with the 搜索 button
		button.performClick();
		assertEquals("搜索", button.getText().toString());
		assertEquals("咖啡", tag(act, 0, 0).getText().toString());
		((EditText) act.findViewById(R.id.shop_search_all_et_search)).setText("蛋糕");
		button.performClick();
		TestSupport.await(() -> rows(list) == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void deletedHistoryLeavesNoTagsAndALongKeywordGetsItsOwnRow() {
		ShopSearchAct act = open("咖啡,蛋糕");
		LinearLayout tags = act.findViewById(R.id.shop_search_dynroot);
		// Two short keywords fit in a single tag row.
		assertEquals(1, tags.getChildCount());
		act.findViewById(R.id.shop_search_iv_delete).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.shop_search_all_tv_nohistory).getVisibility());
		// Passes whether the screen hides the tag container or empties it.
		assertEquals(0, tags.getVisibility() == View.VISIBLE ? tags.getChildCount() : 0);

		// Forty characters, too wide to share a row with other tags.
		String longKey = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
		enter(act, longKey);
		ListView list = act.findViewById(R.id.shop_search_listview);
		// The keyword matches nothing, and rows() returns 0 only after an adapter has been set.
		TestSupport.await(() -> rows(list) == 0);
		act.findViewById(R.id.shop_search_all_tv_cancel).performClick();
		assertEquals(longKey, tag(act, 0, 0).getText().toString());
	}
}
