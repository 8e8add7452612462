/*
 * Binds a list of pictures to rows, each row showing one remote image loaded from that item's URL.
 */
package cn.cyrenia.vertify.activity.reserve.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.reserve.hotel.PicVo;
import cn.cyrenia.mcd.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * 图片列表，一行一张大图
 */
public class HotelGalleryAdapter extends BaseAdapter {
	private ArrayList<PicVo> items;
	private Context context;

	/**
	 * The list is kept as given, not copied, so changes made to it show once the adapter is
	 * notified.
	 */
	public HotelGalleryAdapter(ArrayList<PicVo> items, Context context) {
		this.items = items;
		this.context = context;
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
		// Recycled rows are reused, and the URL is set on every call, so a reused row never keeps
		// the previous picture's address.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_gallery_item, parent, false);
		}
		((RemoteImageView) convertView.findViewById(R.id.hotel_gallery_item_img)).setImageUrl(items.get(position).getPicUrl());
		return convertView;
	}
}
