/*
 * Robolectric tests for ShareAct, the share sheet. They check which buttons and icons it shows for
 * given intent extras and HQCHApplication flags, what each button hands to the WXAPIFactory,
 * WeiboShareAPI and Tencent classes, what it puts on the clipboard, and when the activity
 * finishes. setUp resets every static a test reads or sets, because statics can carry over from
 * one test to the next in the same run. Each share's result is read from the static last-share
 * fields of those classes, so they are nulled first; a null after a click means nothing was sent.
 * Point and mini-program tests reach TestSupport's backend and wait for the asynchronous replies
 * with TestSupport.await.
 */
package cn.cyrenia.vertify.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

@RunWith(RobolectricTestRunner.class)
public class ShareActTest {
	/**
	 * CONTENT holds quotes, angle brackets and a trailing space, and URL has a query string, so
	 * the assertions show both are passed through unchanged. For example, the Weibo text and the
	 * copied link are expected to be exactly CONTENT + URL, with no separator added.
	 */
	static final String CONTENT = "\"海景一室\" <<城市服务>> ", URL = "http://cms.platform.example/info/detail?id=102&type=3";

	/**
	 * Kept from the last open() call so a test can deliver onNewIntent to the activity it is still
	 * clicking on, as the Weibo result test does.
	 */
	private ActivityController<ShareAct> controller;

	@Before
	public void setUp() {
		TestSupport.backend();
		// Set before any ShareAct is built, so the sheet can find a Main instance through
		// HQCHApplication; this instance is only created, never set up.
		HQCHApplication.mainActivity = Robolectric.buildActivity(Main.class).get();
		// Gives all three services an id. Tests that need one service unconfigured call config
		// again before open().
		config("1100000001", "2100000001", "wx0000000000000001");
		// Nulling these flags puts every test on the default path (no Macau icons, no traditional
		// labels, no mini-program) unless the test sets a flag itself before opening.
		HQCHApplication.isMacao = HQCHApplication.isTraditional = HQCHApplication.haveMiniApp = null;
		HQCHApplication.miniAppId = null;
		HQCHApplication.APP_ICON = "http://cms.platform.example/upload/icon.png";
		WXAPIFactory.lastShare = null;
		WeiboShareAPI.lastMessage = null;
		// The Weibo answer is reset to success because the result test switches it to failure, and
		// that setting would otherwise leak into later tests.
		WeiboShareAPI.setAnswer(WBConstants.ErrorCode.ERR_OK);
		Tencent.lastShare = null;
	}

	/**
	 * Replaces Main.clientBaseVo as a whole, parsed from JSON through the app's own parser, so
	 * every call must supply all three ids, not just the one it changes.
	 */
	private static void config(String qzone, String sina, String weixin) {
		Main.clientBaseVo = JsonParserUtil.parseJson2Vo("{\"qzoneAppID\":\"" + qzone + "\",\"sinaAppKey\":\"" + sina
				+ "\",\"weixinAppID\":\"" + weixin + "\"}", ClientBaseVo.class);
	}

