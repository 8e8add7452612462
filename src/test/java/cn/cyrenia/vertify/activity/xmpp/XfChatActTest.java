/*
 * Robolectric tests of the one-to-one friend chat screen, each opened through open() for the fixed
 * PEER. The first test sends with no chat account and no service, so the message is marked unsent
 * and its row shows a resend control. It then starts the service, waits for the login and resends,
 * checking delivery to the friend, status 2, package-scoped broadcasts and one stored message. The
 * second test stores 25 messages and checks that the newest 20 are shown, the older 5 load on a
 * pull-down, and a shrinking layout brings the newest message back into view.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class XfChatActTest {
	/**
	 * The friend both tests chat with; the first test's peer logs in under this jid's local part.
	 */
	private static final String PEER = "10893181_1002_0@www.platform.example";

	private static XfChatAct open(Context app) {
		RoasterInfoVo peer = new RoasterInfoVo();
		peer.setRoasterJid(PEER);
		peer.setRoasterName("李四");
		Intent it = new Intent(app, XfChatAct.class).putExtra(XfChatAct.SERVER_INFO_PARAM, peer);
		XfChatAct chat = Robolectric.buildActivity(XfChatAct.class, it).setup().get();
		// Callers read rows right away, so this waits until the first load has attached the
		// adapter.
		await(() -> ((PullDownListView) chat.findViewById(R.id.chat_listview)).getAdapter() != null);
		return chat;
	}

	@Test
	public void aMessageNotSentOfflineIsResentOnceLoggedIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ClientPersionInfo info = ChatSupport.signIn("1008");
		XfChatAct chat = open(app);
		((EditText) chat.findViewById(R.id.chat_et_content)).setText("在吗");
		// No service runs and signIn cleared the chat account, so this send cannot go out.
		chat.findViewById(R.id.chat_tv_send).performClick();
		ListAdapter msgs = ((HeaderViewListAdapter) ((PullDownListView) chat.findViewById(R.id.chat_listview)).getAdapter()).getWrappedAdapter();
		// Status 0 is the unsent state the resend control appears for; the last item is the
		// message just typed.
		await(() -> ((XChartMsgVo) msgs.getItem(msgs.getCount() - 1)).getSendStatus() == 0);
		// The row is built with no parent just to reach its resend view; the click bound to it in
		// getView is used later.
		View resend = msgs.getView(msgs.getCount() - 1, null, null).findViewById(R.id.chat_item_resend);
		assertEquals(View.VISIBLE, resend.getVisibility());

		XMPPTCPConnection friend = ChatSupport.peer("10893181_1002_0");
		PacketCollector inbox = friend.createPacketCollector(new StanzaTypeFilter(Message.class));
		// Started directly with no Intent, since no screen asked for the service in this test.
		ServiceController<XChatService> service = Robolectric.buildService(XChatService.class).create().startCommand(0, 1);
		// Both the stored account name and selfJid must be set first, or the resend would fail
		// again.
		await(() -> info.getUserJIDUserName() != null && cn.cyrenia.ckj10893181.HQCHApplication.selfJid != null);
		resend.performClick();
		PullDownListView rows = (PullDownListView) chat.findViewById(R.id.chat_listview);
		// The list's own count must already match its adapter, so the change made by the resend
		// reached the ListView at once.
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		assertEquals("在吗", ((Message) inbox.nextResult(10000)).getBody());
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("xf_receiveMsg".equals(sent.getAction()))
				assertEquals(app.getPackageName(), sent.getPackage());
		await(() -> ((XChartMsgVo) msgs.getItem(msgs.getCount() - 1)).getSendStatus() == 2);
		// Exactly one stored message for PEER: the resend updates the failed entry rather than
		// adding another.
		assertEquals(1, RoasterMessageDao.getInstance(app).getChatMsgCount2Roster(PEER));
		friend.disconnect();
		ChatSupport.stop(service);
	}

	@Test
	public void historyShowsTheNewestPageAndOlderPagesOnPullDown() {
		Context app = RuntimeEnvironment.getApplication();
		ClientPersionInfo info = ChatSupport.signIn("1009");
		info.setUserJIDUserName("10893181_1009_0@www.platform.example");
		for (int i = 1; i <= 25; i++) {
			XChartMsgVo vo = new XChartMsgVo();
			vo.setServerJid(PEER);
			vo.setUserJid(info.getUserJIDUserName());
			// i % 2 + 1 alternates the send type, 2 for odd i and 1 for even i, so both directions
			// are stored.
			vo.setSendType(i % 2 + 1);
			// Status 2 is what a delivered message reaches in the first test, so no row shows a
			// resend control.
			vo.setSendStatus(2);
			vo.setMsgContentType(1);
			vo.setMsgContent("消息" + i);
			RoasterMessageDao.getInstance(app).saveXIMMessage(vo);
		}
		XfChatAct chat = open(app);
		PullDownListView rows = (PullDownListView) chat.findViewById(R.id.chat_listview);
		await(() -> ChatSupport.rowsText(rows).contains("消息25"));
		ListAdapter msgs = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		// The first page is the newest 20, messages 6 to 25.
		assertEquals(20, msgs.getCount());
		assertFalse(ChatSupport.rowsText(rows).contains("消息5|"));
		rows.autoHeadRefresh();
		await(() -> msgs.getCount() == 25);
		// Older messages go to the front, so index 0 is now message 1.
		assertEquals("消息1", ((XChartMsgVo) msgs.getItem(0)).getMsgContent());
		// the keyboard opens: the newest message comes back into view
		View root = chat.findViewById(R.id.t_main_menu_ll_root);
		// Laying the root out 800 high and then 400 high shrinks it as an opened keyboard would;
		// position 25 is counted in the list's own numbering, with header rows.
		root.layout(0, 0, 480, 800);
		root.layout(0, 0, 480, 400);
		await(() -> rows.getSelectedItemPosition() == 25);
	}
}
