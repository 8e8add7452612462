/*
 * Static helpers over the shared XMPPManager connection. login connects, authenticates and maps
 * the outcome to a status code. The other helpers send a chat stanza, fetch offline messages, or
 * broadcast a chat message inside the app.
 */
package cn.cyrenia.mcd.xmpptool;

import android.content.Context;
import android.content.Intent;

import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.offline.OfflineMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天服务器的常用操作
 */
public class XmppMethod {

	public static XMPPTCPConnection getConnection() {
		return XMPPManager.getInstance().getConnection();
	}

	/**
	 * 连接并登录
	 * @return 5登录成功 8账户或密码错误 9无法连接服务器 10其他异常
	 */
	public static int login(String jid, String pwd) {
		XMPPTCPConnection conn;
		try {
			// Every kind of connect failure maps to 9.
			conn = XMPPManager.getInstance().connect();
		} catch (Exception e) {
			return 9;
		}
		// An already authenticated connection counts as success, without logging in again.
		if (conn.isAuthenticated())
			return 5;
		try {
			// Only the user-name part of the JID is passed as the login name.
			conn.login(XmppStringUtil.getUserNameByJid(jid), pwd);
			return 5;
		} catch (SASLErrorException e) {
			return 8;
		} catch (SmackException.NoResponseException | SmackException.NotConnectedException e) {
			return 9;
		} catch (Exception e) {
			return 10;
		}
	}

	/** 发送单聊消息 */
	public static void sendTalkMsg(String toJid, Message message) throws SmackException.NotConnectedException {
		message.setTo(toJid);
		message.setType(Message.Type.chat);
		// Requires an earlier connect, because the shared connection field is null until one
		// succeeds.
		getConnection().sendStanza(message);
	}

	/** 取服务器按XEP-0013保存的离线消息；服务器不支持时离线消息在发出上线状态后直接推送 */
	public static List<Message> getOffLineMsg() throws Exception {
		OfflineMessageManager manager = new OfflineMessageManager(getConnection());
		if (!manager.supportsFlexibleRetrieval())
			return new ArrayList<Message>();
		List<Message> list = manager.getMessages();
		// Messages are deleted on the server after they are fetched, so the returned list is the
		// only copy.
		manager.deleteMessages();
		return list;
	}

	public static void sendMsgBoradCast(Context context, String action, XChartMsgVo vo) {
		Intent intent = new Intent(action);
		// Limiting the broadcast to this app's package keeps it inside the app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", vo);
		context.sendBroadcast(intent);
	}

	/**
	 * The same broadcast, with the argument order swapped.
	 */
	public static void sendMsgBoradCast(Context context, XChartMsgVo vo, String action) {
		sendMsgBoradCast(context, action, vo);
	}
}