	/** ShareAct as InfoReleaseDetail starts it; SpreadWebView adds isSpread "1". */
	private static Intent infoIntent() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareAct.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", CONTENT);
		bundle.putString("targetUrl", URL);
		bundle.putString("imgpath", "");
		i.putExtras(bundle);
		return i;
	}

	/**
	 * setup() runs create, start, post-create, resume and visible, so the sheet's views and click
	 * listeners exist on return. Each call replaces the stored controller.
	 */
	private ShareAct open(Intent i) {
		controller = Robolectric.buildActivity(ShareAct.class, i);
		return controller.setup().get();
	}

	/**
	 * Returns the drawable resource id the view's background was created from. Comparing it with
	 * R.drawable ids tells which icon variant the sheet picked for a button.
	 */
	private static int bg(ShareAct act, int id) {
		return shadowOf(act.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String text(ShareAct act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void serviceWithoutKeyIsGreyAndDoesNothing() {
		// Only the Weibo key differs from setUp, so the grey icon and dead click can be tied to
		// that one service; Qzone keeps its normal icon for comparison.
		config("1100000001", "", "wx0000000000000001");
		ShareAct act = open(infoIntent());
		// Without isSpread the six-button row is shown and the three-button row hidden.
		assertEquals(View.VISIBLE, act.findViewById(R.id.shareact_rel_six).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.shareact_rel_three).getVisibility());
		assertEquals(R.drawable.share_weibo_n, bg(act, R.id.shareact_btn_sina));
		assertEquals(R.drawable.share_qzone, bg(act, R.id.shareact_btn_qzone));
		act.findViewById(R.id.shareact_btn_sina).performClick();
		// Both checks are needed: no message reached WeiboShareAPI, and the sheet stayed open
		// instead of closing as after a real share.
		assertNull(WeiboShareAPI.lastMessage);
		assertFalse(act.isFinishing());
	}

	@Test
	public void spreadSheetHasThreeButtonsMacauIconsAndTraditionalLabels() {
		// Both flags are set before open() because the sheet reads them while it builds its
		// buttons.
		HQCHApplication.isMacao = "1";
		HQCHApplication.isTraditional = "1";
		Intent i = infoIntent();
		i.putExtra("isSpread", "1");
		ShareAct act = open(i);
		assertEquals(View.GONE, act.findViewById(R.id.shareact_rel_six).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.shareact_rel_three).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.shareact_ll_miniapp).getVisibility());
		// The three-button row has its own button ids (sms2, copy2 are its click targets), yet the
		// icons checked here sit on the six-button ids, so these views carry the Macau backgrounds
		// as well.
		assertEquals(R.drawable.share_qq_macau, bg(act, R.id.shareact_btn_sms));
		assertEquals(R.drawable.share_weixin_f_macau, bg(act, R.id.shareact_btn_weixinfriend));
		assertEquals(R.drawable.share_copy_macau, bg(act, R.id.shareact_btn_copy));
		assertEquals("複製鏈接", text(act, R.id.shareact_tv_copy));
		// sms2 is the QQ button of the three-button row; a QQ share through Tencent finishes the
		// sheet at once.
		act.findViewById(R.id.shareact_btn_sms2).performClick();
		assertEquals(Tencent.TARGET_QQ, Tencent.lastShareTarget);
		assertTrue(act.isFinishing());
	}

	@Test
	public void cancelClosesAtOnceAndBackgroundAfterItsAnimation() {
		ShareAct act = open(infoIntent());
		act.findViewById(R.id.shareact_tv_cancel).performClick();
		assertTrue(act.isFinishing());

		// A fresh sheet is needed because the first one is already finishing.
		act = open(infoIntent());
		View root = act.findViewById(R.id.shareact_ll_root);
		root.performClick();
		assertTrue(act.findViewById(R.id.shareact_ll_copy).getAnimation() != null);
		assertFalse(act.isFinishing());
		// View animations advance only while the view is drawn. The first draw starts the
		// animation clock, idling the looper one second moves time past its end, and the second
		// draw lets it complete, which is when finish happens.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(canvas);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		root.draw(canvas);
		assertTrue(act.isFinishing());
	}

	@Test
	public void linkSharesReachEachService() {
		// The buttons are clicked in order on one sheet, which works only because the friend,
		// timeline and Weibo shares leave it open; Qzone is clicked last since it closes the
		// sheet.
		ShareAct act = open(infoIntent());
		act.findViewById(R.id.shareact_btn_weixinfriend).performClick();
		SendMessageToWX.Req wx = WXAPIFactory.lastShare;
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
		assertEquals("wx0000000000000001", WXAPIFactory.lastShareAppId);
		assertEquals(URL, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
		// For a friend share the title is the app-branded text and CONTENT goes in the
		// description, while the timeline share below puts CONTENT in the title.
		assertEquals("来自<<城市服务>>", wx.message.title);
		assertEquals(CONTENT, wx.message.description);

		act.findViewById(R.id.shareact_btn_weixinfriendcircle).performClick();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastShare.scene);
		assertEquals(CONTENT, WXAPIFactory.lastShare.message.title);

		act.findViewById(R.id.shareact_btn_sina).performClick();
		assertEquals(CONTENT + URL, WeiboShareAPI.lastMessage.text);
		assertEquals(URL, WeiboShareAPI.lastMessage.webpageUrl);
		assertEquals("2100000001", WeiboShareAPI.lastAppKey);
		// A Weibo share keeps the sheet open: its outcome arrives later as a new intent, covered
		// by the next test.
		assertFalse(act.isFinishing());

		act.findViewById(R.id.shareact_btn_qzone).performClick();
		assertEquals(Tencent.TARGET_QZONE, Tencent.lastShareTarget);
		assertEquals("1100000001", Tencent.lastShareAppId);
		assertEquals(URL, Tencent.lastShare.getString(Tencent.KEY_TARGET_URL));
		assertEquals(CONTENT, Tencent.lastShare.getString(Tencent.KEY_SUMMARY));
		assertEquals(HQCHApplication.APP_ICON, Tencent.lastShare.getString(Tencent.KEY_IMAGE_URL));
		assertTrue(act.isFinishing());

		// Reopened because the Qzone share left the previous sheet finishing.
		act = open(infoIntent());
		act.findViewById(R.id.shareact_btn_sms).performClick();
		assertEquals(Tencent.TARGET_QQ, Tencent.lastShareTarget);
		assertEquals("来自<<城市服务>>", Tencent.lastShare.getString(Tencent.KEY_TITLE));
	}

	@Test
	public void weiboResultBroadcastsOnSuccessAndClosesOnFailure() {
		ShareAct act = open(infoIntent());
		act.findViewById(R.id.shareact_btn_sina).performClick();
		// The intent the share started is fed back through onNewIntent, which is how the Weibo
		// response reaches the sheet here. On success exactly one broadcast with action
		// share_action_msg is expected and the sheet stays open.
		controller.newIntent(shadowOf(act).getNextStartedActivity());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(b -> "share_action_msg".equals(b.getAction())).count());
		assertFalse(act.isFinishing());

		// Reusing the same sheet is possible because success did not finish it. With a failure
		// answer the sheet shows a failure toast and finishes.
		WeiboShareAPI.setAnswer(WBConstants.ErrorCode.ERR_FAIL);
		act.findViewById(R.id.shareact_btn_sina).performClick();
		controller.newIntent(shadowOf(act).getNextStartedActivity());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void pictureShareSendsThePictureAndCopiesItsText() {
		Intent i = infoIntent();
		// With isSharePic "1" the targetUrl is used as the image path of a WXImageObject, and the
		// copy button copies the copyTxt extra instead of content plus link.
		i.putExtra("isSharePic", "1");
		i.putExtra("copyTxt", "海景一室，月租2000");
		ShareAct act = open(i);
		act.findViewById(R.id.shareact_btn_weixinfriendcircle).performClick();
		assertEquals(URL, ((WXImageObject) WXAPIFactory.lastShare.message.mediaObject).imagePath);
		act.findViewById(R.id.shareact_btn_copy).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("海景一室，月租2000", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void copyPutsContentAndLinkOnClipboard() {
		Intent i = infoIntent();
		i.putExtra("isSpread", "1");
		ShareAct act = open(i);
		// copy2 is the copy button of the three-button row, shown because isSpread is "1".
		act.findViewById(R.id.shareact_btn_copy2).performClick();
		ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(CONTENT + URL, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	@Test
	public void missingContentStopsTheShare() {
		Intent i = infoIntent();
		// Only targetUrl is removed; content is still present, yet the Qzone click is refused with
		// the empty-content toast and nothing reaches Tencent.
		i.removeExtra("targetUrl");
		ShareAct act = open(i);
		act.findViewById(R.id.shareact_btn_qzone).performClick();
		assertNull(Tencent.lastShare);
		assertEquals("分享内容为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharePointsAwardedOnceThenRefused() {
		// Logs a member in and returns the key under which the backend's share area keeps that
		// member's points.
		String member = TestSupport.login(RuntimeEnvironment.getApplication());
		JsonObject points = TestSupport.area("share").getAsJsonObject("memberPoints");
		int before = points.get(member).getAsInt();
		Intent i = infoIntent();
		// shareType "1" together with id makes the share report itself to the backend for points,
		// so the award can be checked in the live JSON.
		i.putExtra("shareType", "1");
		i.putExtra("id", "102");
		open(i).findViewById(R.id.shareact_btn_sms).performClick();
		// The award arrives asynchronously; the toast marks the reply, after which the stored
		// points must have grown by 5.
		TestSupport.await(() -> "积分增加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 5, points.get(member).getAsInt());

		// A second share of the same id, through a different service, is refused with a toast and
		// leaves the points at before + 5.
		open(i).findViewById(R.id.shareact_btn_weixinfriendcircle).performClick();
		TestSupport.await(() -> "已分享过，不再增加积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 5, points.get(member).getAsInt());
		// Logs out again so the member does not stay logged in for later tests.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId(null);
	}

	@Test
	public void friendShareWithMiniProgramSendsItsCard() {
		// Both the flag and the mini-program id must be set before open(), and shareType with id
		// are needed as well, since the path is built from that id: id 102 gives
		// pages/info/detail?id=102.
		HQCHApplication.haveMiniApp = "1";
		HQCHApplication.miniAppId = "gh_0000000001";
		Intent i = infoIntent();
		i.putExtra("shareType", "1");
		i.putExtra("id", "102");
		open(i).findViewById(R.id.shareact_btn_weixinfriend).performClick();
		// The mini-program card is sent asynchronously, so the test waits for the last share to
		// appear before reading it; unlike the plain link share, the title here is CONTENT.
		TestSupport.await(() -> WXAPIFactory.lastShare != null);
		WXMiniProgramObject card = (WXMiniProgramObject) WXAPIFactory.lastShare.message.mediaObject;
		assertEquals("gh_0000000001", card.userName);
		assertEquals("pages/info/detail?id=102", card.path);
		assertEquals(URL, card.webpageUrl);
		assertEquals(CONTENT, WXAPIFactory.lastShare.message.title);
	}
}
