/*
 * Keeps an XMPP chat session alive in the background and turns incoming chat stanzas into stored
 * messages, broadcasts and status-bar notifications. Each start checks the connection: a user
 * without a JID user name is first registered through a web-service call, otherwise the stored JID
 * credentials are used to log in. MessageHandler receives the results, chains a successful
 * registration into login and, on a successful login, loads offline messages, installs the stanza
 * hook and announces presence. Incoming chat messages are routed by the third underscore-separated
 * part of the sender's JID: "0" goes to the roster path, anything else to the server path.
 */
package cn.cyrenia.vertify.activity.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.vo.xmpp.XRegVo;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.activity.xmpp.xf.XfHandleNewFriend;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 聊天后台服务
 */
public class XChatService extends Service  {
	/** 登陆状态 */
	public static boolean isLogining;
	/**
	 * Filled lazily by getInfo; the two message handlers read this field directly instead of
	 * calling getInfo.
	 */
	protected ClientPersionInfo info;
	private Context context;
	/**
	 * Passed to each request pool as its callback target, and scheduleReconnect posts to it;
	 * created with the service, so it is bound to the looper of the thread that creates the
	 * service.
	 */
	private MessageHandler handler = new MessageHandler();
	/**
	 * Replaced on every startConnection; only the instance current when registerStanzaListener
	 * runs is attached to the connection.
	 */
	private StanzaFilter stanzaFilter;
	/**
	 * Created once and never reassigned, so registerStanzaListener can remove the earlier
	 * registration by this same reference before adding it again.
	 */
	private StanzaListener stanzaListener;
	private NotificationManager notificationManager;
	/**
	 * startConnection skips registering while this is set; MessageHandler case 3 clears it when a
	 * registration reply arrives.
	 */
	private boolean regPending = false;// 标识当前是否正在进行注册

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept as the context for the DAOs, ClientPersionInfo and notifications built later,
		// including inside worker callbacks.
		context = this;
	}

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start request, so each repeated start re-checks the connection and may log
		// in or register again.
		startConnection();
		return super.onStartCommand(intent, flags, startId);
	}

	private void startConnection() {
		// Work is needed unless the connection is both connecting and logged in; a missing user id
		// skips it entirely, an account without a JID user name is registered first, and any other
		// account logs in directly.
		if(!XMPPManager.isXmppConnecting() || !XMPPManager.isXmppLogin() )
		{
			if(!(getInfo().getUserId() == null)) {
				if(getInfo().getUserJIDUserName() == null && !regPending)
				{
					registerUser(3);
				}
				else
					login(1);
			}
		}

		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		if (stanzaListener == null)
			stanzaListener = new StanzaListener() {
				@Override
				public void processPacket(Stanza stanza) {
				}
			};

		// 消息在过滤器中处理，监听器不接收任何消息
		stanzaFilter = new StanzaFilter() {
			@Override
			public boolean accept(Stanza stanza) {
				// accept is called for each incoming stanza, so every Message, of any type,
				// reaches dispatchMessage here; dispatchMessage itself drops types other than
				// chat.
				if (stanza instanceof Message)
					dispatchMessage((Message) stanza);
				return false;
			}
		};

		// Registers statusReceiver on each call, including the restart path driven by
		// MessageHandler case 2.
		registerStatusReceiver();
	}

	/**
	 * 获取离线消息
	 */
	private void loadOfflineMessages(int requestType) {
		// The worker fetches the stored offline messages and replays those that pass the
		// node/stamp check through the same two handlers used for live stanzas; it always returns
		// 0 to the pool.
		XmppRequestPool xmppRequestPool = new XmppRequestPool(requestType, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					List<Message> offLineMsg = XmppMethod.getOffLineMsg();
					if (offLineMsg != null && offLineMsg.size() > 0) {
						for (int j = 0; j < offLineMsg.size(); j++) {

							// Routing key: for a bare JID such as "a_b_0@host", splitting on "_"
							// gives jids[2] = "0@host" and fromJid = "0", which selects the roster
							// path; a JID with fewer than three parts throws, and the outer catch
							// then ends the whole loop.
							String msgFrom = XmppStringUtil.getUserJidByFrom(offLineMsg.get(j).getFrom());
							String[] jids = msgFrom.split("_");
							String jidStart = jids[2];
							String fromJid = jidStart.split("@")[0];

							// These four are fields shared across iterations, so they are reset
							// first; otherwise a message that fails to parse would be judged with
							// the previous message's values.
							contentNode = stampNode = null;
							nodeStamp = stampStamp = null;
							try {
								DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
								DocumentBuilder builder = factory.newDocumentBuilder();
								// The stanza's XML form is parsed back into a DOM so its child
								// elements can be reached by position.
								InputStream is = new ByteArrayInputStream(offLineMsg.get(j).toString().getBytes());
								Document document = builder.parse(is);
								Element element = document.getDocumentElement();
								NodeList list = element.getChildNodes();
								// Only messages with four or five top-level children are examined:
								// the last child holds the content, whose first child carries a
								// node attribute, and the child before it carries a stamp
								// attribute; with five children that is item(4) and item(3), with
								// four it is item(3) and item(2).
								if (list.getLength() >= 4) {
									if (list.getLength() == 5) {
										contentNode = list.item(4);
									} else if (list.getLength() == 4) {
										contentNode = list.item(3);
									}
									Node nodeItems = contentNode.getChildNodes().item(0);
									if (nodeItems.getNodeType() == Node.ELEMENT_NODE) {
										// Both values keep only their first 22 characters, so the
										// two attributes need to agree on that prefix alone; a
										// shorter value or a missing attribute throws, is caught
										// below, and leaves the message skipped.
										nodeStamp = nodeItems.getAttributes().getNamedItem("node").getNodeValue().substring(0, 22);
									}

									if (list.getLength() == 5) {
										stampNode = list.item(3);
									} else if (list.getLength() == 4) {
										stampNode = list.item(2);
									}

									if (stampNode.getNodeType() == Node.ELEMENT_NODE) {
										stampStamp = stampNode.getAttributes().getNamedItem("stamp").getNodeValue().substring(0, 22);
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							//判断node和stamp是否相等 相等才判定是离线消息
							if (nodeStamp != null && nodeStamp.equals(stampStamp)) {
								if ("0".equals(fromJid))
									handleRosterMessage(offLineMsg.get(j));
								else
									handleServerMessage(offLineMsg.get(j));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return 0;
			}

		});

		xmppRequestPool.doRequest(xmppRequestPool);
	}


	/**
	 * Scratch state for loadOfflineMessages only, kept as fields so the anonymous worker can
	 * assign them.
	 */
	private Node contentNode;
	private Node stampNode;
	private String nodeStamp;
	private String stampStamp;

	/**
	 * 用户登录到Xmpp 服务器
	 */
	private void login(int requestType) {
		// isLogining is static, so the guard holds across service instances; it is set before the
		// request is queued and cleared in the worker once XmppMethod.login returns, so a second
		// call in that window does nothing.
		if (isLogining)
			return;

		XmppRequestPool xmppRequestPool = new XmppRequestPool(requestType, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int  onXmppRequest() {
				ClientPersionInfo info=new ClientPersionInfo(context);
				// Credentials come from a fresh ClientPersionInfo rather than the cached info
				// field; the stored user name is joined with the server name to form the login
				// JID.
				int loginResult =XmppMethod.login(XmppStringUtil.getJidByName(info.getUserJIDUserName(),HQCHApplication.XMPP_SERVER_NAME), info.getUserJIDPass());
				isLogining = false;

				return loginResult;
			}
		});
		isLogining = true;
		xmppRequestPool.doRequest(xmppRequestPool);
	}

	/**
	 * 注册一个唯一的用户
	 */
	private void registerUser(int requestType) {
		// The JSON body carries the user id, a fixed user type of 0 and the app id; MessageHandler
		// case 3 is the branch that parses an XRegVo reply and then logs in.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", getInfo().getUserId());
		map.put("userType", 0);
		map.put("appId", "YOUR_APP_ID");
		WebServicePool webServicePool = new WebServicePool(requestType,
														  handler, "json",
														  PublicUtil.map2Json(map),
														  "http://ws.chat.example",
														  YYGYContants.XMPP_MEG,
														  "userRegister");
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 注册消息监听器
	 */
	private void registerStanzaListener() {
		// Clears the connection's acknowledgement listeners and predicates and this listener's
		// earlier registration before adding it, so repeated logins do not stack duplicate hooks.
		XMPPManager.getInstance().getConnection().removeAllStanzaIdAcknowledgedListeners();
		XMPPManager.getInstance().getConnection().removeAllStanzaAcknowledgedListeners();
		XMPPManager.getInstance().getConnection().removeAllRequestAckPredicates();

		XMPPManager.getInstance().getConnection().removeSyncStanzaListener(stanzaListener);

		try
		{
			// The pairing matters: the filter, not the listener, does the dispatching.
			XMPPManager.getInstance().getConnection().addSyncStanzaListener(stanzaListener, stanzaFilter);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 处理服务器消息
	 */
	private void  dispatchMessage(Message message) {
		// Only chat-type stanzas are handled; for those the third underscore part of the bare
		// sender JID picks the path, with "0" meaning roster, and a sender JID with fewer than
		// three parts throws.
		String type = message.getType().toString(); // 获取消息的类型

		if(type.equals("chat")){ //点对点消息类型
			if("0".equals(XmppStringUtil.getUserJidByFrom(message.getFrom()).split("_")[2].split("@")[0]))
				handleRosterMessage(message);
			else
				handleServerMessage(message);
		}
	}

	/**
	 * 分析服务器消息
	 */
	private void handleServerMessage(Message message)
	{
		// Empty bodies are dropped before the extension is read; a message without the cyrenia:msg
		// extension or with a non-numeric msgType throws below.
		if(StringUtil.isNull(message.getBody()))
			return;


		DefaultExtensionElement extensionElement=(DefaultExtensionElement) message.getExtension("cyrenia:msg");
		String serverJid = XmppStringUtil.getUserJidByFrom(message.getFrom());//服务器ID
		String userJid = XmppStringUtil.getUserJidByFrom(message.getTo());//用户ID
		int msgType=Integer.parseInt(extensionElement.getValue("msgType"));//消息类型

		ServerInfoVo serverInfoVo=new ServerInfoVo();
		serverInfoVo.setServerJid(serverJid);

		XChartMsgVo vo=new XChartMsgVo();
		vo.setUserJid(userJid);//接收方
		vo.setServerJid(serverJid);//发送方
		vo.setAppId("YOUR_APP_ID");
		vo.setMsgContentType(msgType);
		vo.setMsgContent(message.getBody());
		// sendType starts at 2 for a received message; the own-message branch below changes it to
		// 1.
		vo.setSendType(2);
		vo.setCreateTime(DateUtil.getCurDateStr());

		// Messages whose sender equals the recipient are ignored.
		if(message.getBody()!=null && !(serverJid.equals(userJid))){
			// Compared with the logged-in account's full JID; for the user's own message only the
			// in-memory vo is swapped and marked sent, and this branch neither saves nor
			// broadcasts it.
			if(serverJid.equals(XmppStringUtil.getJidByName(info.getUserJIDUserName(),HQCHApplication.XMPP_SERVER_NAME))){ //本人发送的消息
				vo.setUserJid(serverJid);// 发送方
				vo.setServerJid(userJid);// 接收方
				vo.setSendStatus(2);// 设置消息为已发送状态
				vo.setSendType(1);// 设置消息的发送接收状态
			}else{ //服务器方消息

				// The latest stored message of this conversation is read before the new one is
				// saved, so the gap is measured against the previous message, and the time prompt
				// is stored and broadcast ahead of the new message.
				XChartMsgVo latestMsg=ServerMessageDao.getInstance(context).getLatestMessageByFrom(userJid, serverJid);
				if (latestMsg!=null){
					String oldSendTime=latestMsg.getCreateTime();//最后消息的创建时间
					if(oldSendTime != null){
						//如果时间间隔大于1分钟
						if(DateUtil.getTimeDiffent2Min(oldSendTime)>=1){
							XChartMsgVo timePromptMsg = createServerMessage(oldSendTime, serverJid);//根据上次消息的时间创建一个系统时间提示
							if(timePromptMsg!=null){
								XmppMethod.sendMsgBoradCast(context, serverJid, timePromptMsg);
							}
						}
					}
				}

				// Marked unread and notified unless this exact conversation is the current one and
				// the chat screen is active; for example an open chat with another server JID
				// still gets a notification.
				if(HQCHApplication.currentChatServerJID == null || !HQCHApplication.currentChatServerJID.equals(serverJid) || !HQCHApplication.isChatActive){
					vo.setReadStatus(0);//未读
					String content;
					// A body ending in .jpg shows as [图片] in the notification, while the stored
					// content keeps the original body.
					if(message.getBody()!=null && message.getBody().endsWith(".jpg"))
						content = "[图片]";
					else
						content = message.getBody();
					showServerNotification(R.drawable.icon, "新消息", content, serverInfoVo, XChatAct.class);
				}else
					vo.setReadStatus(1);

				// Saved first, then handed to sendMsgBoradCast twice: once with the server JID and
				// once with the xmpp_receiveMsg action.
				ServerMessageDao.getInstance(context).saveXIMMessage(vo);

				XmppMethod.sendMsgBoradCast(context, serverJid, vo);
				XmppMethod.sendMsgBoradCast(context, vo, "xmpp_receiveMsg");
			}
		}
	}

	/**
	 * 分析宝中心消息
	 */
	private void handleRosterMessage(Message message)
	{
		// Same gap, read-status and broadcast logic as handleServerMessage, plus extension fields
		// used by friend requests and roster updates.
		if(StringUtil.isNull(message.getBody()))
			return;

		DefaultExtensionElement extensionElement=(DefaultExtensionElement) message.getExtension("cyrenia:msg");
		final String senderJid = XmppStringUtil.getUserJidByFrom(message.getFrom());//发送方ID
		final String receiverJid = XmppStringUtil.getUserJidByFrom(message.getTo());//接收方ID
		int msgType=Integer.parseInt(extensionElement.getValue("msgType"));//消息类型
		final String friendName = extensionElement.getValue("friendName");//好友名字
		final String validate = extensionElement.getValue("validate");//签名
		final String headUrl = extensionElement.getValue("headUrl");// 头像地址
		RoasterInfoVo roasterInfoVo=new RoasterInfoVo();
		roasterInfoVo.setRoasterJid(senderJid);

		XChartMsgVo vo=new XChartMsgVo();
		vo.setUserJid(receiverJid);//接收方
		vo.setServerJid(senderJid);//发送方
		vo.setAppId("YOUR_APP_ID");
		vo.setMsgContentType(msgType);
		vo.setMsgContent(message.getBody());

		vo.setCreateTime(DateUtil.getCurDateStr());


		//如果收到的是通知好友消息
		if(msgType==7){
			new Thread(new Runnable() {
				@Override
				public void run() {

					// Locks on a string literal, which Java interns, so every run of this block
					// shares one lock and the saves happen one at a time.
					synchronized ("1") {
						RoasterInfoVo inserVo = new RoasterInfoVo();
						inserVo.setAppId("YOUR_APP_ID");
						inserVo.setRoasterJid(senderJid);
						inserVo.setRoasterName(friendName);
						inserVo.setStatus(validate);
						inserVo.setUserJid(receiverJid);
						inserVo.setRoaster_isadd("0");

						inserVo.setRoasterHeadFace(headUrl);

						//保存请求添加好友数据到数据库中
						RoasterMessageDao.getInstance(context).saveApplyFriend(inserVo);
						//通知栏显示
						showNewFriendNotification("", R.drawable.icon, senderJid);
					}

				}

			}).start();
			//发送广播
			sendAddFriendBroadcast(XChatService.this);
			return;
		}

		// sendType copies msgType for 4, 5 and 6; any other type is stored as 2.
		if(msgType == 4)
			vo.setSendType(4);
		else if(msgType == 5)//推荐活动
			vo.setSendType(5);
		else if(msgType == 6){//添加好友状态
			vo.setSendType(6);

			RoasterInfoVo newRoster = new RoasterInfoVo();
			newRoster.setAppId("YOUR_APP_ID");
			newRoster.setRoasterJid(senderJid);
			newRoster.setUserJid(receiverJid);
			newRoster.setRoasterHeadFace(headUrl);
			newRoster.setRoasterName(friendName);

			// The roster row is written before the own-message check below, so it is saved even
			// for a message the user sent.
			RoasterMessageDao.getInstance(XChatService.this).saveOrUpdateRosterInfo(newRoster);
		}else
			vo.setSendType(2);

		if(message.getBody()!=null && !(senderJid.equals(receiverJid))){
			// Unlike the server path, the user's own message ends processing here without touching
			// vo.
			if(senderJid.equals(XmppStringUtil.getJidByName(info.getUserJIDUserName(),HQCHApplication.XMPP_SERVER_NAME))){ //本人发送的消息
				return;
			}else{ //好友消息

				XChartMsgVo latestMsg=RoasterMessageDao.getInstance(context).getLatestMessageByFrom(receiverJid, senderJid);
				if (latestMsg!=null){
					String oldSendTime=latestMsg.getCreateTime();//最后消息的创建时间
					if(oldSendTime != null){
						//如果时间间隔大于1分钟
						if(DateUtil.getTimeDiffent2Min(oldSendTime)>=1){
							// createRosterMessage stores the prompt in the roster message table
							// rather than the server one.
							XChartMsgVo timePromptMsg=createRosterMessage(oldSendTime, senderJid);//根据上次消息的时间创建一个系统时间提示
							if(timePromptMsg!=null){
								XmppMethod.sendMsgBoradCast(context, senderJid, timePromptMsg);
							}
						}
					}
				}

				// The same active-chat check as the server path, compared with the sender JID; the
				// notification opens XfChatAct.
				if(HQCHApplication.currentChatServerJID == null || !HQCHApplication.currentChatServerJID.equals(senderJid) || !HQCHApplication.isChatActive){
					vo.setReadStatus(0);//未读
					String content;
					if(message.getBody()!=null && message.getBody().endsWith(".jpg"))
						content = "[图片]";
					else
						content = message.getBody();

					//新消息到来时通知栏的提示
					showRosterNotification(R.drawable.icon, "新消息", content, roasterInfoVo, XfChatAct.class, msgType);
				}else
					vo.setReadStatus(1);

				// The second broadcast uses the xf_receiveMsg action, the roster counterpart of
				// xmpp_receiveMsg.
				RoasterMessageDao.getInstance(context).saveXIMMessage(vo);

				XmppMethod.sendMsgBoradCast(context, senderJid, vo);
				XmppMethod.sendMsgBoradCast(context, vo, "xf_receiveMsg");
			}
		}
	}

	/**
	 * Receives results keyed by msg.what with the text result under soresult: case 1 parses a
	 * login status, case 2 restarts the connection and case 3 handles a registration reply.
	 */
	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {

		private MessageHandler() {
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Bundle data = msg.getData();
			String result = data.getString("soresult");

			switch (msg.what) {
				case 1:
					// The result must be an integer string; every status is broadcast first, and
					// only status 5 runs the post-login steps.
					int loginStatus = Integer.parseInt(result);

					sendLoginStatus(loginStatus);
					switch (loginStatus) {
						case 5:
							// Offline messages are requested before the stanza hook is installed
							// and before presence is sent.
							loadOfflineMessages(4);  // 登陆成功，则试图加载离线消息
							registerStanzaListener();

							HQCHApplication.currentUserJid = XmppStringUtil.getJidByName(getInfo().getUserId(),HQCHApplication.XMPP_SERVER_NAME);
							// The connection's full JID, for example "u@host/res", is cut at the
							// first "/" to "u@host"; a JID without a resource makes substring
							// throw.
							HQCHApplication.selfJid = XmppMethod.getConnection().getUser().substring(0, XmppMethod.getConnection().getUser().indexOf("/"));

							// Announces the logged-in session as available.
							Presence presence = new Presence(Presence.Type.available);
							try
							{
								XmppMethod.getConnection().sendPacket(presence);
							}catch (SmackException.NotConnectedException e)
							{
								e.printStackTrace();
							}
							break;
					}
					break;
				case 2:
					startConnection();
					break;
				case 3:
				{
					// Cleared whatever the outcome, so a later start can register again after a
					// failed attempt.
					regPending = false;

					// 注册成功后保存用户名密码，并且启动登录
					XRegVo vo = JsonParserUtil.parseJson2Vo(result, XRegVo.class);
					// Only retFlag 1 counts as success; the returned user name is stored as a full
					// JID joined with the server name, and login(1) then reads it back.
					if (vo != null && vo.getRetFlag() == 1)
					{
						getInfo().setUserJIDUserName(XmppStringUtil.getJidByName(vo.getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
						getInfo().setUserJIDPass(vo.getUserJIDPassword());
						login(1);
					}
				}
				break;
			}
		}
	}

	/**
	 * 发送登陆状态
	 */
	private void sendLoginStatus(int status){
		// Sent with the xmpp_login action, which statusReceiver does not listen for.
		Intent intent = new Intent();
		intent.setAction("xmpp_login");
		intent.putExtra("status", status);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Listens only for xmpp_connecting; status 2 or 4 schedules a reconnect, while any other value
	 * or a missing extra (-1) is ignored.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra("status", -1);
			switch (status) {
				case 2:
					scheduleReconnect();
					break;
				case 4:
					scheduleReconnect();
					break;
			}
		}
	};

	@Override
	public void onDestroy() {
		try
		{
			// Disconnects before unregistering the receiver and cancelling the restart alarm; a
			// failure while disconnecting is only logged, so the remaining steps still run.
			if(XMPPManager.getInstance().getConnection() != null)
				XMPPManager.getInstance().disonnection();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		if(statusReceiver != null)
			unregisterReceiver(statusReceiver);

		stopAlarm(XChatService.class);
		super.onDestroy();
	}

	private void registerStatusReceiver() {
		IntentFilter statusFilter = new IntentFilter();
		statusFilter.addAction("xmpp_connecting");
		registerReceiver(statusReceiver, statusFilter);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		unregisterReceiver(statusReceiver);
		return super.onUnbind(intent);
	}

	/**
	 * 返回clientPersionInfo对象
	 */
	protected ClientPersionInfo getInfo() {
		// Creates the account holder on first use and returns the same instance afterwards.
		if (info == null)
			info = new ClientPersionInfo(context);

		return info;
	}

	/**
	 * 全局Toast方法
	 */
	protected void initToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 延迟重连
	 */
	private void scheduleReconnect() {
		// Posts what 2 to MessageHandler after 5000 ms, which calls startConnection; each status
		// broadcast queues its own delayed restart.
		handler.sendEmptyMessageDelayed(2, 5000);
	}

	/**
	 * createTime is not read: the prompt is stamped with the current time, stored in the server
	 * table with sendType 0 and content type 1, and returned for broadcasting; any failure yields
	 * null, which callers skip.
	 */
	private XChartMsgVo createServerMessage(String createTime,String serverJid){

		try {
			XChartMsgVo timePromptMsg=new XChartMsgVo();
			timePromptMsg.setAppId("YOUR_APP_ID");
			timePromptMsg.setServerJid(serverJid);
			timePromptMsg.setUserJid(getInfo().getUserJIDUserName());
			timePromptMsg.setSendType(0);
			timePromptMsg.setMsgContentType(1);
			timePromptMsg.setCreateTime(DateUtil.getCurDateStr());

			ServerMessageDao.getInstance(XChatService.this).saveXIMMessage(timePromptMsg);
			return timePromptMsg;


		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}
	
	/**
	 * The roster-table twin of createServerMessage, with the same fields and the same
	 * null-on-failure rule.
	 */
	private XChartMsgVo createRosterMessage(String createTime,String rosterJid){
		
		try {
			XChartMsgVo timePromptMsg=new XChartMsgVo();
			timePromptMsg.setAppId("YOUR_APP_ID");
			timePromptMsg.setServerJid(rosterJid);
			timePromptMsg.setUserJid(getInfo().getUserJIDUserName());
			timePromptMsg.setSendType(0);
			timePromptMsg.setMsgContentType(1);
			timePromptMsg.setCreateTime(DateUtil.getCurDateStr());

			RoasterMessageDao.getInstance(XChatService.this).saveXIMMessage(timePromptMsg);
			return timePromptMsg;
			
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}
	
	/**
	 * Stores a marker row for a blocked roster JID, putting the marker text in the create-time
	 * field, and returns it; unlike the two helpers above, exceptions propagate to the caller.
	 */
	public XChartMsgVo addToBlackList(String rosterJid){
		XChartMsgVo blackListMsg=new XChartMsgVo();
		blackListMsg.setAppId("YOUR_APP_ID");
		blackListMsg.setServerJid(rosterJid);
		blackListMsg.setUserJid(getInfo().getUserJIDUserName());
		blackListMsg.setSendType(0);
		blackListMsg.setMsgContentType(1);
		blackListMsg.setCreateTime("已经被拉黑");

		RoasterMessageDao.getInstance(XChatService.this).saveXIMMessage(blackListMsg);
		return blackListMsg;
	}
	
	/**
	 * Builds a PendingIntent for the given service with request code 0 and cancels any alarm that
	 * AlarmManager finds matching it.
	 */
	public void stopAlarm(Class<?> classPath){
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);//获取AlarmManager系统服务

		Intent intent = new Intent(context.getApplicationContext(), classPath);

        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
        
	}

	/**
	 * msg arrives empty from the only caller; notification id 0 is shared with
	 * showServerNotification, so each replaces the other in the status bar.
	 */
	private void showNewFriendNotification(String msg, int notification_icon,
										   String messageFromJid) {


		Intent intent = new Intent(context, XfHandleNewFriend.class);
		intent.putExtra("fromJid", messageFromJid);
		intent.putExtra("msg", msg);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
																intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(notification_icon)
				.setTicker("新的好友请求消息")
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND)//设置声音模式
				.setContentTitle("您有新的好友请求消息!")
				.setContentText("点击处理")
				.setContentIntent(contentIntent)
				.build();
		notificationManager.notify(0, notification);
	}

	/**
	 * Tapping opens cls with the server info and a from-notification flag; request code 0 with
	 * FLAG_UPDATE_CURRENT makes each new notification overwrite the extras of the previous pending
	 * intent for the same activity.
	 */
	private void showServerNotification(int icon, String title, String content, ServerInfoVo vo, Class<? extends Activity> cls){
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.xnotification);
		contentView.setTextViewText(R.id.tv_up, title);
		contentView.setTextViewText(R.id.tv_down, content);


		Intent msgIntent = new Intent(this, cls);
		msgIntent.putExtra(XChatAct.SERVER_INFO_PARAM,vo);
		msgIntent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_NOTIFICATION);

		msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);


		Notification notification = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.icon)
				.setContent(contentView)
				.setContentIntent(contentIntent)
				.setNumber(0)//加个球
				.setDefaults(Notification.DEFAULT_SOUND)//设置声音模式
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.build();

		notificationManager.notify(0, notification);
	}

	/**
	 * Uses notification id 1, so a roster notification sits beside a server one while successive
	 * roster messages replace each other; msgType 2 changes only the content text to 图片, and the
	 * custom view keeps the given content.
	 */
	private void showRosterNotification(int icon, String title, String content, RoasterInfoVo vo, Class<? extends Activity> cls, int msgType) {
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.xnotification);
		
		contentView.setTextViewText(R.id.tv_up, title);
		contentView.setTextViewText(R.id.tv_down, content);
		
		Intent msgIntent = new Intent(this, cls);
		msgIntent.putExtra(XfChatAct.SERVER_INFO_PARAM,vo);
		msgIntent.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_NOTIFICATION);
		msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		String contentStr = content;
		if(msgType == 2)// 已有图片
			contentStr = "图片";

		Notification notification = new NotificationCompat.Builder(getApplicationContext())
															.setSmallIcon(R.drawable.icon)
															.setContent(contentView)
															.setContentIntent(contentIntent)
															.setNumber(112)//加个球
															.setDefaults(Notification.DEFAULT_SOUND)//设置声音模式
															.setAutoCancel(true)
															.setContentTitle(title)
															.setContentText(contentStr)
															.build();
		
		notificationManager.notify(1, notification);
	}

	/**
	 * The intent carries no extras, so receivers only learn that a friend request arrived.
	 */
	private static void sendAddFriendBroadcast(Context context) {// 全局广播
		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction("xf_add_friend");
		context.sendBroadcast(broadCastIntent);
	}
}
