/*
 * Lays out shop products three to a row. The list counts rows rather than products, so getCount
 * and the click wiring map row positions back to product indexes.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;

import java.util.ArrayList;

/**
 * 店铺商品：九宫格样式，每行3个
 */
public class ShopProductFragmentNineAdapter extends TempBaseAdapter {
	private static final int COLS = 3;
	private ArrayList<DynProductReturnVo> list;

	public ShopProductFragmentNineAdapter(Context context, ArrayList<DynProductReturnVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Rounds up: 7 products give (7+2)/3 = 3 rows, the last holding one product; an empty list
		// gives 0 rows.
		return (list.size() + COLS - 1) / COLS;
	}

	@Override
	protected String[] cellTexts(int index) {
		return new String[] { list.get(index).getName(), YYGYContants.moneyFlag + list.get(index).getPrice() };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup row = (ViewGroup) gridRow(convertView, parent, position, COLS);
		// The loop stops at the end of the list, so blank trailing cells in the last row get no
		// product listener here.
		for (int i = 0; i < COLS && position * COLS + i < list.size(); i++) {
			ShopProductFragmentListAdapter.openOnClick(context, row.getChildAt(i), list.get(position * COLS + i));
		}
		return row;
	}
}
