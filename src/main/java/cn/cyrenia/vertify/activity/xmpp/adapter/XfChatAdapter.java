/*
 * Reuses ChatAdapter's row rendering for a chat with a roster contact, passing null server info
 * and taking the peer avatar from the roster entry instead. Every click hook is overridden to
 * forward to a five-method listener, which also tells own and peer avatar taps apart and receives
 * add-friend taps.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;

import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import java.util.List;

/**
 * 好友聊天消息列表，点头像可查看资料
 */
public class XfChatAdapter extends ChatAdapter {

	public interface OnCellClickListeners {
		void onImgClicks(int position);

		void onReSendBtnClicks(int position);

		void clickHeadRight(int position);

		void clickHeadLeft(int position);

		void clickAddFriend(int position);
	}

	private final RoasterInfoVo roaster;
	/**
	 * Set through the overload taking OnCellClickListeners; because all hooks are overridden, the
	 * listener of the inherited setter receives no taps.
	 */
	private OnCellClickListeners listeners;

	public XfChatAdapter(Context context, List<XChartMsgVo> list, int mode, int color, RoasterInfoVo roaster) {
		super(context, list, mode, color, null);
		this.roaster = roaster;
	}

	public void setOnCellClickListener(OnCellClickListeners listeners) {
		this.listeners = listeners;
	}

	@Override
	protected String peerHeadUrl() {
		// The left-hand avatar URL comes from the roster entry given to the constructor.
		return roaster.getRoasterHeadFace();
	}

	@Override
	protected void imgClick(int position) {
		if (listeners != null)
			listeners.onImgClicks(position);
	}

	@Override
	protected void resendClick(int position) {
		if (listeners != null)
			listeners.onReSendBtnClicks(position);
	}

	@Override
	protected void headClick(int position, boolean mine) {
		if (listeners == null)
			return;
		// mine is true for right-hand rows, so own-avatar taps go to clickHeadRight and
		// peer-avatar taps to clickHeadLeft.
		if (mine)
			listeners.clickHeadRight(position);
		else
			listeners.clickHeadLeft(position);
	}

	@Override
	protected void addFriendClick(int position) {
		if (listeners != null)
			listeners.clickAddFriend(position);
	}
}
