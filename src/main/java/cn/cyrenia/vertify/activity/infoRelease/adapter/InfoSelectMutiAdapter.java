/*
 * Adapter for option rows with a check icon and, only when showPic is "1", a picture. Row taps do
 * not change selection here; they pass the row's check ImageView and position to the listener set
 * by setClickListenner, which decides what happens. The icon reflects each ItemOptions' isSelect
 * flag at bind time. With no listener set, taps do nothing.
 */
package cn.cyrenia.vertify.activity.infoRelease.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.RemoteImageView;

/**
 * 选项多选列表，showPic为"1"时显示选项图片
 */
public class InfoSelectMutiAdapter extends BaseAdapter {

	public interface InfoCheckBoxClickListenner {
		void onCheckBoxClick(ImageView view, int position);
	}

	private Context context;
	private ArrayList<ItemOptions> list;
	/**
	 * "1" shows pictures; any other value, including null, hides them.
	 */
	private String showPic;
	private InfoCheckBoxClickListenner listenner;

	public InfoSelectMutiAdapter(Context context, ArrayList<ItemOptions> list, String showPic) {
		this.context = context;
		this.list = list;
		this.showPic = showPic;
	}

	public void setClickListenner(InfoCheckBoxClickListenner listenner) {
		this.listenner = listenner;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.info_select_muti_item, parent, false);
		}
		ItemOptions vo = list.get(position);
		RemoteImageView pic = (RemoteImageView) convertView.findViewById(R.id.info_select_muti_item_pic);
		// Calling equals on the literal keeps a null showPic from failing and simply hides the
		// picture.
		if ("1".equals(showPic)) {
			pic.setVisibility(View.VISIBLE);
			pic.setImageUrl(vo.getPicUrl());
		} else {
			pic.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.info_select_muti_item_tv)).setText(vo.getContent());
		final ImageView check = (ImageView) convertView.findViewById(R.id.info_select_muti_item_check);
		// The icon follows the flag only when a row is bound, so a listener that changes the flag
		// has to update the passed view or rebind for the icon to change.
		check.setImageResource(vo.isSelect() ? R.drawable.info_check_on : R.drawable.info_check_off);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listenner != null) {
					// The position was captured when the row was bound, so it is the index of the
					// option this view currently shows.
					listenner.onCheckBoxClick(check, position);
				}
			}
		});
		return convertView;
	}
}
