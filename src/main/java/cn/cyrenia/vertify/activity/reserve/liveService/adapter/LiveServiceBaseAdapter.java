/*
 * Adapts a list to rows of the liveservice_item layout, with an optional distance line and an
 * optional row-click callback. getView handles row reuse, distance visibility and click wiring,
 * then hands the item to fill. Subclasses override fill to show other item types in the same row
 * layout. The base fill casts each item to LiveServiceInfoVo, which is why the list type is left
 * open.
 */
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
 * 生活服务列表 (rows of LiveServiceInfoVo); LiveServiceShopBaseAdapter fills the same rows with shops
 */
public class LiveServiceBaseAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Wildcard type so a subclass can pass a list of another item type; fill must cast to match.
	 */
	private ArrayList<?> items;
	private boolean rowClick;// true: 行点击交给 MyItemClick
	private String showDistance;// "1" 显示距离
	/**
	 * May stay null; clicks are then ignored.
	 */
	private MyItemClick myItemClick;

	public interface MyItemClick {
		void onItemClick(int position);
	}

	public LiveServiceBaseAdapter(Context context, ArrayList<?> items, boolean rowClick, String showDistance) {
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
		fill(convertView, items.get(position));
		// Visibility is set on every bind, so a reused row follows the current showDistance flag.
		convertView.findViewById(R.id.liveservice_item_distance).setVisibility("1".equals(showDistance) ? View.VISIBLE : View.GONE);
		// The listener is attached only when rowClick is true; otherwise clicks are left to
		// whatever the list view itself does.
		if (rowClick) {
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (myItemClick != null) {
						// Uses the position captured when the row was bound; rebinding a reused
						// row replaces the listener with one for the new position.
						myItemClick.onItemClick(position);
					}
				}
			});
		}
		return convertView;
	}

	/** Puts the row's item into the liveservice_item views. */
	protected void fill(View row, Object item) {
		LiveServiceInfoVo vo = (LiveServiceInfoVo) item;
		((RemoteImageView) row.findViewById(R.id.liveservice_item_img)).setImageUrl(vo.getPicUrl());
		((TextView) row.findViewById(R.id.liveservice_item_name)).setText(vo.getName());
		((TextView) row.findViewById(R.id.liveservice_item_shop)).setText(vo.getShopName());
		((TextView) row.findViewById(R.id.liveservice_item_price)).setText(YYGYContants.moneyFlag + vo.getPrice());
		((TextView) row.findViewById(R.id.liveservice_item_sold)).setText("已售" + vo.getSoldNumber() + "  评分" + vo.getCommScore());
		((TextView) row.findViewById(R.id.liveservice_item_distance)).setText(vo.getDistance() == null ? "" : vo.getDistance() + "km");
	}
}
