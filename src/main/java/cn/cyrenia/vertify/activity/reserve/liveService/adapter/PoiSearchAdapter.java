/*
 * Adapts a list of Baidu map PoiInfo results to simple rows that show only each place's name. The
 * list is read on every call, so changes need notifyDataSetChanged; rows are reused when the list
 * view offers them.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 附近地点
 */
public class PoiSearchAdapter extends BaseAdapter {
	private Context context;
	private List<PoiInfo> items;

	public PoiSearchAdapter(Context context, List<PoiInfo> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.liveservice_poi_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.liveservice_poi_item_name)).setText(items.get(position).name);
		return convertView;
	}
}
