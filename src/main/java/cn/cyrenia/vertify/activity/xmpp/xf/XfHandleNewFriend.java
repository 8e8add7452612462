/*
 * Shows a pending friend request for the roster entry whose JID arrives as the fromJid extra and
 * lets the user accept or refuse it. onCreate loads the entry through RoasterMessageDao and
 * finishes at once if it is missing; the accept and refuse buttons appear only while roaster_isadd
 * is "0". Accepting stores "1", sends a type 6 message on a background thread and opens XfChatAct;
 * refusing stores "2" and closes. The roaster field is set in onCreate and read by onClick.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jivesoftware.smack.packet.DefaultExtensionElement;

/**
 * 处理好友请求：接受（回复添加好友状态消息6并打开聊天）或拒绝
 */
public class XfHandleNewFriend extends BaseAct implements View.OnClickListener {
	/**
	 * Non-null once onCreate passes its check, so onClick can rely on it.
	 */
	private RoasterInfoVo roaster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_person_detail);
		String fromJid = getIntent().getStringExtra("fromJid");
		roaster = fromJid == null ? null : RoasterMessageDao.getInstance(this).getRosterInfoByJID(fromJid);
		// A missing extra or an unknown JID toasts and closes, returning before any view is bound.
		if (roaster == null) {
			initToast("数据初始化错误");
			finish();
			return;
		}
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.topmenu));
		Button back = (Button) findViewById(R.id.t_topmenu_btn_left);
		back.setBackgroundResource(R.drawable.t_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.t_topmenu_tv_title)).setText("好友请求");
		((TextView) findViewById(R.id.person_name)).setText(StringUtil.isNotNull(roaster.getRoasterName()) ? roaster.getRoasterName() : XmppStringUtil.getUserNameByJid(fromJid));
		((TextView) findViewById(R.id.person_info)).setText(roaster.getStatus());
		// The avatar loads only when the entry has a URL.
		if (StringUtil.isNotNull(roaster.getRoasterHeadFace()))
			ImageLoader.getInstance().displayImage(roaster.getRoasterHeadFace(), (ImageView) findViewById(R.id.person_head));
		Button accept = (Button) findViewById(R.id.person_btn_ok);
		Button refuse = (Button) findViewById(R.id.person_btn_cancel);
		accept.setText("接受");
		refuse.setText("拒绝");
		// Only state "0" counts as pending; any other state, such as an accepted "1", hides both
		// buttons and leaves only the back button.
		boolean pending = "0".equals(roaster.getRoaster_isadd());
		accept.setVisibility(pending ? View.VISIBLE : View.GONE);
		refuse.setVisibility(pending ? View.VISIBLE : View.GONE);
		accept.setOnClickListener(this);
		refuse.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.person_btn_ok:
				// The local state is saved before the message goes out, so the request stays
				// accepted even if sending fails or the user is offline.
				roaster.setRoaster_isadd("1");
				RoasterMessageDao.getInstance(this).saveOrUpdateRosterInfo(roaster);
				final org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
				message.setBody("我们已经是好友了");
				// The extension carries the type, a millisecond timestamp and the user's nickname;
				// the avatar URL is added only when the user has one.
				DefaultExtensionElement ext = XmppMyDefaultMsg.getMyDefaultMsg("6", System.currentTimeMillis() + "", "10893181", 3, getInfo().getUserNikeName(), null);
				if (getInfo().getUserHeadFace() != null)
					ext.setValue("headUrl", getInfo().getUserHeadFace());
				message.addExtension(ext);
				// Sending runs off the main thread and is skipped silently when not logged in;
				// errors are only logged, and the chat opens either way.
				new Thread(new Runnable() {
					public void run() {
						try {
							if (XMPPManager.isXmppLogin())
								XmppMethod.sendTalkMsg(roaster.getRoasterJid(), message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				// Opens the chat for this contact, then finishes so that back does not return to
				// the request.
				Intent it = new Intent(this, XfChatAct.class);
				it.putExtra(XfChatAct.SERVER_INFO_PARAM, roaster);
				it.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_CHATLIST);
				startActivity(it);
				finish();
				break;
			case R.id.person_btn_cancel:
				// Refusal is recorded only locally; no message is sent.
				roaster.setRoaster_isadd("2");
				RoasterMessageDao.getInstance(this).saveOrUpdateRosterInfo(roaster);
				finish();
				break;
			case R.id.t_topmenu_btn_left:
				finish();
				break;
		}
	}
}
