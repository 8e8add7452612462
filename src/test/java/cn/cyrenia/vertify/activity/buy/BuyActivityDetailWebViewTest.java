package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityDetailWebViewTest {

	@Test
	public void activityPageOfTheDynamicLoadsAndItsProductLinksOpenTheProduct() {
		BuyTests.login("m1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivityDetailWebView.class).putExtra("dynamicId", "31");
		BuyActivityDetailWebView screen = BuyTests.open(BuyActivityDetailWebView.class, intent);
		WebView web = (WebView) screen.findViewById(R.id.buy_activity_detail_wv);
		TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("https://h5.forms.example/cms/activity_index.action?appId=10893181&activityType=1&activityId=21&userId=m1001",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("新品特惠", BuyTests.text(screen, R.id.buy_activity_detail_tv_title));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "url-active:201");
		Intent product = BuyTests.next(screen);
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("201", product.getStringExtra("id"));
	}
}
