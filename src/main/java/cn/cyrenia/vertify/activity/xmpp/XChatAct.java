/*
 * Runs a chat with one service account. It resolves the service's and the user's JIDs, shows
 * locally stored messages page by page in a pull-down list, and sends text, emoji and images over
 * XMPP. Background work reports back to ChatHandler by message what: 1 for a page of local
 * history, 2 for an image file ready to send, 3 for the send status of a stored message, 4 for the
 * service's profile. Outgoing messages are saved locally and shown before they are sent. Incoming
 * messages arrive as a broadcast whose action is the service JID. Static fields on HQCHApplication
 * tell the rest of the app which chat is open and whether it is in the foreground.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.MyChatTextView;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.xmpp.adapter.ChatAdapter;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmoticonView;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与客服聊天：本地聊天记录（每页20条，下拉看更早的），发文字、表情和图片，失败可重发，右上角查看服务器上的历史消息
 */
public class XChatAct extends XBaseAct implements View.OnClickListener, ChatAdapter.OnCellClickListener, EmoticonView.OnEmoticonTapListener {
	public static int REQUEST_FORM_PAGE = 0x0001;//从公共页面点击进入
	public static int REQUEST_FORM_CHATLIST = 0x0002;//从消息列表界面点击进入
	public static int REQUEST_FORM_NOTIFICATION = 0x0003;//从点击通知点击进入
	public static String REQUEST_FROM_PARAM = "requestFrom";
	public static String SERVER_INFO_PARAM = "serverInfo";
	/**
	 * Messages per local history page; a page shorter than this means there is nothing older to
	 * load.
	 */
	private static final int PAGE_SIZE = 20;

