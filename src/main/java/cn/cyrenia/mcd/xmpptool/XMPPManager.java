/*
 * Process-wide holder of the one XMPP connection, which connect creates lazily and disonnection
 * drops. connect reuses a live connection. Otherwise it broadcasts status 3, builds a TCP
 * connection to the configured host and port, and broadcasts 1 on success. It broadcasts 2 on a
 * Smack or I/O failure or a later error close, and 4 on any other failure. The static checks read
 * the current connection and never start one.
 */
package cn.cyrenia.mcd.xmpptool;

import android.content.Intent;

import cn.cyrenia.ckj10893181.HQCHApplication;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.IOException;

/**
 * 管理与聊天服务器(HQCHApplication.XMPP_SERVER:XMPP_PORT)的连接，连接状态以广播xmpp_connecting发出：
 * 1连接成功 2连接失败 3连接中 4服务器异常
 */
public class XMPPManager {
	private static XMPPManager instance;
	private XMPPTCPConnection connection;

	public static synchronized XMPPManager getInstance() {
		if (instance == null)
			instance = new XMPPManager();
		return instance;
	}

	/** 是否已连上服务器 */
	public static boolean isXmppConnecting() {
		XMPPTCPConnection c = getInstance().connection;
		return c != null && c.isConnected();
	}

	/** 是否已登录 */
	public static boolean isXmppLogin() {
		XMPPTCPConnection c = getInstance().connection;
		return c != null && c.isAuthenticated();
	}

	public XMPPTCPConnection getConnection() {
		return connection;
	}

	/** 连接服务器，已连接时直接返回 */
	public synchronized XMPPTCPConnection connect() throws Exception {
		// Returns early, with no broadcast, when already connected.
		if (connection != null && connection.isConnected())
			return connection;
		sendStatus(3);
		// The connection sends no initial presence when it logs in.
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setHost(HQCHApplication.XMPP_SERVER)
				.setPort(HQCHApplication.XMPP_PORT)
				.setServiceName(HQCHApplication.XMPP_SERVER_NAME)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
				.setSendPresence(false)
				.build();
		XMPPTCPConnection c = new XMPPTCPConnection(config);
		try {
			c.connect();
		} catch (SmackException | IOException e) {
			sendStatus(2);
			// A failed connection is never stored, so the next call starts a fresh attempt.
			throw e;
		} catch (Exception e) {
			sendStatus(4);
			throw e;
		}
		// Added only after a successful connect. It reports unexpected drops as status 2.
		c.addConnectionListener(new AbstractConnectionListener() {
			@Override
			public void connectionClosedOnError(Exception e) {
				sendStatus(2);
			}
		});
		// Assigned only after connect succeeds, so the static checks never see a half-built
		// connection.
		connection = c;
		sendStatus(1);
		return c;
	}

	/**
	 * Clearing the field makes the status checks report false and makes the next connect build a
	 * new connection.
	 */
	public synchronized void disonnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	private void sendStatus(int status) {
		Intent intent = new Intent("xmpp_connecting");
		intent.putExtra("status", status);
		// Broadcast through the application instance with no target package set.
		HQCHApplication.getInstance().sendBroadcast(intent);
	}
}
