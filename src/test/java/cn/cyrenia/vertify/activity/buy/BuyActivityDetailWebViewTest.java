/*
 * Tests the activity web page opened from a dynamic. The screen builds the page address from the
 * activity named by the dynamic, or by the caller when given, plus the logged-in member's id. It
 * shows the matching title. A url-active: link on the page opens the product screen with that
 * product's id.
 */
package cn.cyrenia.vertify.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.stub.Backend;

@RunWith(RobolectricTestRunner.class)
public class BuyActivityDetailWebViewTest {

	@Test
	public void activityPageOfTheDynamicLoadsAndItsProductLinksOpenTheProduct() throws Exception {
		BuyTests.login("m1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivityDetailWebView.class).putExtra("dynamicId", "31");
		BuyActivityDetailWebView screen = BuyTests.open(BuyActivityDetailWebView.class, intent);
		WebView web = (WebView) screen.findViewById(R.id.buy_activity_detail_wv);
		TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Activity type 1 and id 21 come from dynamic 31, and userId from the member logged in
		// above.
		assertEquals("https://h5.forms.example/cms/activity_index.action?appId=10893181&activityType=1&activityId=21&userId=m1001",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("新品特惠", BuyTests.text(screen, R.id.buy_activity_detail_tv_title));
		// the page the stand-in serves at that address lists the activity's products as links
		HttpsURLConnection page = (HttpsURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		page.setSSLSocketFactory(Backend.tls().getSocketFactory());
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("<h3>新品特惠</h3>") && html.contains("<a href=\"url-active:201\">纯棉毛巾"));

		// The client intercepts the url-active: scheme instead of loading it, and starts the
		// product screen for id 201.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "url-active:201");
		Intent product = BuyTests.next(screen);
		assertEquals(BuyProductDetail.class.getName(), product.getComponent().getClassName());
		assertEquals("201", product.getStringExtra("id"));
	}

	@Test
	public void activityNamedByTheCallerIsShownEvenWhenTheDynamicHasOne() {
		BuyTests.login("m1001");
		// Activity extras from the caller must win over those of dynamic 31.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyActivityDetailWebView.class).putExtra("dynamicId", "31")
				.putExtra("activityId", "22").putExtra("activityType", "2").putExtra("activityTitle", "限时秒杀");
		BuyActivityDetailWebView screen = BuyTests.open(BuyActivityDetailWebView.class, intent);
		WebView web = (WebView) screen.findViewById(R.id.buy_activity_detail_wv);
		TestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The address uses type 2 and id 22 from the extras.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("activityType=2&activityId=22&"));
		assertEquals("限时秒杀", BuyTests.text(screen, R.id.buy_activity_detail_tv_title));
	}
}
