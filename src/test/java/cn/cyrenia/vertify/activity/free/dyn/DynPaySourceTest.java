/*
 * Tests the pay-to-read screens against the backend's "dyn" data: a source's home list, a
 * package's detail, and the purchased list. login, start, next and collected are package-level
 * helpers that DynPaySourceOrderPayTest also calls. login must run before start, because it brings
 * up the backend and Main and stores the member id the screens send. Tests that change the
 * backend's data or routes leave the shared state for the tests that follow, so the route override
 * puts the original handler back in a finally block.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.stub.Api;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/** The pay-to-read screens: a source's home, a package, my purchases. */
@RunWith(RobolectricTestRunner.class)
public class DynPaySourceTest {

	/**
	 * ShopSearchActTest.start comes first so the backend and HQCHApplication.mainActivity exist
	 * before the member id is stored in the client's person info.
	 */
	static void login(String memberId) {
		ShopSearchActTest.start();
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(memberId);
	}

	/**
	 * Extras are read two at a time as key then value, so ("sourceId", "p1", "type", "2") puts two
	 * extras; an odd count throws on the last key. setup() runs the activity through create, start
	 * and resume before it is returned.
	 */
	static <T extends Activity> T start(Class<T> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Each call takes the next started intent off the shadow's queue, so two calls in a row see
	 * two different starts; it returns null when nothing was started.
	 */
	static Intent next(Activity act) {
		return Shadows.shadowOf(act).getNextStartedActivity();
	}

	/**
	 * True on the first collection entry matching both member and source; false when none matches.
	 */
	static boolean collected(String memberId, String sourceId) {
		for (JsonElement e : TestSupport.area("dyn").getAsJsonArray("collections"))
			if (memberId.equals(e.getAsJsonObject().get("memberId").getAsString())
					&& sourceId.equals(e.getAsJsonObject().get("sourceId").getAsString()))
				return true;
		return false;
	}

	@Test
	public void sourceHomeOpensPackagesAndContents() {
		login("dyn-home");
		DynPaySourceBase act = start(DynPaySourceBase.class, "sourceId", "1");
		ListView list = act.findViewById(R.id.dyn_pay_base_listview);
		// rows() leaves out headers, but performItemClick positions below count them. Here
		// position 1 opens package p1 and position 3 opens an article.
		TestSupport.await(() -> ShopSearchActTest.rows(list) == 3);
		assertEquals("城市读本", ((TextView) act.findViewById(R.id.dyn_pay_base_title)).getText().toString());
		list.performItemClick(null, 1, 1);
		Intent pack = next(act);
		assertEquals(DynPaySourceSortDetail.class.getName(), pack.getComponent().getClassName());
		assertEquals("p1", pack.getStringExtra("sortId"));
		list.performItemClick(null, 3, 3);
		Intent txt = next(act);
		assertEquals(DynPaySourceTxtDetail.class.getName(), txt.getComponent().getClassName());

		// an unbought article shows its price and the buy button, not its text
		DynPaySourceTxtDetail detail = start(DynPaySourceTxtDetail.class, "sourceId", txt.getStringExtra("sourceId"));
		TextView buy = detail.findViewById(R.id.dyn_pay_detail_buy);
		TestSupport.await(() -> buy.getVisibility() == View.VISIBLE);
		assertEquals("购买后可查看全部内容", ((TextView) detail.findViewById(R.id.dyn_pay_detail_content)).getText().toString());
		buy.performClick();
		Intent order = next(detail);
		assertEquals(DynPaySourceOrderPay.class.getName(), order.getComponent().getClassName());
		// An article purchase passes type "1", where the package purchase below passes "2".
		assertEquals("1", order.getStringExtra("type"));
	}

	@Test
	public void packageShowsContentsFavouritesAndBuys() {
		login("dyn-pack");
		DynPaySourceSortDetail act = start(DynPaySourceSortDetail.class, "sortId", "p1", "title", "城市历史专辑");
		TextView count = act.findViewById(R.id.dyn_pay_sort_count);
		TestSupport.await(() -> "共2个内容".equals(count.getText().toString()));
		// The price shows two decimals after YYGYContants.moneyFlag.
		assertEquals(YYGYContants.moneyFlag + "30.00", ((TextView) act.findViewById(R.id.dyn_pay_sort_price)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.dyn_pay_sort_buynow).getVisibility());

		// The same view toggles: the first click stores a collection for the member and package,
		// the second removes it.
		View like = act.findViewById(R.id.dyn_pay_sort_collection);
		like.performClick();
		TestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collected("dyn-pack", "p1"));
		like.performClick();
		TestSupport.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(collected("dyn-pack", "p1"));

		act.findViewById(R.id.dyn_pay_sort_buynow).performClick();
		Intent intent = next(act);
		assertEquals(DynPaySourceOrderPay.class.getName(), intent.getComponent().getClassName());
		assertEquals("p1", intent.getStringExtra("sourceId"));
		assertEquals("2", intent.getStringExtra("type"));

		// a free package whose reply holds no item list
		Api real = TestSupport.backend().wsRoute("payRead.ws", "getPayReadTypeDetail");
		TestSupport.backend().ws("payRead.ws", "getPayReadTypeDetail", r -> real.handle(r).replace("videoSourceList", "none"));
		try {
			TextView free = start(DynPaySourceSortDetail.class, "sortId", "p2").findViewById(R.id.dyn_pay_sort_price);
			// The free price is shown with a leading space.
			TestSupport.await(() -> " 免费".equals(free.getText().toString()));
		} finally {
			// Restoring in finally keeps the renamed key from reaching later tests even if the
			// wait fails.
			TestSupport.backend().ws("payRead.ws", "getPayReadTypeDetail", real);
		}
	}

	@Test
	public void purchasesListThePaidOrdersOnly() {
		login("dyn-buyer");
		// Each row holds orderId, sourceId, type and state. Only PR-a has state "1", so one row is
		// expected below and PR-b, unpaid, is left out.
		for (String[] o : new String[][] { { "PR-a", "p1", "2", "1" }, { "PR-b", "r4", "1", "0" } }) {
			JsonObject order = new JsonObject();
			order.addProperty("orderId", o[0]);
			order.addProperty("memberId", "dyn-buyer");
			order.addProperty("sourceId", o[1]);
			order.addProperty("type", o[2]);
			order.addProperty("state", o[3]);
			TestSupport.area("dyn").getAsJsonArray("payOrders").add(order);
		}
		DynPaySourcePurchased act = start(DynPaySourcePurchased.class);
		ListView list = act.findViewById(R.id.pay_source_purchased);
		TestSupport.await(() -> ShopSearchActTest.rows(list) == 1);
		list.performItemClick(null, 1, 1);
		Intent intent = next(act);
		assertEquals(DynPaySourceSortDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("p1", intent.getStringExtra("sortId"));
		// The purchased row passes on the package's title along with its id.
		assertEquals("城市历史专辑", intent.getStringExtra("title"));

		// the bought package now opens as bought
		DynPaySourceSortDetail pack = start(DynPaySourceSortDetail.class, "sortId", "p1", "title", "城市历史专辑");
		TextView price = pack.findViewById(R.id.dyn_pay_sort_price);
		// Once the member has a paid order for p1, the price reads " 已购买", the buy-now view is not
		// visible and the bought view is.
		TestSupport.await(() -> " 已购买".equals(price.getText().toString()));
		assertFalse(pack.findViewById(R.id.dyn_pay_sort_buynow).getVisibility() == View.VISIBLE);
		assertTrue(pack.findViewById(R.id.dyn_pay_sort_buyed).getVisibility() == View.VISIBLE);
	}
}
