/*
 * Lists the shop's product groups in the left column as plain text rows that show only the group
 * name.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.mcd.vo.buy.BuyCarsVo;

import java.util.ArrayList;

/**
 * 店铺商品：左侧分组
 */
public class ShopProductFragmentLeftAdapter extends TempBaseAdapter {
	private ArrayList<BuyCarsVo> list;

	public ShopProductFragmentLeftAdapter(Context context, ArrayList<BuyCarsVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BuyCarsVo vo = list.get(position);
		// A null sub hides the subline, and a null right text is shown as an empty string.
		View row = textRow(convertView, parent, vo.getName(), null, null);
		// 选中的分组为白底，其余为灰底
		row.setBackgroundColor("1".equals(vo.getType()) ? 0xFFFFFFFF : 0xFFF2F2F2);
		return row;
	}
}
