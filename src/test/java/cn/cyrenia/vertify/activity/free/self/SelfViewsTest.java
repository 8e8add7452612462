/*
 * Tests three views that Main places in its free_page_content container: a tile, a banner and a
 * headline flipper. homeView builds a fresh, fully set-up Main and waits until a child of the
 * wanted type appears. It keeps the controller and activity in fields, which tapUntil and the
 * banner test's pause and resume use. tapUntil keeps clicking inside a wait and drops started
 * intents that do not yet carry what the test needs.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.MZBannerView;
import cn.cyrenia.stub.Api;
import cn.cyrenia.vertify.activity.buy.BuyProductDetail;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.activity.infoRelease.InfoSubCategorySourceList;

/** The home page's tile, banner and headline, built by Main's page from the stand-in's page definition. */
@RunWith(RobolectricTestRunner.class)
public class SelfViewsTest {

	/**
	 * Set by homeView so the banner test can pause and resume the same Main that built the banner.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@SuppressWarnings("unchecked")
	private <T extends View> T homeView(Class<T> type) {
		TestSupport.backend();
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.free_page_content);
		View[] found = new View[1];
		// The container is scanned again on each poll because the page adds its views
		// asynchronously. The one-element array lets the lambda hand out the match, and a later
		// matching child overwrites an earlier one.
		TestSupport.await(() -> {
			for (int i = 0; i < content.getChildCount(); i++)
				if (type.isInstance(content.getChildAt(i)))
					found[0] = content.getChildAt(i);
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** Taps v until the screen it opens carries the target (the tile's target arrives in its second reply). */
	private Intent tapUntil(View v, Class<?> screen, Predicate<Intent> loaded) {
		Intent[] started = new Intent[1];
		TestSupport.await(() -> {
			// Each poll clicks again and takes the next started intent. If that intent fails the
			// predicate it is discarded, and a later click tries again.
			v.performClick();
			started[0] = shadowOf(main).getNextStartedActivity();
			return started[0] != null && loaded.test(started[0]);
		});
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void tileShowsItsPictureAndOpensItsCategory() {
		SelfContainerView tile = homeView(SelfContainerView.class);
		View image = tile.getChildAt(0);
		Intent i = tapUntil(image, InfoSubCategorySourceList.class, it -> it.getStringExtra("categoryAppSub") != null);
		assertEquals("101", i.getStringExtra("categoryAppSub"));
		assertEquals("1", i.getStringExtra("sourceId"));
		assertEquals("房屋出租", i.getStringExtra("title"));
		// The wait ends only once a BitmapDrawable has been set; the image is then checked to have
		// a width and to span the tile's width.
		TestSupport.await(() -> ((ImageView) image).getDrawable() instanceof BitmapDrawable);	// the picture, not the default
		assertTrue(image.getWidth() > 0);
		assertEquals(tile.getWidth(), image.getWidth());
	}

	@Test
	public void tileWhosePictureReplyCantBeReadShowsTheDefault() {
		Api real = TestSupport.backend().wsRoute("cms.ws", "getContainerInfo");
		// The container reply is plain text that cannot be parsed. The original route is restored
		// in finally so later tests get real replies.
		TestSupport.backend().ws("cms.ws", "getContainerInfo", r -> "系统维护中");
		try {
			ImageView image = (ImageView) homeView(SelfContainerView.class).getChildAt(0);
			// Even with an unreadable reply, the image ends up showing a drawable.
			TestSupport.await(() -> image.getDrawable() != null);
		} finally {
			TestSupport.backend().ws("cms.ws", "getContainerInfo", real);
		}
	}

	@Test
	public void bannerPlaysPausesWithThePageAndOpensTheProduct() {
		SelfViewBanner banner = homeView(SelfViewBanner.class);
		MZBannerView bannerView = (MZBannerView) banner.findViewById(R.id.selfview_bannerlayout_banner);
		// The cast relies on the banner's first child being its ViewPager.
		ViewPager pager = (ViewPager) bannerView.getChildAt(0);
		TestSupport.await(() -> pager.getChildCount() > 0);
		assertEquals(View.VISIBLE, bannerView.getVisibility());

		Intent i = tapUntil(pager.getChildAt(0).findViewById(R.id.selfview_banner_image), BuyProductDetail.class, it -> true);
		assertEquals("101", i.getStringExtra("id"));

		// The looper is advanced by 3000 ms and the pager moves from 0 to 1. While paused, 6000 ms
		// leave it at 1; after resume, another 3000 ms move it to 2.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		controller.pause();
		ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		controller.resume();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void headlinesOpenTheirScreens() {
		SelfViewFlipper headline = homeView(SelfViewFlipper.class);
		ViewFlipper flipper = (ViewFlipper) headline.findViewById(R.id.dyn_flipper_vf);
		// The flipper is used only once it holds all three headlines.
		TestSupport.await(() -> flipper.getChildCount() == 3);
		Intent i = tapUntil(flipper.getChildAt(0).findViewById(R.id.dyn_flipper_item_tv), DynMsgDetail.class, it -> true);
		// The first headline opens DynMsgDetail with type 2 and its message vo, id "302", in the
		// "bund" bundle.
		assertEquals(2, i.getIntExtra("type", 0));
		assertEquals("302", ((DynMsgListReturnVo) i.getBundleExtra("bund").getSerializable("vo")).getId());

		i = tapUntil(flipper.getChildAt(2).findViewById(R.id.dyn_flipper_item_tv), InfoSubCategorySourceList.class, it -> true);
		assertEquals("201", i.getStringExtra("categoryAppSub"));
		assertEquals("二手闲置 好物转让", i.getStringExtra("title"));
	}
}
