/*
 * Runs the chat service end to end through ChatSupport, switching between two members with signIn
 * and starting and stopping the service around each sign-in. In the first test B goes offline, A
 * sends a text and a picture, and B logs in again. B must then find both messages stored, notified
 * and shown in the chat opened from the notification. The second test has the same account log in
 * elsewhere and waits for the service to log in again after a delay. sentCount supports the first
 * test by counting A's sent rows.
 */
package cn.cyrenia.vertify.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.xmpp.ChatSupport;
import cn.cyrenia.vertify.activity.xmpp.XFriendListAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import static cn.cyrenia.ckj10893181.TestSupport.await;

@RunWith(RobolectricTestRunner.class)
public class XChatServiceTest {

	@Test
	public void friendsExchangeTextAndPictureAndOfflineMessagesArriveOnLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// B gets a chat account from the backend, logs in, then goes offline
		ClientPersionInfo info = ChatSupport.signIn("1002");
		XFriendListAct list = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		ServiceController<XChatService> service = ChatSupport.runService(list);
		String bJid = info.getUserJIDUserName();
		assertEquals("10893181_1002_0@www.platform.example", bJid);
		ChatSupport.stop(service);

		// A writes a text and a picture to B
		ChatSupport.signIn("1001");
		RoasterInfoVo peer = new RoasterInfoVo();
		peer.setRoasterJid(bJid);
		Intent open = new Intent(app, XfChatAct.class).putExtra(XfChatAct.SERVER_INFO_PARAM, peer)
				.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_PAGE);
		XfChatAct chat = Robolectric.buildActivity(XfChatAct.class, open).setup().get();
		service = ChatSupport.runService(chat);
		// info is read again after A's sign-in and taken as A's JID, so the test relies on it
		// reflecting the latest signIn.
		String aJid = info.getUserJIDUserName();
		((EditText) chat.findViewById(R.id.chat_et_content)).setText("你好\uD83D\uDE00");
		chat.findViewById(R.id.chat_tv_send).performClick();
		// The picture button starts a picker for a result; the test answers with the Uri of a real
		// 8 by 6 PNG written to the cache directory.
		chat.findViewById(R.id.chat_btn_pic).performClick();
		File png = new File(app.getCacheDir(), "pick.png");
		Bitmap bm = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		RoasterMessageDao dao = RoasterMessageDao.getInstance(app);
		// Waits until both the text and the picture are stored on A's side with the send type and
		// status that sentCount counts.
		await(() -> sentCount(dao.getMessageListByFrom(aJid, bJid, 1, 20, 0)) == 2);
		ChatSupport.stop(service);

		// B logs in again: both messages arrive, are stored and notified, and the chat opened from the notice shows them
		ChatSupport.signIn("1002");
		list = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		service = ChatSupport.runService(list);
		// After B's new sign-in the offline messages must arrive in order, the text second to last
		// and the picture last, with the picture stored as content type 2 and send type 2.
		await(() -> dao.getMessageListByFrom(bJid, aJid, 1, 20, 0).size() >= 2);
		List<XChartMsgVo> got = dao.getMessageListByFrom(bJid, aJid, 1, 20, 0);
		XChartMsgVo text = got.get(got.size() - 2), pic = got.get(got.size() - 1);
		assertEquals("你好\uD83D\uDE00", text.getMsgContent());
		assertEquals(2, pic.getMsgContentType());
		assertEquals(2, pic.getSendType());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The arrival posts notification 1; its saved content intent opens XfChatAct, which must
		// show the text and title the peer by name once loaded.
		Notification notice = shadowOf(nm).getNotification(1);
		assertNotNull(notice);
		XfChatAct shown = Robolectric.buildActivity(XfChatAct.class, shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		ListView rows = (ListView) shown.findViewById(R.id.chat_listview);
		TextView title = (TextView) shown.findViewById(R.id.topmenu_tv_title);
		await(() -> ChatSupport.rowsText(rows).contains("你好\uD83D\uDE00") && "张三".equals(title.getText().toString()));
		// The last adapter row is the picture, shown as a bitmap in the left-side image view;
		// tapping it opens the photo viewer with a single page.
		ListAdapter msgs = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		ImageView picView = (ImageView) msgs.getView(msgs.getCount() - 1, null, rows).findViewById(R.id.chat_item_left_pic);
		assertTrue(picView.getDrawable() instanceof BitmapDrawable);
		picView.performClick();
		PhotoViewPagerActivity viewer = Robolectric.buildActivity(PhotoViewPagerActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
		assertEquals(1, ((ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount());
		ChatSupport.stop(service);
	}

	@Test
	public void aDroppedConnectionIsLoggedInAgainAfterADelay() throws Exception {
		ClientPersionInfo info = ChatSupport.signIn("1010");
		XFriendListAct list = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		ServiceController<XChatService> service = ChatSupport.runService(list);
		// The first connection is kept so that a later, different connection proves a fresh login.
		XMPPTCPConnection first = XMPPManager.getInstance().getConnection();
		// the same account logs in elsewhere with the same resource: the server drops this session
		HQCHApplication.selfJid = null;
		XMPPTCPConnection other = ChatSupport.peer(XmppStringUtil.getUserNameByJid(info.getUserJIDUserName()));
		// Waits for any connecting to end, then advances the main looper one second per poll so
		// the delayed login can run, until a new logged-in connection exists and selfJid is set
		// again.
		await(() -> !XMPPManager.isXmppConnecting());
		await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return XMPPManager.isXmppLogin() && XMPPManager.getInstance().getConnection() != first && HQCHApplication.selfJid != null;
		});
		// The peer connection and the service are closed so they do not outlive the test.
		other.disconnect();
		ChatSupport.stop(service);
	}

	/**
	 * Counts rows with send type 1 and send status 2, the pair the first test expects for each
	 * message A has sent.
	 */
	private static int sentCount(List<XChartMsgVo> rows) {
		int n = 0;
		for (XChartMsgVo vo : rows)
			if (vo.getSendType() == 1 && vo.getSendStatus() == 2)
				n++;
		return n;
	}
}
