/*
 * Shows shop products as cards, one per row, through the base gridRow with a single column.
 * cellTexts supplies each card's name and price, and tapping a card opens the product detail
 * through the list adapter's helper.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;

import java.util.ArrayList;

/**
 * 店铺商品：卡片样式，每行一张大图卡片；展示模式"2"时卡片为白底
 */
public class ShopProductFragmentCardAdapter extends TempBaseAdapter {
	private ArrayList<DynProductReturnVo> list;
	private String displayMode;

	public ShopProductFragmentCardAdapter(Context context, ArrayList<DynProductReturnVo> list, String displayMode) {
		super(context, list);
		this.list = list;
		this.displayMode = displayMode;
	}

	@Override
	protected String[] cellTexts(int index) {
		return new String[] { list.get(index).getName(), YYGYContants.moneyFlag + list.get(index).getPrice() };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With one column, row position p shows item p, so the base getCount, which is the item
		// count, still fits.
		View card = gridRow(convertView, parent, position, 1);
		// Display mode "2" gives a white card; any other value, null included, gives light grey.
		card.setBackgroundColor("2".equals(displayMode) ? 0xFFFFFFFF : 0xFFEEEEEE);
		ShopProductFragmentListAdapter.openOnClick(context, card, list.get(position));
		return card;
	}
}
