/*
 * Adapts the user's saved service addresses, showing at most maxRows rows, by reusing the review
 * row layout. The name slot holds the address name, the content slot holds the address, and the
 * time slot holds the contact person and phone. Because getCount caps the row count, items past
 * the cap are never asked for even when the list is longer.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;

import java.util.ArrayList;

/**
 * 我的服务地址，最多显示 maxRows 行
 */
public class MyAddressAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyAddressListInfroVo> items;
	private int maxRows;

	public MyAddressAdapter(Context context, ArrayList<MyAddressListInfroVo> items, int maxRows) {
		this.context = context;
		this.items = items;
		this.maxRows = maxRows;
	}

	@Override
	public int getCount() {
		// The smaller of the list size and the cap: 5 addresses with maxRows 3 gives 3 rows, and
		// maxRows 0 shows an empty list.
		return Math.min(items.size(), maxRows);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The comment-item layout is used here too; its three text slots hold address fields
			// instead of review fields.
			convertView = LayoutInflater.from(context).inflate(R.layout.liveservice_comm_item, parent, false);
		}
		MyAddressListInfroVo vo = items.get(position);
		((TextView) convertView.findViewById(R.id.liveservice_comm_item_name)).setText(vo.getAddressName());
		((TextView) convertView.findViewById(R.id.liveservice_comm_item_content)).setText(vo.getAddress());
		((TextView) convertView.findViewById(R.id.liveservice_comm_item_time)).setText(vo.getContactPerson() + " " + vo.getContactPhone());
		return convertView;
	}
}
