/*
 * Robolectric test that follows a coupon from the module table to the products it applies to. It
 * logs member 2 in and routes module 2002 through the launcher's page group to the coupon card
 * screen. It then taps the first coupon's use button and checks the activeId and isPlantActive
 * extras of the intent that tap starts. Finally it opens that intent as the discount product list
 * and reads its rows.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.vertify.activity.free.FreePageGroup;

@RunWith(RobolectricTestRunner.class)
public class BuyCouponCardTest {

	@Test
	public void myCouponsFromTheModuleTableOpenTheProductsTheyApplyTo() {
		Main main = BuyTests.login("2");
		main.pageGroup.goNextPage("1001", null, true, FreePageGroup.PAGE_TYPE_MODULE, "2002");
		BuyCouponCard card = BuyTests.open(BuyCouponCard.class, BuyTests.next(main));
		ListView list = (ListView) card.findViewById(R.id.activity_coupon_lv);
		BuyTests.row(list, 1, 0).findViewById(R.id.buy_coupon_item_btn_use).performClick();
		Intent products = BuyTests.next(card);
		assertEquals("21", products.getStringExtra("activeId"));
		assertEquals("1", products.getStringExtra("isPlantActive"));

		BuyDisCountProductList screen = BuyTests.open(BuyDisCountProductList.class, products);
		ListView productList = (ListView) screen.findViewById(R.id.buy_simplelist_lv);
		assertEquals("纯棉毛巾", BuyTests.text(BuyTests.row(productList, 2, 0), R.id.buy_item_tv_title));
		// row(productList, 2, 0) only waits for two or more rows, so the exact count is asserted
		// separately here.
		assertEquals(2, productList.getAdapter().getCount());
	}
}
