/*
 * Binds message items to the shared two-line row layout, with each item's title above its time.
 * The adapter stores the caller's list rather than a copy, so changes to it appear after
 * notifyDataSetChanged.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;

import java.util.ArrayList;

/**
 * 动态收藏列表
 */
public class BuyCollectionMsgAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DynMsgListReturnVo> list;

	public BuyCollectionMsgAdapter(Context context, ArrayList<DynMsgListReturnVo> list) {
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
		// Recycled rows are reused as they are; both text views are set again below, so no text
		// from an earlier item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_simple_item, parent, false);
		}
		DynMsgListReturnVo vo = list.get(position);
		((TextView) convertView.findViewById(R.id.buy_item_tv_title)).setText(vo.getTitle());
		((TextView) convertView.findViewById(R.id.buy_item_tv_desc)).setText(vo.getTime());
		return convertView;
	}
}
