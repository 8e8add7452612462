/*
 * Adapts a list of found addresses to the platform's two-line list row, with the name on the first
 * line and the detailed address on the second. Rows are reused when given back; the list is read
 * on each call, so changes need notifyDataSetChanged.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;

/**
 * 检索到的地址列表：名称和详细地址
 */
public class LiveserviceAddressAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BaiduiAddressVo> list;

	public LiveserviceAddressAdapter(Context context, ArrayList<BaiduiAddressVo> list) {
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
		if (convertView == null) {
			// Inflated without a parent, so the platform layout gets default layout parameters
			// from the list view.
			convertView = View.inflate(context, android.R.layout.simple_list_item_2, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(list.get(position).getAddress());
		return convertView;
	}
}
