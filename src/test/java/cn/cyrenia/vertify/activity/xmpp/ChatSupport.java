package cn.cyrenia.vertify.activity.xmpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.TestSupport;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.stub.XmppApi;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;

/** Chat test helpers: a signed-in member without a chat account, the chat service a screen starts, a peer client. */
public class ChatSupport {

	/** Signs userId in as a member without a chat account; a previous test's chat connection and open chat are gone. */
	public static ClientPersionInfo signIn(String userId) {
		TestSupport.backend();
		ClientPersionInfo info = new ClientPersionInfo(RuntimeEnvironment.getApplication());
		info.updateUserId(userId);
		// Clearing the chat account makes the chat service log in afresh for this user.
		info.setUserJIDUserName(null);
		info.setUserJIDPass(null);
		// These statics outlive a test, and runService waits for selfJid to turn non-null, so it
		// must start out null here.
		HQCHApplication.selfJid = null;
		HQCHApplication.currentChatServerJID = null;
		HQCHApplication.isChatActive = false;
		XMPPManager.getInstance().disonnection();
		return info;
	}

	/** Runs the chat service that the screen started, until it has logged in and sent its presence. */
	public static ServiceController<XChatService> runService(Activity screen) {
		// Takes the service intent the screen queued, so a later call sees the next one.
		Intent started = shadowOf(screen).getNextStartedService();
		ServiceController<XChatService> service = Robolectric.buildService(XChatService.class, started).create().startCommand(0, 1);
		// The login runs on another thread. This returns at once if selfJid was not cleared by
		// signIn.
		TestSupport.await(() -> HQCHApplication.selfJid != null);
		return service;
	}

	public static void stop(ServiceController<XChatService> service) {
		service.destroy();
		// Waits until no connection attempt is still running, so none carries into the next test.
		TestSupport.await(() -> !XMPPManager.isXmppConnecting());
	}

	/** Another chat client (e.g. a customer-service desk) logged in on prosody as localPart. */
	public static XMPPTCPConnection peer(String localPart) throws Exception {
		String pwd = XmppApi.account(TestSupport.backend(), localPart);
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setHost(HQCHApplication.XMPP_SERVER).setPort(HQCHApplication.XMPP_PORT)
				.setServiceName(HQCHApplication.XMPP_SERVER_NAME)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		c.connect();
		c.login(localPart, pwd);
		return c;
	}

	/**
	 * The texts shown by the list's rows (header and footer rows included). Chat screens refill the adapter's list on a
	 * worker thread, so a read that the refill cuts short is read again.
	 */
	public static String rowsText(ListView list) {
		while (true) {
			try {
				StringBuilder sb = new StringBuilder();
				// The count is read again on every pass, because a refill can shrink the list
				// during the loop.
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					texts(list.getAdapter().getView(i, null, list), sb);
				return sb.toString();
			} catch (IndexOutOfBoundsException e) {
				// Retries until one whole pass completes without the list changing under it.
				Thread.yield();
			}
		}
	}

	/**
	 * Appends the text of each visible TextView depth first, each followed by '|'; rows "a" and
	 * "b" give "a|b|". A view that is not VISIBLE is skipped along with all its children.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}
}
