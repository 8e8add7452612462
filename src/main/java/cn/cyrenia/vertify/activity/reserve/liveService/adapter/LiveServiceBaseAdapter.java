package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 生活服务列表
 */
public class LiveServiceBaseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<LiveServiceInfoVo> items;
	private boolean rowClick;// true: 行点击交给 MyItemClick
	private String showDistance;// "1" 显示距离
	private MyItemClick myItemClick;

	public interface MyItemClick {
		void onItemClick(int position);
	}

	public LiveServiceBaseAdapter(Context context, ArrayList<LiveServiceInfoVo> items, boolean rowClick, String showDistance) {
		this.context = context;
		this.items = items;
		this.rowClick = rowClick;
		this.showDistance = showDistance;
	}

	public void setMyItemClick(MyItemClick myItemClick) {
		this.myItemClick = myItemClick;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.liveservice_item, parent, false);
		}
		LiveServiceInfoVo vo = items.get(position);
		((RemoteImageView) convertView.findViewById(R.id.liveservice_item_img)).setImageUrl(vo.getPicUrl());
		((TextView) convertView.findViewById(R.id.liveservice_item_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.liveservice_item_shop)).setText(vo.getShopName());
		((TextView) convertView.findViewById(R.id.liveservice_item_price)).setText(YYGYContants.moneyFlag + vo.getPrice());
		((TextView) convertView.findViewById(R.id.liveservice_item_sold)).setText("已售" + vo.getSoldNumber() + "  评分" + vo.getCommScore());
		TextView distance = (TextView) convertView.findViewById(R.id.liveservice_item_distance);
		distance.setText(vo.getDistance() == null ? "" : vo.getDistance() + "km");
		distance.setVisibility("1".equals(showDistance) ? View.VISIBLE : View.GONE);
		if (rowClick) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (myItemClick != null) {
						myItemClick.onItemClick(position);
					}
				}
			});
		}
		return convertView;
	}
}
