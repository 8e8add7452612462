/*
 * Robolectric tests of the message list screen. The first test starts the chat service from the
 * list, then has two desk peers each send the member one message. It checks the rows, that
 * broadcasts carrying a message are limited to the app's package, and that the notification opens
 * the chat with whichever desk wrote last. It also checks that a row click opens the chat with its
 * desk and that a confirmed long click removes that row. The second test saves a message straight
 * to the local store and checks that, after a restart, the list only changes once the main thread
 * runs the queued reload result.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class XFriendListActTest {

	@Test
	public void serviceMessagesAreListedLiveNotifiedOpenTheirChatAndAreDeletedAfterConfirmation() throws Exception {
		ClientPersionInfo info = ChatSupport.signIn("1003");
		XFriendListAct list = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		ServiceController<XChatService> service = ChatSupport.runService(list);
		XMPPTCPConnection desk = ChatSupport.peer("10893181_801_1");
		// The member's account name is only known after runService, because signIn cleared it and
		// the service filled it in.
		Message m = new Message(info.getUserJIDUserName(), Message.Type.chat);
		m.setBody("您好，有什么可以帮您");
		m.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", System.currentTimeMillis() + "", "10893181", 3, null, null));
		desk.sendStanza(m);

		ListView rows = (ListView) list.findViewById(R.id.friendlist_listview);
		await(() -> ChatSupport.rowsText(rows).contains("您好，有什么可以帮您"));
		String deskJid = "10893181_801_1@www.platform.example";
		// Any broadcast carrying a "msg" extra must name the app's package, so message contents
		// reach no other app.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (sent.hasExtra("msg"))
				assertEquals("cn.cyrenia.ckj10893181", sent.getPackage());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is the one message notices use; with one desk so far it opens
		// XChatAct.
		Notification notice = shadowOf(nm).getNotification(0);
		assertEquals(XChatAct.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		// a second desk's notice opens the chat with that desk
		XMPPTCPConnection desk2 = ChatSupport.peer("10893181_802_1");
		Message m2 = new Message(info.getUserJIDUserName(), Message.Type.chat);
		m2.setBody("订单已发货");
		m2.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", System.currentTimeMillis() + "", "10893181", 3, null, null));
		desk2.sendStanza(m2);
		await(() -> ChatSupport.rowsText(rows).contains("订单已发货"));
		// The second desk's notice replaces the one under id 0, so the stored Intent now names the
		// second desk.
		Intent notified = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("10893181_802_1@www.platform.example", ((ServerInfoVo) notified.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).getServerJid());
		desk2.disconnect();

		// Position 2 is the first desk's row, as the jid asserted below and the deletion that
		// removes its text both show.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(XChatAct.class.getName(), open.getComponent().getClassName());
		assertEquals(deskJid, ((ServerInfoVo) open.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).getServerJid());

		// A long click asks for confirmation; in this dialog the negative button is the one that
		// confirms deletion.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// (?s) lets "." cross line breaks; the lookahead at the start requires the first desk's
		// text to be gone from every row while the second desk's row remains.
		await(() -> ChatSupport.rowsText(rows).matches("(?s)(?!.*您好，有什么可以帮您).*订单已发货.*"));
		desk.disconnect();
		ChatSupport.stop(service);
	}

	@Test
	public void aReloadChangesTheShownRowsOnlyOnTheScreensThread() throws Exception {
		ClientPersionInfo info = ChatSupport.signIn("1011");
		// A hand-set account name lets the screen load local messages without running the chat
		// service.
		info.setUserJIDUserName("10893181_1011_0@www.platform.example");
		ActivityController<XFriendListAct> screen = Robolectric.buildActivity(XFriendListAct.class).setup();
		ListView rows = (ListView) screen.get().findViewById(R.id.friendlist_listview);
		// The adapter is attached after the first load, so the baseline count is only taken once
		// it exists.
		await(() -> rows.getAdapter() != null);
		int shown = rows.getAdapter().getCount();
		XChartMsgVo vo = new XChartMsgVo();
		vo.setServerJid("10893181_803_1@www.platform.example");
		vo.setUserJid(info.getUserJIDUserName());
		vo.setSendType(2);
		vo.setMsgContent("到店自取");
		// The message is written behind the screen's back; it is shown only after the next reload.
		ServerMessageDao.getInstance(screen.get()).saveXIMMessage(vo);
		// The restart makes the screen reload its rows.
		screen.pause().stop().restart();
		// Sleeping instead of idling the looper waits until the reload posts work to the main
		// thread, without running that work.
		while (shadowOf(Looper.getMainLooper()).isIdle())
			Thread.sleep(10);
		// While the posted result still waits in the queue the shown count must be unchanged, so
		// the worker has not touched the adapter's data itself.
		assertEquals(shown, rows.getAdapter().getCount());
		await(() -> rows.getAdapter().getCount() == shown + 1);
	}
}
