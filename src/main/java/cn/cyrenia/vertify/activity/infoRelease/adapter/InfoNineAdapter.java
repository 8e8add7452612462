/*
 * Adapter for info cards that fills an info_nine_item from each InfoListBaseVo and opens
 * InfoReleaseDetail with that item's infoReleaseId when the card is tapped. A null list counts as
 * zero rows. Views are recycled, so every field, the image visibility and the click listener are
 * set again on each bind.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.infoRelease.InfoReleaseDetail;

/**
 * 信息卡片列表（附近、发布者主页）：标题、内容、图片、地址、时间，点击打开详情
 */
public class InfoNineAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<InfoListBaseVo> list;

	public InfoNineAdapter(Context context, ArrayList<InfoListBaseVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.info_nine_item, parent, false);
		}
		final InfoListBaseVo vo = list.get(position);
		((TextView) convertView.findViewById(R.id.info_nine_item_title)).setText(vo.getTitle());
		((TextView) convertView.findViewById(R.id.info_nine_item_content)).setText(vo.getContent());
		RemoteImageView pic = (RemoteImageView) convertView.findViewById(R.id.info_nine_item_iv);
		// Visibility is set on every bind because a recycled view may still be hidden from an
		// earlier row that had no picture.
		pic.setVisibility(StringUtil.isNull(vo.getPicUrl()) ? View.GONE : View.VISIBLE);
		pic.setImageUrl(vo.getPicUrl());
		((TextView) convertView.findViewById(R.id.info_nine_item_address)).setText(vo.getAddress());
		((TextView) convertView.findViewById(R.id.info_nine_item_time)).setText(vo.getReleaseTime());
		// The listener is replaced on each bind so a tap opens this row's item, not the one the
		// recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, InfoReleaseDetail.class);
				intent.putExtra("infoReleaseId", vo.getInfoReleaseId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
