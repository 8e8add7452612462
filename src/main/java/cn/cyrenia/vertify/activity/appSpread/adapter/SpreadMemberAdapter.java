/*
 * List adapter that shows each promotion member as a spread_item row. Nickname and phone go on the
 * title line and the last login time below.
 */
package cn.cyrenia.vertify.activity.appSpread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.appSpread.SpreadMemberVo;

import java.util.ArrayList;

/**
 * 推广会员列表
 */
public class SpreadMemberAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference, not copied, so the owner must call notifyDataSetChanged after
	 * changing it.
	 */
	private ArrayList<SpreadMemberVo> list;

	public SpreadMemberAdapter(Context context, ArrayList<SpreadMemberVo> list) {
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
		// The row position serves as its id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its texts are reset below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.spread_item, parent, false);
		}
		SpreadMemberVo vo = list.get(position);
		((TextView) convertView.findViewById(R.id.spread_item_tv_title)).setText(vo.getNickName() + "  " + vo.getPhone());
		((TextView) convertView.findViewById(R.id.spread_item_tv_desc)).setText("最后登录：" + vo.getLastLoginTime());
		return convertView;
	}
}
