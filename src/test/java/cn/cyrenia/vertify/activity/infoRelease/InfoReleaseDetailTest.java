/*
 * Tests the info-release detail screen for post "102" and for post "999", which fails to load.
 * setUp logs in "u9", sets the static self jid and waits for the title so every test starts from a
 * loaded detail. The tests cover the web page's links and the contact button, the more popup's
 * share and report, and the favourite toggle stored in the "info" area. They also check that
 * contact, phone and share start nothing when the detail failed to load.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static cn.cyrenia.vertify.activity.infoRelease.InfoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.vertify.activity.share.ShareAct;
import cn.cyrenia.vertify.activity.tieba.TEdit;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;

@RunWith(RobolectricTestRunner.class)
public class InfoReleaseDetailTest {

	private InfoReleaseDetail detail;

	@Before
	public void setUp() {
		TestSupport.backend();
		login("u9");
		HQCHApplication.selfJid = "10893181_u9_0@www.platform.example";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoReleaseDetail.class).putExtra("infoReleaseId", "102");
		detail = Robolectric.buildActivity(InfoReleaseDetail.class, start).setup().get();
		// Waiting for the title ensures the detail reply has been applied before any tap.
		await(() -> "海景一室".equals(((TextView) detail.findViewById(R.id.info_detail_menu_title)).getText().toString()));
	}

	@Test
	public void showsThePostAndFollowsItsLinks() {
		WebView page = detail.findViewById(R.id.info_release_webview);
		// The page URL carries type=2, while the share target below carries type=3 for the same
		// id.
		assertEquals("http://cms.platform.example/infoReleaseView.html?id=102&type=2", shadowOf(page).getLastLoadedUrl());
		assertEquals("13800000001", ((TextView) detail.findViewById(R.id.info_detail_tv_phone)).getText().toString());

		// Calling the WebViewClient directly stands for a tap on a link in the page. The text
		// after "url-memberid:" becomes the member id passed on.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "url-memberid:m1");
		Intent member = shadowOf(detail).getNextStartedActivity();
		assertEquals(InfoReleaseMemberDetail.class.getName(), member.getComponent().getClassName());
		assertEquals("m1", member.getStringExtra("infoReleaseMemberId"));

		detail.findViewById(R.id.info_detail_ll_contact).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(XfPersonDetail.class.getName(), chat.getComponent().getClassName());
		// The chat jid is built from the poster's member id, "m1".
		assertEquals("10893181_m1_0@www.platform.example", chat.getStringExtra("jid"));

		detail.findViewById(R.id.info_detail_iv_more).performClick();
		// The popup is taken from the application shadow because the screen does not keep it.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		text(more.getContentView(), "分享").performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareAct.class.getName(), share.getComponent().getClassName());
		assertEquals("http://cms.platform.example/infoReleaseView.html?id=102&type=3", share.getStringExtra("targetUrl"));
		text(more.getContentView(), "举报").performClick();
		// Report is started for a result, so it is read from the for-result queue, not the plain
		// one.
		Intent report = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(TEdit.class.getName(), report.getComponent().getClassName());
		assertEquals("102", report.getStringExtra("infoReleaseId"));
	}

	@Test
	public void contactPhoneAndShareWaitForTheDetail() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), InfoReleaseDetail.class).putExtra("infoReleaseId", "999");
		InfoReleaseDetail failed = Robolectric.buildActivity(InfoReleaseDetail.class, start).setup().get();
		// Post "999" fails to load, which the load widget shows as its retry text.
		await(() -> text(failed.findViewById(R.id.wid_loaddata), "加载失败，点击重试") != null);
		failed.findViewById(R.id.info_detail_ll_contact).performClick();
		failed.findViewById(R.id.info_release_detail_phone).performClick();
		failed.findViewById(R.id.info_detail_iv_more).performClick();
		text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "分享").performClick();
		// None of the taps started a screen, so all of them need the loaded detail first.
		assertNull(shadowOf(failed).getNextStartedActivity());
	}

	@Test
	public void favouriteIsStoredAndCancelled() {
		detail.findViewById(R.id.info_detail_ll_fav).performClick();
		await(() -> "收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// The collections array is serialized and searched for the quoted member id, which appears
		// only while u9's favourite is stored.
		assertTrue(TestSupport.area("info").getAsJsonArray("collections").toString().contains("\"u9\""));
		detail.findViewById(R.id.info_detail_ll_fav).performClick();
		await(() -> "取消收藏成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertFalse(TestSupport.area("info").getAsJsonArray("collections").toString().contains("\"u9\""));
	}
}