	private ServerInfoVo serverInfo;
	private String serverJid;//客服的JID
	private String userJid;//本人的JID
	private final List<XChartMsgVo> msgList = new ArrayList<XChartMsgVo>();
	/**
	 * Filled inside the history request callback and read by the handler's case 1, so it only ever
	 * holds the latest page read.
	 */
	private List<XChartMsgVo> historyList;
	/**
	 * Page to read next, starting at 1 and advanced only after a full page arrives.
	 */
	private int pageIndex = 1;
	private ChatAdapter adapter;
	private PullDownListView listView;
	private EditText contentEdit;
	private MyChatTextView sendView;
	private Button selPicButton;
	private TextView titleView;
	private LinearLayout fileLayout;
	private RelativeLayout faceChooseLayout;
	private int topMenuColor;
	/**
	 * Set by encodeImageBase64 and read by sendChatMessage for the picture width and height, so an
	 * image must be encoded before it is sent.
	 */
	private Bitmap bitmap;
	private final ChatHandler handler = new ChatHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regisConnectBroadcast();
		serverInfo = (ServerInfoVo) getIntent().getSerializableExtra(SERVER_INFO_PARAM);
		// Without a service JID there is no one to address. msgReceiver is set to null because it
		// was never registered, so onDestroy skips unregistering it.
		if (serverInfo == null || StringUtil.isNull(serverInfo.getServerJid())) {
			msgReceiver = null;
			initToast("数据初始化错误");
			finish();
			return;
		}
		setContentView(R.layout.x_chatlist);
		initBaseDesplaySize();
		topMenuColor = FunctionPublic.convertColor(new ClientInitInfoHelpler(this, "10893181").getTopMenuBgColor());
		serverJid = XmppStringUtil.getJidByName(serverInfo.getServerJid(), HQCHApplication.XMPP_SERVER_NAME);
		userJid = XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME);
		// Published app-wide while this screen exists and cleared in onDestroy.
		HQCHApplication.currentChatServerJID = serverJid;
		initViews();
		// A profile request goes out only when the name or head picture is missing; case 4 fills
		// them in.
		if (StringUtil.isNull(serverInfo.getServiceName()) || StringUtil.isNull(serverInfo.getServiceHeadFace()))
			requestServiceInfo();
		// The filter's action is the service JID itself, so only broadcasts for this conversation
		// reach msgReceiver.
		IntentFilter filter = new IntentFilter(serverJid);
		// From Android 13 the not-exported flag keeps other apps from sending to this receiver;
		// earlier versions instead require senders to hold the named permission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(msgReceiver, filter, "cn.cyrenia.ckj10893181.permission.CHAT", null);
		// Reconnects when either the connection check or the login check fails; history loads
		// either way because it comes from the local database.
		if (!XMPPManager.isXmppConnecting() || !XMPPManager.isXmppLogin()) {
			tv_tipMsg.setText("聊天服务器连接中...");
			connnectXmppService();
		}
		loadChatHistory();
	}

	private void initViews() {
		loadDialog = createLoadingDialog(R.string.loaddata);
		tv_tipMsg = (TextView) findViewById(R.id.chat_tip);
		// The connection tip is visible only when HQCHApplication.DEBUG is set.
		tv_tipMsg.setVisibility(HQCHApplication.DEBUG ? View.VISIBLE : View.GONE);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.topmenu_rel));
		titleView = (TextView) findViewById(R.id.topmenu_tv_title);
		titleView.setText(serverInfo.getServiceName());
		Button right = (Button) findViewById(R.id.topmenu_btn_right);
		right.setText("历史");
		right.setOnClickListener(this);
		findViewById(R.id.topmenu_btn_left).setOnClickListener(this);
		sendView = (MyChatTextView) findViewById(R.id.chat_tv_send);
		sendView.setBgColor(topMenuColor, MyChatTextView.ARRORPOS_NONE);
		sendView.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.chat_et_content);
		contentEdit.setOnClickListener(this);
		selPicButton = (Button) findViewById(R.id.chat_btn_selpic);
		fileLayout = (LinearLayout) findViewById(R.id.t_commentlist_ll_file);
		faceChooseLayout = (RelativeLayout) findViewById(R.id.t_commentlist_rel_facechoose);
		for (int id : new int[] { R.id.chat_btn_selpic, R.id.chat_btn_pic, R.id.chat_btn_camera, R.id.chat_btn_face })
			findViewById(id).setOnClickListener(this);
		((EmoticonView) findViewById(R.id.xchat_emoji)).init(this, this, getResources());
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button and the picture button swap: any typed text shows send and hides
				// the picture button, and clearing the field reverses that.
				sendView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				selPicButton.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		listView = (PullDownListView) findViewById(R.id.chat_listview);
		listView.setDividerHeight(0);
		// Pulling down reads the next older page through the same path as the first load.
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadChatHistory();
			}
		}, true);
		listView.onFootNodata(0, 0);
	}

	/** 读取下一页本地聊天记录 */
	private void loadChatHistory() {
		XmppRequestPool pool = new XmppRequestPool(1, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				// pageIndex and PAGE_SIZE pick the block, for example page 2 covers the 21st to
				// 40th messages in the order the DAO returns them.
				historyList = ServerMessageDao.getInstance(mContext).getMessageListByFrom(userJid, serverJid, pageIndex, PAGE_SIZE, 0);
				return 1;
			}
		});
		pool.doRequest(pool);
	}

	/** 补全客服名称和头像 */
	private void requestServiceInfo() {
		// The service user name must split on underscores into at least three parts; for example
		// a_12_3 gives serviceId 12 and userType 3, and a shorter name skips the request.
		String[] array = XmppStringUtil.getUserNameByJid(serverJid).split("_");
		if (array.length < 3)
			return;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "10893181");
		map.put("serviceId", array[1]);
		map.put("userType", array[2]);
		WebServicePool pool = new WebServicePool(4, handler, "json", map2Json(map), "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, "getServiceInfoById");
		pool.doRequest(pool);
	}

	class ChatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Dismissed for every what, although the only path shown here that opens the dialog is
			// the image send.
			loadDialog.dismiss();
			switch (msg.what) {
				case 1:
					listView.onHeadRefreshComplete();
					if (adapter == null)
						msgList.clear();// 首页记录已含加载完成前发出的消息
					// Each newly read page is inserted ahead of what is already shown.
					msgList.addAll(0, historyList);
					if (adapter == null) {
						adapter = new ChatAdapter(mContext, msgList, -1, topMenuColor, serverInfo);
						adapter.setOnCellClickListener(XChatAct.this);
						listView.setAdapter(adapter);
						// First page: scroll to the end so the latest rows are visible.
						listView.setSelection(adapter.getCount());
					} else {
						adapter.notifyDataSetChanged();
						// Later pages keep the user's place by selecting the first row after the
						// inserted block; inserting 20 rows selects row 20, the message that was
						// on top before.
						listView.setSelection(historyList.size());
					}
					// For example, 20 rows from page 1 move pageIndex to 2, while 7 rows turn off
					// pulling and leave pageIndex as it is.
					if (historyList.size() < PAGE_SIZE)
						listView.setRefreshable(false);
					else
						pageIndex++;
					break;
				case 2:
					// Arrives from sendImageFromUri's thread after the resized file is written.
					// Encoding sets bitmap, which sendChatMessage then reads.
					sendChatMessage(2, encodeImageBase64(bundle.getString("path")), bundle.getString("path"));
					break;
				case 3:
					String id = bundle.getString("requestParam");
					int res = bundle.getInt("intresult");
					// Updates the stored row and the matching shown copy with the same value, so
					// the list and the database agree.
					ServerMessageDao.getInstance(mContext).updateMsgSendStatue(id, res);
					for (XChartMsgVo vo : msgList) {
						if (id.equals(vo.getId()))
							vo.setSendStatus(res);
					}
					refreshAdapter();
					break;
				case 4:
					ServerInfoVo vo = JsonParserUtil.parseJson2Vo(bundle.getString("soresult"), ServerInfoVo.class);
					if (vo != null) {
						// The nickname is used when present, otherwise the service name; the head
						// picture is replaced only when the reply has one, so an existing picture
						// is kept.
						serverInfo.setServiceName(StringUtil.isNotNull(vo.getServiceUserNickName()) ? vo.getServiceUserNickName() : vo.getServiceName());
						if (StringUtil.isNotNull(vo.getServiceHeadFace()))
							serverInfo.setServiceHeadFace(vo.getServiceHeadFace());
						titleView.setText(serverInfo.getServiceName());
						refreshAdapter();
					}
					break;
			}
		}
	}

	/**
	 * 发送消息：先存本地（未发送），发出后更新发送状态
	 * @param msgType 1文字 2图片
	 */
	private void sendChatMessage(int msgType, String msgContent, String localFilePath) {
		// The input and both panels are reset first, so a resend from onReSendBtnClick also clears
		// whatever was being typed.
		contentEdit.setText("");
		faceChooseLayout.setVisibility(View.GONE);
		fileLayout.setVisibility(View.GONE);
		XChartMsgVo msgVo = new XChartMsgVo();
		msgVo.setAppId("10893181");
		msgVo.setServerJid(serverJid);
		msgVo.setServerHeadUrl(serverInfo.getServiceHeadFace());
		msgVo.setServerName(serverInfo.getServiceName());
		msgVo.setUserJid(userJid);
		msgVo.setSendType(1);
		msgVo.setSendStatus(0);
		msgVo.setMsgContentType(msgType);
		// For images, the stored and displayed content is the local file path, while the XMPP body
		// below carries the Base64 data.
		msgVo.setMsgContent(msgType == 2 ? localFilePath : msgContent);
		msgVo.setReadStatus(1);
		msgVo.setCreateTime(DateUtil.getCurDateStr());
		// The database row is written with status 0, then the in-memory copy is set to 1 before it
		// is shown. The returned id is what case 3 matches and what a resend deletes.
		final String id = Long.toString(ServerMessageDao.getInstance(mContext).saveXIMMessage(msgVo));
		msgVo.setSendStatus(1);
		msgList.add(msgVo);
		refreshAdapter();

		final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
		message.setBody(msgContent);
		String now = System.currentTimeMillis() + "";
		if (msgType == 2)
			message.addExtension(XmppMyDefaultMsg.getMyDefaultPicMsg("2", now, "10893181", bitmap.getWidth(), bitmap.getHeight(), 3, null, null));
		else
			message.addExtension(XmppMyDefaultMsg.getMyDefaultMsg(Integer.toString(msgType), now, "10893181", 3, null, null));
		XmppRequestPool pool = new XmppRequestPool(3, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					// Returns 2 only when connected, logged in and the send call did not throw;
					// every other outcome returns 0.
					if (XMPPManager.isXmppConnecting() && XMPPManager.isXmppLogin()) {
						XmppMethod.sendTalkMsg(serverJid, message);
						return 2;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}
		}, id);
		pool.doRequest(pool);
	}

	private String encodeImageBase64(String path) {
		bitmap = android.graphics.BitmapFactory.decodeFile(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
		// Base64.DEFAULT inserts line breaks into the encoded text.
		return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
	}

	/** 选好的图片缩到屏幕宽，存入缓存目录后发送 */
	private void sendImageFromUri(Uri uri) {
		final Bitmap picked = ImgUtil.getBitmapFromUri(uri, this);
		if (picked == null)
			return;
		loadDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The file name is the MD5 of the current time string, and the resized bitmap
					// is saved again under the same name.
					String name = PublicUtil.getMD5Str(DateUtil.getCurDateStr());
					String path = ImgUtil.saveMyBitmap4Path(picked, HQCHApplication.baseImgCachePath, name);
					path = ImgUtil.saveMyBitmap4Path(ImgUtil.compressBywidth(path, YYGYContants.screenWidth, 80), HQCHApplication.baseImgCachePath, name);
					// Hands the path back through the handler so that sendChatMessage, which
					// updates views, runs on the main thread.
					Message msg = handler.obtainMessage(2);
					msg.getData().putString("path", path);
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 5001 reads ImgUtil.imageUriFromCamera, 5003 reads ImgUtil.cropImageUri, and 5002 turns
		// the returned data URI into a file path first.
		if (requestCode == 5001 && ImgUtil.imageUriFromCamera != null)
			sendImageFromUri(ImgUtil.imageUriFromCamera);
		else if (requestCode == 5002 && data != null && data.getData() != null && ImgUtil.getPath(this, data.getData()) != null)
			sendImageFromUri(Uri.fromFile(new File(ImgUtil.getPath(this, data.getData()))));
		else if (requestCode == 5003 && ImgUtil.cropImageUri != null)
			sendImageFromUri(ImgUtil.cropImageUri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.chat_tv_send:
				// Whitespace-only input trims to empty and is not sent.
				String content = contentEdit.getText().toString().trim();
				if (StringUtil.isNotNull(content))
					sendChatMessage(1, content, null);
				break;
			// The file and face panels are shown one at a time; opening either hides the other.
			case R.id.chat_btn_selpic:
				PublicUtil.closeKeyBoard(this);
				fileLayout.setVisibility(View.VISIBLE);
				faceChooseLayout.setVisibility(View.GONE);
				break;
			case R.id.chat_btn_pic:
				ImgUtil.openLocalImage(this);
				fileLayout.setVisibility(View.GONE);
				break;
			case R.id.chat_btn_camera:
				ImgUtil.openCameraImage(this);
				fileLayout.setVisibility(View.GONE);
				break;
			case R.id.chat_btn_face:
				PublicUtil.closeKeyBoard(this);
				fileLayout.setVisibility(View.GONE);
				faceChooseLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.chat_et_content:
				fileLayout.setVisibility(View.GONE);
				faceChooseLayout.setVisibility(View.GONE);
				break;
			case R.id.topmenu_btn_left:
				finish();
				break;
			case R.id.topmenu_btn_right:
				Intent it = new Intent(this, XChatHistory.class);
				it.putExtra(XChatHistory.PARAM_SERVERJID, serverJid);
				it.putExtra(XChatHistory.PARAM_SERVERHEAD, serverInfo.getServiceHeadFace());
				startActivity(it);
				break;
		}
	}

	@Override
	public void onEmoticonTap(String code) {
		// The code is read as a hexadecimal code point; for example 1f600 becomes U+1F600, two
		// chars as a surrogate pair, inserted at the selection end.
		contentEdit.getText().insert(contentEdit.getSelectionEnd(), new String(Character.toChars(Integer.parseInt(code, 16))));
	}

	@Override
	public void onEmoticonDel() {
		// A down and up pair of the delete key makes the field delete the same way a keyboard
		// backspace would.
		contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}

	@Override
	public void onImgClick(int position) {
		ArrayList<String> urls = new ArrayList<String>();
		int initPosition = 0;
		// Gathers every stored picture of this conversation so the viewer can page through them,
		// opening at the tapped message; if its id is not found, the viewer starts at 0.
		for (XChartMsgVo vo : ServerMessageDao.getInstance(mContext).getRosterHisPicList(serverJid, "10893181", userJid)) {
			if (vo.getId().equals(msgList.get(position).getId()))
				initPosition = urls.size();
			urls.add(vo.getMsgContent());
		}
		if (urls.size() > 0) {
			Intent it = new Intent(mContext, PhotoViewPagerActivity.class);
			it.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
			it.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, initPosition);
			startActivity(it);
		}
	}

	@Override
	public void onReSendBtnClick(int position) {
		// The failed message is removed from the list and the database, then sent again as a new
		// message with a new id at the end of the list.
		XChartMsgVo vo = msgList.remove(position);
		ServerMessageDao.getInstance(mContext).delMsgById(vo.getId());
		// Images are encoded again from the stored local path, which also resets bitmap for the
		// size extension.
		if (vo.getMsgContentType() == 2)
			sendChatMessage(2, encodeImageBase64(vo.getMsgContent()), vo.getMsgContent());
		else
			sendChatMessage(vo.getMsgContentType(), vo.getMsgContent(), null);
	}

	private void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Scrolls to the end so the newest message is visible.
			listView.setSelection(adapter.getCount());
		}
	}

	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			XChartMsgVo vo = (XChartMsgVo) intent.getSerializableExtra("msg");
			if (vo != null) {
				msgList.add(vo);
				refreshAdapter();
			}
		}
	};

	@Override
	void onLoginSuccess() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this chat as in the foreground for the rest of the app; onPause clears it before
		// super.onPause, and onDestroy clears it again.
		HQCHApplication.isChatActive = true;
	}

	@Override
	protected void onPause() {
		HQCHApplication.isChatActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Null only when onCreate returned early before registering the receiver.
		if (msgReceiver != null)
			unregisterReceiver(msgReceiver);
		HQCHApplication.currentChatServerJID = null;
		HQCHApplication.isChatActive = false;
		super.onDestroy();
	}
}
