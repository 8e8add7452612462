/*
 * Robolectric tests of the service-desk chat screen and its history screen, each starting from
 * ChatSupport.signIn so no chat account or connection is left over. The first test lets a peer
 * connection act as the desk: the member's question goes out through the send button and the
 * desk's reply comes back into the chat list. It then waits for both texts in the backend's stored
 * chat logs, opens the history screen from the top-right button and finds them there. The second
 * test seeds 25 logs in the backend and checks paging: the newest 20 first, the other 5 on a
 * pull-down, then a no-more-content toast.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class XChatHistoryTest {

	@Test
	public void chatWithTheServiceDeskIsLoggedByTheBackendAndShownAsHistory() throws Exception {
		ClientPersionInfo info = ChatSupport.signIn("1004");
		XMPPTCPConnection desk = ChatSupport.peer("10893181_801_1");
		// The collector is created before anything is sent so the question cannot arrive unseen;
		// it gathers every Message stanza the desk receives.
		PacketCollector inbox = desk.createPacketCollector(new StanzaTypeFilter(Message.class));
		ServerInfoVo vo = new ServerInfoVo();
		vo.setServerJid("10893181_801_1");
		vo.setServiceName("在线客服");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), XChatAct.class).putExtra(XChatAct.SERVER_INFO_PARAM, vo)
				.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
		XChatAct chat = Robolectric.buildActivity(XChatAct.class, open).setup().get();
		// Sending below only works over a logged-in connection, which runService guarantees by
		// waiting for selfJid.
		ServiceController<XChatService> service = ChatSupport.runService(chat);
		((EditText) chat.findViewById(R.id.chat_et_content)).setText("请问几点营业");
		chat.findViewById(R.id.chat_tv_send).performClick();
		// nextResultOrThrow fails the test if no message reaches the desk within 10 seconds.
		Message asked = (Message) inbox.nextResultOrThrow(10000);
		assertEquals("请问几点营业", asked.getBody());

		// Replying to asked.getFrom() addresses the member exactly as the server reported the
		// sender.
		Message reply = new Message(asked.getFrom(), Message.Type.chat);
		reply.setBody("九点营业");
		reply.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", System.currentTimeMillis() + "", "10893181", 3, null, null));
		desk.sendStanza(reply);
		ListView rows = (ListView) chat.findViewById(R.id.chat_listview);
		await(() -> ChatSupport.rowsText(rows).contains("九点营业"));

		// The array is read under its own lock, so the text is built while no other holder of that
		// lock is adding to it; the regex also requires the question to be logged before the
		// reply.
		await(() -> {
			JsonArray chatlogs = TestSupport.area("xmpp").getAsJsonArray("chatlogs");
			synchronized (chatlogs) {
				return chatlogs.toString().matches(".*请问几点营业.*九点营业.*");
			}
		});
		chat.findViewById(R.id.topmenu_btn_right).performClick();
		// The Intent the button started is built into the real history activity, since Robolectric
		// does not launch it.
		XChatHistory history = Robolectric.buildActivity(XChatHistory.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		ListView logged = (ListView) history.findViewById(R.id.chathistory_listview);
		// The history rows come from the backend's logs, not from the chat screen, so finding both
		// texts in order proves the round trip.
		await(() -> ChatSupport.rowsText(logged).matches(".*请问几点营业.*九点营业.*"));
		desk.disconnect();
		// stop waits until XMPPManager is no longer connecting, so the next test's signIn starts
		// from a quiet connection.
		ChatSupport.stop(service);
	}

	@Test
	public void olderPagesLoadByTheTimeCursorUntilNoneAreLeft() {
		ClientPersionInfo info = ChatSupport.signIn("1005");
		// An account name is set by hand because this test runs no chat service; the history
		// screen only reads the backend.
		info.setUserJIDUserName("10893181_1005_0@www.platform.example");
		JsonArray logs = new JsonArray();
		for (int i = 1; i <= 25; i++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", i);
			// Odd ids go from the desk to the member and even ids the other way, so both
			// directions are paged.
			m.addProperty("senderJID", i % 2 == 0 ? "10893181_1005_0" : "10893181_802_1");
			m.addProperty("receiverJID", i % 2 == 0 ? "10893181_802_1" : "10893181_1005_0");
			m.addProperty("msgBody", "第" + i + "条");
			m.addProperty("msgType", 1);
			// Times rise one second per log: log 1 is 1700000001000 and log 25 is 1700000025000,
			// so the highest id is the newest.
			m.addProperty("msgTime", Long.toString(1700000000000L + i * 1000));
			logs.add(m);
		}
		TestSupport.area("xmpp").add("chatlogs", logs);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), XChatHistory.class)
				.putExtra(XChatHistory.PARAM_SERVERJID, "10893181_802_1@www.platform.example");
		XChatHistory history = Robolectric.buildActivity(XChatHistory.class, open).setup().get();
		PullDownListView rows = (PullDownListView) history.findViewById(R.id.chathistory_listview);
		await(() -> ChatSupport.rowsText(rows).contains("第25条"));
		// Counting the wrapped adapter leaves out the pull-down list's header and footer rows; the
		// first page holds 20 of 25, logs 6 to 25, so log 5 is not shown yet.
		assertEquals(20, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		assertEquals(false, ChatSupport.rowsText(rows).contains("第5条|"));

		rows.autoHeadRefresh();
		// The check starts at the first "第", skipping the header row's own text, and requires the
		// first message row to be log 1 after the older 5 were added.
		await(() -> ChatSupport.rowsText(rows).startsWith("第1条|", ChatSupport.rowsText(rows).indexOf("第")));
		assertEquals(25, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
		rows.autoHeadRefresh();
		// With nothing older left, a second pull shows this toast instead of adding rows.
		await(() -> "已无更多内容".equals(ShadowToast.getTextOfLatestToast()));
	}
}
