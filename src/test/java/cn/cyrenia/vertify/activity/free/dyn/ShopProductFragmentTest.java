/*
 * Opens the shop page for groupId "1" and checks its category list. Picking a category on the left
 * list refills the right list and the header title: the first category shows 3 rows and the second
 * 2. A second shop page for groupId "2" is then opened while the first is still alive. The first
 * page's all-products button must still list its own shop's 5 products, which catches any per-shop
 * state shared between the two pages. The test ends by checking that a product row and the search
 * button start the right screens with the right ids.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;

@RunWith(RobolectricTestRunner.class)
public class ShopProductFragmentTest {

	@Test
	public void shopPageListsProductsByCategoryAndOpensSearch() {
		ShopSearchActTest.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewShopAct.class).putExtra("groupId", "1");
		NewShopAct act = Robolectric.buildActivity(NewShopAct.class, intent).setup().get();
		// The fragment's views are added after setup, so the lookup can return null at first.
		TestSupport.await(() -> act.findViewById(R.id.shop_product_fragment_lv_right) != null);
		ListView right = act.findViewById(R.id.shop_product_fragment_lv_right);
		ListView left = act.findViewById(R.id.shop_product_fragment_lv_left);
		TextView title = act.findViewById(R.id.shop_product_head_tv_title);
		assertEquals("城南咖啡馆", ((TextView) act.findViewById(R.id.dyn_shop_detail_tv_name)).getText().toString());

		// the first category (咖啡) loads first
		TestSupport.await(() -> ShopSearchActTest.rows(right) == 3);
		assertEquals("咖啡", title.getText().toString());

		// the second category (蛋糕)
		left.performItemClick(left.getChildAt(1), 1, 1);
		TestSupport.await(() -> ShopSearchActTest.rows(right) == 2);
		assertEquals("蛋糕", title.getText().toString());

		// another shop's page opened meanwhile keeps its own shop; then all of this shop's products
		NewShopAct other = Robolectric.buildActivity(NewShopAct.class, new Intent(intent).putExtra("groupId", "2")).setup().get();
		TestSupport.await(() -> other.findViewById(R.id.shop_product_fragment_lv_right) != null
				&& ShopSearchActTest.rows(other.findViewById(R.id.shop_product_fragment_lv_right)) > 0);
		act.findViewById(R.id.dyn_shop_detail_tv_all).performClick();
		TestSupport.await(() -> ShopSearchActTest.rows(right) == 5);
		// a product row opens that product
		right.getAdapter().getView(right.getHeaderViewsCount(), null, right).performClick();
		Intent product = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("301", product.getStringExtra("id"));

		act.findViewById(R.id.dyn_shop_detail_btn_search).performClick();
		Intent next = Shadows.shadowOf(act).getNextStartedActivity();
		assertEquals(ShopSearchAct.class.getName(), next.getComponent().getClassName());
		// The search screen is opened for this page's shop, groupId "1", not the other page's.
		assertEquals("1", next.getStringExtra("groupId"));
	}
}
