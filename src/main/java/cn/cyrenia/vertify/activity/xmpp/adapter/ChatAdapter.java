/*
 * Renders a chat transcript with one recycled row layout, deciding per message whether the row is
 * a time divider, a peer bubble on the left or the user's own bubble on the right. getView reads
 * sendType (0 divider, 1 own, anything else peer) and msgContentType (2 picture, else text), shows
 * only the matching sub-views, and wires click handlers that pass through the protected hooks
 * imgClick, resendClick, headClick and addFriendClick. Subclasses override those hooks and
 * peerHeadUrl to change where taps go and whose avatar is shown on the left; here the avatar and
 * add-friend hooks do nothing. The static showPic decides how a picture message's content is
 * loaded.
 */
package cn.cyrenia.vertify.activity.xmpp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.vertify.base.ClientPersionInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天消息列表：时间分割行、对方消息（左）、本人消息（右，未发出的可重发）
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * Callback for picture and resend taps, each given the row position; when it is left unset
	 * those taps are ignored.
	 */
	public interface OnCellClickListener {
		void onImgClick(int position);

		void onReSendBtnClick(int position);
	}

	protected final Context context;
	/**
	 * Kept as the caller's list reference and read on every call, so callers change it and then
	 * notify the adapter.
	 */
	private final List<XChartMsgVo> list;
	/**
	 * Fill colour of the user's own text bubbles, applied through a GradientDrawable in getView.
	 */
	private final int color;
	/**
	 * May be null, in which case peerHeadUrl returns null and no peer avatar is loaded.
	 */
	private final ServerInfoVo serverInfo;
	private OnCellClickListener listener;

	public ChatAdapter(Context context, List<XChartMsgVo> list, int mode, int color, ServerInfoVo serverInfo) {
		this.context = context;
		this.list = list;
		this.color = color;
		this.serverInfo = serverInfo;
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		this.listener = listener;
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

	/**
	 * Avatar URL for left-hand rows; getView skips the image load when this returns null.
	 */
	protected String peerHeadUrl() {
		return serverInfo == null ? null : serverInfo.getServiceHeadFace();
	}

	protected void imgClick(int position) {
		if (listener != null)
			listener.onImgClick(position);
	}

	protected void resendClick(int position) {
		if (listener != null)
			listener.onReSendBtnClick(position);
	}

	/**
	 * Hook for avatar taps, with mine true for right-hand rows; empty here, so avatar taps do
	 * nothing unless a subclass overrides it.
	 */
	protected void headClick(int position, boolean mine) {
	}

	/**
	 * Hook for the add button that shows only on rows whose sendType is 4; empty here.
	 */
	protected void addFriendClick(int position) {
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// One layout holds the divider, left and right groups, so a recycled view can be reused
		// for any kind of message.
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.x_chat_item, parent, false);
		XChartMsgVo vo = list.get(position);
		int sendType = vo.getSendType();
		boolean mine = sendType == 1;
		TextView time = (TextView) view.findViewById(R.id.chat_item_time);
		time.setText(vo.getCreateTime());
		// Exactly one group stays visible: sendType 0 shows only the time, 1 the right group, and
		// any other value, for example 2 or 4, the left group.
		time.setVisibility(sendType == 0 ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.chat_item_left).setVisibility(sendType != 0 && !mine ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.chat_item_right).setVisibility(mine ? View.VISIBLE : View.GONE);
		// Divider rows stop here; the bubble views of a recycled row keep old content but are
		// hidden.
		if (sendType == 0)
			return view;

		ImageView head = (ImageView) view.findViewById(mine ? R.id.chat_item_right_head : R.id.chat_item_left_head);
		TextView text = (TextView) view.findViewById(mine ? R.id.chat_item_right_text : R.id.chat_item_left_text);
		ImageView pic = (ImageView) view.findViewById(mine ? R.id.chat_item_right_pic : R.id.chat_item_left_pic);
		// A null URL starts no load, so the avatar the recycled view last showed stays in place.
		String headUrl = mine ? new ClientPersionInfo(context).getUserHeadFace() : peerHeadUrl();
		if (headUrl != null)
			ImageLoader.getInstance().displayImage(headUrl, head);
		// Content type 2 means msgContent holds a picture reference rather than text; the other
		// view is hidden.
		boolean isPic = vo.getMsgContentType() == 2;
		text.setVisibility(isPic ? View.GONE : View.VISIBLE);
		pic.setVisibility(isPic ? View.VISIBLE : View.GONE);
		if (isPic)
			showPic(pic, vo.getMsgContent());
		else
			text.setText(vo.getMsgContent());
		// Only own messages get the coloured bubble and send-state views; sendStatus 1 shows the
		// sending indicator, 0 shows the resend button, and any other value hides both.
		if (mine) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(color);
			bg.setCornerRadius(8);
			text.setBackgroundDrawable(bg);
			view.findViewById(R.id.chat_item_sending).setVisibility(vo.getSendStatus() == 1 ? View.VISIBLE : View.GONE);
			View resend = view.findViewById(R.id.chat_item_resend);
			resend.setVisibility(vo.getSendStatus() == 0 ? View.VISIBLE : View.GONE);
			// Listeners are set again on every bind because they capture position and the view may
			// be recycled for another row.
			resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resendClick(position);
				}
			});
		} else {
			View add = view.findViewById(R.id.chat_item_add);
			add.setVisibility(sendType == 4 ? View.VISIBLE : View.GONE);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFriendClick(position);
				}
			});
		}
		pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgClick(position);
			}
		});
		final boolean isMine = mine;
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headClick(position, isMine);
			}
		});
		return view;
	}

	/** 显示图片：网址、本地文件路径或Base64的图片数据 */
	public static void showPic(ImageView iv, String content) {
		// Checks run in order: content starting with http goes to the image loader, content
		// starting with / is read as a file such as "/sdcard/a.jpg", and anything else is decoded
		// as Base64.
		if (content != null && content.startsWith("http")) {
			ImageLoader.getInstance().displayImage(content, iv);
			return;
		}
		Bitmap bm = null;
		if (content != null && content.startsWith("/")) {
			bm = BitmapFactory.decodeFile(content);
		} else if (content != null) {
			try {
				byte[] data = Base64.decode(content, Base64.DEFAULT);
				bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Null content or an undecodable image sets a null bitmap, clearing whatever the recycled
		// view showed.
		iv.setImageBitmap(bm);
	}
}
