/*
 * Checks that opening product details records a view history for the member and that the favourite
 * button stores a favourite. Member 8 opens product 201, checks its price and favours it, then
 * opens 102. The collection and history list screens are then each read for their first row.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BuyProductDetailTest {

	/**
	 * Opens the given simple-list screen with its default intent and returns the title of its
	 * first own row once the list has loaded.
	 */
	private static String firstRow(Class<? extends BuySimpleListAct> cls) {
		BuySimpleListAct screen = BuyTests.open(cls);
		return BuyTests.text(BuyTests.row((ListView) screen.findViewById(R.id.buy_simplelist_lv), 1, 0), R.id.buy_item_tv_title);
	}

	@Test
	public void viewedAndFavouredProductsAreKeptForTheMember() {
		BuyTests.login("8");
		for (String id : new String[] { "201", "102" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyProductDetail.class).putExtra("id", id);
			BuyProductDetail detail = BuyTests.open(BuyProductDetail.class, intent);
			TestSupport.await(() -> BuyTests.text(detail, R.id.buy_productdetail_tv_name).length() > 0);
			if (id.equals("201")) {
				assertEquals("￥15.00", BuyTests.text(detail, R.id.buy_productdetail_tv_price));
				detail.findViewById(R.id.buy_productdetail_btn_favorite).performClick();
				BuyTests.awaitToast("收藏成功");
			}
		}
		// Only 201 was favoured, so it heads the collection; 102 was viewed last, so it heads the
		// history.
		assertEquals("纯棉毛巾", firstRow(BuyProductCollection.class));
		assertEquals("花生油5L", firstRow(BuyViewHistory.class));
	}
}
