/*
 * Shows shop rows in the same layout as the service list by overriding only fill. Row reuse,
 * distance visibility and click wiring all come from LiveServiceBaseAdapter. The slots are reused
 * for shop data: the shop line shows the address, the price slot shows the score, and the sold
 * slot shows the sales count.
 */
package cn.cyrenia.vertify.activity.reserve.liveService.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceShopInfoVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 生活服务商家列表
 */
public class LiveServiceShopBaseAdapter extends LiveServiceBaseAdapter {

	/**
	 * The list is typed here, so the cast in fill always matches.
	 */
	public LiveServiceShopBaseAdapter(Context context, ArrayList<LiveServiceShopInfoVo> items, boolean rowClick, String showDistance) {
		super(context, items, rowClick, showDistance);
	}

	@Override
	protected void fill(View row, Object item) {
		LiveServiceShopInfoVo vo = (LiveServiceShopInfoVo) item;
		((RemoteImageView) row.findViewById(R.id.liveservice_item_img)).setImageUrl(vo.getIconUrl());
		((TextView) row.findViewById(R.id.liveservice_item_name)).setText(vo.getName());
		((TextView) row.findViewById(R.id.liveservice_item_shop)).setText(vo.getAddress());
		((TextView) row.findViewById(R.id.liveservice_item_price)).setText("评分" + vo.getCommScore());
		((TextView) row.findViewById(R.id.liveservice_item_sold)).setText("已售" + vo.getSellCount());
		((TextView) row.findViewById(R.id.liveservice_item_distance)).setText(vo.getDistance() == null ? "" : vo.getDistance() + "km");
	}
}
