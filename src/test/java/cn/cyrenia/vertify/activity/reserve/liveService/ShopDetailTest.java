/*
 * Follows a service to its shop and checks the shop detail page, fed from the test store. The
 * checks cover the sold count, rating label, picture strip, phone, collect toggle, business list
 * and navigation dialog. A second test checks that the location and phone rows do nothing useful
 * before the detail loads. A third checks that a score lying between two rating bands still maps
 * to a label.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import static cn.cyrenia.vertify.activity.reserve.ReserveTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

	@Before
	public void setUp() throws Exception {
		loginAndLocate();
	}

	@Test
	public void serviceLeadsToTheShopWhoseDetailCollectsNavigatesAndShowsPictures() {
		final FreeShopDetail service = start(FreeShopDetail.class, intent(FreeShopDetail.class, "serviceId", "s1"));
		TestSupport.await(() -> text(service, R.id.liveservice_free_detail_name).equals("家庭保洁"));
		// The comment row passes the serviceId on; the shop name row opens the shop home, whose
		// info row then leads to ShopDetail.
		service.findViewById(R.id.liveservice_free_detail_comm).performClick();
		assertEquals("s1", next(service).getStringExtra("serviceId"));
		service.findViewById(R.id.liveservice_free_detail_shopname).performClick();
		Intent toHome = next(service);

		final LiveServiceDetailHome home = start(LiveServiceDetailHome.class, toHome);
		TestSupport.await(() -> rows(home, R.id.liveservice_home_listview) == 2);
		home.findViewById(R.id.liveservice_home_ll_info).performClick();
		Intent toDetail = next(home);
		assertEquals(ShopDetail.class.getName(), toDetail.getComponent().getClassName());

		final ShopDetail shop = start(ShopDetail.class, toDetail);
		TestSupport.await(() -> text(shop, R.id.shop_detail_sell).equals("已售出：165"));
		assertEquals("极好", text(shop, R.id.shop_detail_expectation));
		// The strip holds one view per picture; getIntExtra falls back to -1, so reading 1 proves
		// that tapping the second picture passed its position to the viewer.
		LinearLayout pics = (LinearLayout) shop.findViewById(R.id.act_send_addimg1);
		assertEquals(2, pics.getChildCount());
		pics.getChildAt(1).performClick();
		Intent viewer = next(shop);
		assertEquals(PhotoViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, -1));
		// The phone row starts a tel: intent with the shop's number.
		shop.findViewById(R.id.shop_detail_ll_phone).performClick();
		assertEquals("tel:28881234", next(shop).getData().toString());

		// The collect button toggles: the first tap adds a collections row for p1 and the second
		// removes it, each confirmed by its toast.
		shop.findViewById(R.id.liveservice_detail_imb_collection).performClick();
		TestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(row("collections", "shopId", "p1"));
		shop.findViewById(R.id.liveservice_detail_imb_collection).performClick();
		TestSupport.await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(row("collections", "shopId", "p1"));

		shop.findViewById(R.id.shop_detail_ll_business).performClick();
		Intent toBusiness = next(shop);
		// The business entries travel as a string list of two, and BusinessActivity shows one row
		// per entry.
		assertEquals(2, toBusiness.getStringArrayListExtra("business").size());
		BusinessActivity business = start(BusinessActivity.class, toBusiness);
		assertEquals(2, rows(business, R.id.liveservice_shop_business_listview));

		shop.findViewById(R.id.shop_detail_ll_location).performClick();
		// The location row first asks in an alert titled with the shop name; the main looper is
		// idled after the positive button before the geo intent is read.
		AlertDialog nav = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("导航到洁净家政", shadowOf(nav).getTitle().toString());
		nav.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent geo = next(shop);
		assertNotNull(geo);
		assertEquals("geo", geo.getData().getScheme());
	}

	@Test
	public void theLocationAndPhoneRowsWaitForTheDetail() {
		final ShopDetail shop = start(ShopDetail.class, intent(ShopDetail.class, "shopId", "p_none"));
		final LinearLayout load = (LinearLayout) shop.findViewById(R.id.wid_loaddata);
		// Shop p_none has no detail, so loading ends on the retry text; without a detail the
		// location row only shows a toast and the phone row starts nothing.
		TestSupport.await(() -> "加载失败，点击重试".equals(((TextView) load.getChildAt(1)).getText().toString()));
		shop.findViewById(R.id.shop_detail_ll_location).performClick();
		assertEquals("该服务商不支持定位", ShadowToast.getTextOfLatestToast());
		shop.findViewById(R.id.shop_detail_ll_phone).performClick();
		assertNull(next(shop));
	}

	@Test
	public void aScoreBetweenBandsStillGetsItsLabel() {
		// The third shop gets score 4.4; the sold count of 12 marks its detail as loaded, the
		// label must still be filled in, and the shop starts uncollected.
		store().getAsJsonArray("shops").get(2).getAsJsonObject().addProperty("commScore", "4.4");
		final LiveServiceDetailHome home = start(LiveServiceDetailHome.class, intent(LiveServiceDetailHome.class, "shopId", "p3"));
		TestSupport.await(() -> text(home, R.id.liveservice_home_name).equals("萌宠之家"));
		home.findViewById(R.id.liveservice_home_ll_info).performClick();
		final ShopDetail shop = start(ShopDetail.class, next(home));
		TestSupport.await(() -> text(shop, R.id.shop_detail_sell).equals("已售出：12"));
		assertEquals("不错", text(shop, R.id.shop_detail_expectation));
		assertNull(row("collections", "shopId", "p3"));
	}
}
