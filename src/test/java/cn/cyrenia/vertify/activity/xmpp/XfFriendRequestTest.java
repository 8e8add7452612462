/*
 * One Robolectric test of a friend request both ways, run with the chat service that the message
 * list starts. The member sends a request from the friend's profile, which must carry type "7" and
 * the member's nickname. The friend then sends its own type "7" request with a note, followed by a
 * plain chat message. The local roster must record the friend as not yet added, and the
 * notification must open the accept screen showing the note. Accepting marks the friend added,
 * opens the friend chat and sends a type "6" message.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static cn.cyrenia.ckj10893181.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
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
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.activity.xmpp.xf.XfHandleNewFriend;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class XfFriendRequestTest {

	@Test
	public void friendRequestIsSentFromTheProfileAndAcceptedFromItsNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ClientPersionInfo info = ChatSupport.signIn("1006");
		// The nickname is what the outgoing request must carry as friendName.
		info.updateUserNikeName("王五");
		XMPPTCPConnection friend = ChatSupport.peer("10893181_1002_0");
		PacketCollector inbox = friend.createPacketCollector(new StanzaTypeFilter(Message.class));
		XFriendListAct list = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		ServiceController<XChatService> service = ChatSupport.runService(list);

		Intent profile = new Intent(app, XfPersonDetail.class).putExtra("jid", "10893181_1002_0");
		XfPersonDetail detail = Robolectric.buildActivity(XfPersonDetail.class, profile).setup().get();
		TextView name = (TextView) detail.findViewById(R.id.person_name);
		// The profile name loads asynchronously; clicking before it shows would race that load.
		await(() -> "李四".equals(name.getText().toString()));
		// Despite its id, this button sends the friend request, as the next lines check.
		detail.findViewById(R.id.person_btn_cancel).performClick();
		Message request = (Message) inbox.nextResult(10000);
		DefaultExtensionElement ext = (DefaultExtensionElement) request.getExtension(XmppMyDefaultMsg.NAMESPACE);
		assertEquals("7", ext.getValue("msgType"));
		assertEquals("王五", ext.getValue("friendName"));

		Message asks = new Message(info.getUserJIDUserName(), Message.Type.chat);
		asks.setBody("加个好友");
		// The last two arguments are the sender's name and the note that the accept screen shows.
		DefaultExtensionElement mine = XmppMyDefaultMsg.getMyDefaultMsg("7", System.currentTimeMillis() + "", "10893181", 3, "李四", "我是李四");
		asks.addExtension(mine);
		friend.sendStanza(asks);
		// A plain message follows the request, and notification 0 must still lead to the request
		// screen.
		Message hello = new Message(info.getUserJIDUserName(), Message.Type.chat);
		hello.setBody("在吗");
		hello.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", System.currentTimeMillis() + "", "10893181", 3, null, null));
		friend.sendStanza(hello);
		String friendJid = "10893181_1002_0@www.platform.example";
		RoasterMessageDao dao = RoasterMessageDao.getInstance(app);
		// A roster entry whose isadd is "0" is the pending state; accepting turns it into "1".
		await(() -> dao.getRosterInfoByJID(friendJid) != null && "0".equals(dao.getRosterInfoByJID(friendJid).getRoaster_isadd()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).getNotification(0) != null);
		Intent handle = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(XfHandleNewFriend.class.getName(), handle.getComponent().getClassName());

		XfHandleNewFriend accept = Robolectric.buildActivity(XfHandleNewFriend.class, handle).setup().get();
		assertEquals("我是李四", ((TextView) accept.findViewById(R.id.person_info)).getText().toString());
		accept.findViewById(R.id.person_btn_ok).performClick();
		// Checked straight after the click with no waiting, so the roster flag is updated
		// synchronously.
		assertEquals("1", dao.getRosterInfoByJID(friendJid).getRoaster_isadd());
		assertEquals(XfChatAct.class.getName(), shadowOf(accept).getNextStartedActivity().getComponent().getClassName());
		// The acceptance reaches the friend as a second message of type "6".
		Message accepted = (Message) inbox.nextResult(10000);
		assertEquals("6", ((DefaultExtensionElement) accepted.getExtension(XmppMyDefaultMsg.NAMESPACE)).getValue("msgType"));
		friend.disconnect();
		ChatSupport.stop(service);
	}
}
