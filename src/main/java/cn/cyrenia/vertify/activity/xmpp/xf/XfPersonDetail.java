/*
 * Shows a contact profile for the JID built from the jid extra, with buttons to chat or to send a
 * friend request. For the user's own JID, or when no JID can be built, it shows the user's own
 * nickname and avatar and hides both buttons. Otherwise it shows the stored roster entry, or a new
 * one named from the name extra, and when the derived user name splits into at least three
 * underscore fields it requests service info that the handler uses to refresh the name and avatar.
 * The same handler reports the friend request outcome, the two told apart by msg.what.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jivesoftware.smack.packet.DefaultExtensionElement;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人资料：头像、名字，发消息、加为好友（自己的资料只显示）
 */
public class XfPersonDetail extends BaseAct implements View.OnClickListener {
	private String jid;
	/**
	 * Shared by onCreate, the handler and onClick; every path through onCreate assigns it, from
	 * the dao or as a new object.
	 */
	private RoasterInfoVo roaster;
	private TextView nameView;
	private ImageView headView;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the service-info reply with JSON under "soresult"; any other what is the
			// friend request result, where intresult 1 means sent.
			if (msg.what == 1) {
				ServerInfoVo vo = JsonParserUtil.parseJson2Vo(msg.getData().getString("soresult"), ServerInfoVo.class);
				if (vo != null) {
					// Prefers the service user's nickname and falls back to the service name when
					// the nickname is empty.
					roaster.setRoasterName(StringUtil.isNotNull(vo.getServiceUserNickName()) ? vo.getServiceUserNickName() : vo.getServiceName());
					roaster.setRoasterHeadFace(vo.getServiceHeadFace());
					showRoaster();
				}
			} else {
				initToast(msg.getData().getInt("intresult") == 1 ? "好友请求已发送" : "发送失败，请稍后重试");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_person_detail);
		// A null result here is handled below as the self case.
		jid = XmppStringUtil.getJidByName(getIntent().getStringExtra("jid"), HQCHApplication.XMPP_SERVER_NAME);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.topmenu));
		Button back = (Button) findViewById(R.id.t_topmenu_btn_left);
		back.setBackgroundResource(R.drawable.t_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.t_topmenu_tv_title)).setText("详细资料");
		nameView = (TextView) findViewById(R.id.person_name);
		headView = (ImageView) findViewById(R.id.person_head);
		((TextView) findViewById(R.id.person_info)).setText(XmppStringUtil.getUserNameByJid(jid));
		Button chat = (Button) findViewById(R.id.person_btn_ok);
		Button add = (Button) findViewById(R.id.person_btn_cancel);
		chat.setText("发消息");
		add.setText("加为好友");
		chat.setOnClickListener(this);
		add.setOnClickListener(this);

		String self = XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME);
		// Self profile: no dao lookup and no request, only the user's own info and no actions.
		if (jid == null || jid.equals(self)) {
			roaster = new RoasterInfoVo();
			roaster.setRoasterName(getInfo().getUserNikeName());
			roaster.setRoasterHeadFace(getInfo().getUserHeadFace());
			chat.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			showRoaster();
			return;
		}
		roaster = RoasterMessageDao.getInstance(this).getRosterInfoByJID(jid);
		// Unknown contacts get an unsaved placeholder, so both buttons still work with this JID.
		if (roaster == null) {
			roaster = new RoasterInfoVo();
			roaster.setRoasterJid(jid);
			roaster.setRoasterName(getIntent().getStringExtra("name"));
		}
		// Add is hidden only for state "1"; pending, refused or other states keep it.
		if ("1".equals(roaster.getRoaster_isadd()))
			add.setVisibility(View.GONE);
		showRoaster();
		// For example a name "a_12_3" splits into three parts and sends serviceId "12" and
		// userType "3"; names with fewer fields skip the request.
		String[] parts = XmppStringUtil.getUserNameByJid(jid).split("_");
		if (parts.length >= 3) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appId", "10893181");
			map.put("serviceId", parts[1]);
			map.put("userType", parts[2]);
			WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, "getServiceInfoById");
			pool.doRequest(pool);
		}
	}

	/**
	 * Reads the shared roster field; the handler calls it again after the service reply changes
	 * the name and avatar.
	 */
	private void showRoaster() {
		nameView.setText(roaster.getRoasterName());
		if (StringUtil.isNotNull(roaster.getRoasterHeadFace()))
			ImageLoader.getInstance().displayImage(roaster.getRoasterHeadFace(), headView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.t_topmenu_btn_left:
				finish();
				break;
			case R.id.person_btn_ok:
				// When opened from a chat (isChatAct extra present), only closing returns to that
				// chat instead of starting a new one.
				if (getIntent().getStringExtra("isChatAct") == null) {
					Intent it = new Intent(this, XfChatAct.class);
					it.putExtra(XfChatAct.SERVER_INFO_PARAM, roaster);
					it.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_PAGE);
					startActivity(it);
				}
				finish();
				break;
			case R.id.person_btn_cancel:
				// The activity stays open after sending so the handler's result toast can show.
				sendFriendRequest();
				break;
		}
	}

	/** 发送好友请求（消息类型7） */
	private void sendFriendRequest() {
		// Type 7 message built like the accept message, with the user's nickname and, when
		// present, the avatar URL.
		final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
		message.setBody("请求添加您为好友");
		DefaultExtensionElement ext = XmppMyDefaultMsg.getMyDefaultMsg("7", System.currentTimeMillis() + "", "10893181", 3,
				getInfo().getUserNikeName(), "请求添加您为好友");
		if (getInfo().getUserHeadFace() != null)
			ext.setValue("headUrl", getInfo().getUserHeadFace());
		message.addExtension(ext);
		XmppRequestPool pool = new XmppRequestPool(2, handler, new XmppRequestPool.DoXmppRequest() {
			@Override
			public int onXmppRequest() {
				try {
					if (XMPPManager.isXmppLogin()) {
						XmppMethod.sendTalkMsg(jid, message);
						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}
		});
		pool.doRequest(pool);
	}
}
