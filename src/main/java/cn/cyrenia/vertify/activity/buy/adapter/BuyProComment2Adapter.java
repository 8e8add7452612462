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
 * 商品的全部评价
 */
public class BuyProComment2Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<BuyProCommentVo> list;

	public BuyProComment2Adapter(Context context, ArrayList<BuyProCommentVo> list, boolean posted) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.buy_simple_item, parent, false);
		}
		BuyProCommentVo vo = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.buy_item_tv_title);
		TextView desc = (TextView) convertView.findViewById(R.id.buy_item_tv_desc);
		title.setText(vo.getUserName() + "  " + scoreName(vo.getScore()));
		desc.setText(vo.getContent() + "  " + vo.getCreateTime());
		return convertView;
	}

	/** 1好评 2中评 3差评 */
	public static String scoreName(int score) {
		return score == 1 ? "好评" : score == 2 ? "中评" : score == 3 ? "差评" : "";
	}
}
