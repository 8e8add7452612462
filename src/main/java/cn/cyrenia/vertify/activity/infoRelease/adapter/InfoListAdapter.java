/*
 * Fills an info_list_item row from each InfoListBaseVo: image URL, title, content, price and
 * release time. A null list counts as zero rows. Recycled views are reused with every field set
 * again, so no value from an earlier row stays behind.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 信息列表：图片、标题、摘要、价格、发布时间
 */
public class InfoListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InfoListBaseVo> list;

	public InfoListAdapter(Context context, ArrayList<InfoListBaseVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.info_list_item, parent, false);
		}
		InfoListBaseVo vo = list.get(position);
		((RemoteImageView) convertView.findViewById(R.id.info_list_item_iv)).setImageUrl(vo.getPicUrl());
		((TextView) convertView.findViewById(R.id.info_list_item_title)).setText(vo.getTitle());
		((TextView) convertView.findViewById(R.id.info_list_item_content)).setText(vo.getContent());
		((TextView) convertView.findViewById(R.id.info_list_item_price))
				.setText(StringUtil.isNull(vo.getPrice()) ? "" : YYGYContants.moneyFlag + vo.getPrice());
		((TextView) convertView.findViewById(R.id.info_list_item_time)).setText(vo.getReleaseTime());
		return convertView;
	}
}
