/*
 * Lists paid-reading items as text rows through TempBaseAdapter.textRow, each with a name, a kind
 * label and a price label.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.free.SortListItemVo;

import java.util.ArrayList;

/**
 * 付费阅读的内容列表
 */
public class DynPayReadBuylistAdapter extends TempBaseAdapter {
	private ArrayList<SortListItemVo> list;

	public DynPayReadBuylistAdapter(Context context, ArrayList<SortListItemVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortListItemVo vo = list.get(position);
		// Pay type "2" labels the row as a bundle whatever the source type; otherwise source type
		// "1" is a video and anything else an article. isPay "0" shows free, else the money flag
		// followed by the price.
		return textRow(convertView, parent, vo.getName(), "2".equals(vo.getPayType()) ? "商品包" : ("1".equals(vo.getSourceType()) ? "视频" : "文章"), "0".equals(vo.getIsPay()) ? "免费" : YYGYContants.moneyFlag + vo.getPrice());
	}
}
