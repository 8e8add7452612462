/*
 * Two-line list of a user's comments in which the posted flag decides whether rows show written
 * reviews with their rating or products still waiting for a review. getView only inflates the row
 * and finds its two text views, then hands them to fill(), which a subclass overrides to change
 * the text.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.buy.BuyProCommentVo;

import java.util.ArrayList;

/**
 * 用户的待评价商品(posted=false)或已发表的评价(posted=true)
 */
public class BuyProCommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BuyProCommentVo> list;
	private boolean posted;

	public BuyProCommentAdapter(Context context, ArrayList<BuyProCommentVo> list, boolean posted) {
		this.context = context;
		this.list = list;
		this.posted = posted;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks for items or views from it.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_simple_item, parent, false);
		}
		BuyProCommentVo vo = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.buy_item_tv_title);
		TextView desc = (TextView) convertView.findViewById(R.id.buy_item_tv_desc);
		fill(vo, title, desc);
		return convertView;
	}

	/** 行的标题和说明 */
	protected void fill(BuyProCommentVo vo, TextView title, TextView desc) {
		// posted is fixed at construction, so one adapter never mixes the two kinds of row.
		if (posted) {
			title.setText(vo.getProductName() + "  " + BuyProComment2Adapter.scoreName(vo.getScore()));
			desc.setText(vo.getContent());
		} else {
			title.setText(vo.getProductName());
			desc.setText("去评价");
		}
	}
}
