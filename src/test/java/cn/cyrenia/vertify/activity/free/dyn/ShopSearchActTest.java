package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

@RunWith(RobolectricTestRunner.class)
public class ShopSearchActTest {

	/** rows of the list without its header and footer */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void enter(EditText edit, String text) {
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void searchesTheShopsProductsAndKeepsHistory() {
		TestSupport.backend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopSearchAct.class).putExtra("groupId", "1");
		ShopSearchAct act = Robolectric.buildActivity(ShopSearchAct.class, intent).setup().get();
		ListView list = act.findViewById(R.id.shop_search_listview);
		TextView button = act.findViewById(R.id.shop_search_all_tv_cancel);
		LinearLayout tags = act.findViewById(R.id.shop_search_dynroot);

		enter((EditText) act.findViewById(R.id.shop_search_all_et_search), "咖啡");
		TestSupport.await(() -> rows(list) == 3);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("取消", button.getText().toString());
		assertEquals("咖啡", new ClientInitInfoHelpler(act, "YOUR_APP_ID").getShopSearcgHistory());

		// back to the history: the keyword is a tag; tapping it searches again
		button.performClick();
		assertEquals("搜索", button.getText().toString());
		TextView tag = (TextView) ((LinearLayout) tags.getChildAt(0)).getChildAt(0);
		assertEquals("咖啡", tag.getText().toString());
		tag.performClick();
		TestSupport.await(() -> rows(list) == 3 && "取消".equals(button.getText().toString()));
		assertEquals(View.VISIBLE, list.getVisibility());

		// delete the history
		button.performClick();
		act.findViewById(R.id.shop_search_iv_delete).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.shop_search_all_tv_nohistory).getVisibility());
		assertTrue(tags.getVisibility() != View.VISIBLE || tags.getChildCount() == 0);
	}
}
