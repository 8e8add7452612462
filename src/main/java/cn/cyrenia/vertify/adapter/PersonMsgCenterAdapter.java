/*
 * Backs the message-center list with one row per MsgCenterVo, inflated from p_msgcenter_item and
 * filled with its logo resource, title and unread count. It extends BaseAdapter directly instead
 * of the shared base, so it keeps its own context and list.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.base.MsgCenterVo;

import java.util.ArrayList;

/**
 * 消息中心的列表：图标、标题、未读条数(0时不显示)
 */
public class PersonMsgCenterAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MsgCenterVo> list;

	public PersonMsgCenterAdapter(Context context, ArrayList<MsgCenterVo> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Only a null convertView inflates a new one, with
		// attachToRoot false so that the list attaches it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.p_msgcenter_item, parent, false);
		}
		MsgCenterVo vo = list.get(position);
		((ImageView) convertView.findViewById(R.id.msgcenter_item_iv_logo)).setImageResource(vo.getLogoResource());
		((TextView) convertView.findViewById(R.id.msgcenter_item_tv_title)).setText(vo.getTitle());
		TextView number = (TextView) convertView.findViewById(R.id.msgcenter_item_tv_number);
		number.setText(String.valueOf(vo.getMsgNumber()));
		// Visibility is set on every bind because a recycled row may still be shown or hidden from
		// another item. For example, count 3 shows "3", and count 0 hides the badge.
		number.setVisibility(vo.getMsgNumber() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
