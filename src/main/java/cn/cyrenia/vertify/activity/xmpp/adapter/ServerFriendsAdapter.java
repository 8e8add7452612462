/*
 * Lists conversations, one row per list entry, each showing a display name, a preview of the
 * latest message and its time. getView falls back from the stored server name to a name derived
 * from the JID, shows a fixed picture label for content type 2, and loads the avatar only when a
 * URL is present.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 客服会话列表：每个客服的名字、头像和最后一条消息
 */
public class ServerFriendsAdapter extends BaseAdapter {
	private final Context context;
	private final List<XChartMsgVo> list;

	public ServerFriendsAdapter(Context context, List<XChartMsgVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A row is inflated only when no recycled view is supplied.
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.x_friend_item, parent, false);
		XChartMsgVo vo = list.get(position);
		// A null server name falls back to the name XmppStringUtil.getUserNameByJid derives from
		// serverJid.
		String name = vo.getServerName() != null ? vo.getServerName() : XmppStringUtil.getUserNameByJid(vo.getServerJid());
		((TextView) view.findViewById(R.id.friend_item_name)).setText(name);
		((TextView) view.findViewById(R.id.friend_item_msg)).setText(vo.getMsgContentType() == 2 ? "[图片]" : vo.getMsgContent());
		((TextView) view.findViewById(R.id.friend_item_time)).setText(vo.getCreateTime());
		ImageView head = (ImageView) view.findViewById(R.id.friend_item_head);
		// Without a URL no load starts, so a recycled row keeps its previous avatar.
		if (vo.getServerHeadUrl() != null)
			ImageLoader.getInstance().displayImage(vo.getServerHeadUrl(), head);
		return view;
	}
}
