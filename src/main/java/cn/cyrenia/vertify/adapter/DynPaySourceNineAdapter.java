/*
 * Shows paid-reading items in a grid of three cells per row, with the row count derived from the
 * item count and each cell's text supplied by cellTexts to TempBaseAdapter.gridRow.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.free.SortListItemVo;

import java.util.ArrayList;

/**
 * 付费阅读内容的九宫格，每行3个；type为"2"（商品包内）时不显示单价，bgColor非空时作为格子的底色
 */
public class DynPaySourceNineAdapter extends TempBaseAdapter {
	private static final int COLS = 3;
	private ArrayList<SortListItemVo> list;
	private String type;
	private String bgColor;

	public DynPaySourceNineAdapter(Context context, ArrayList<SortListItemVo> list, String type, String bgColor) {
		super(context, list);
		this.list = list;
		this.type = type;
		this.bgColor = bgColor;
	}

	@Override
	public int getCount() {
		// Ceiling division: 7 items give (7 + 2) / 3 = 3 rows, the last holding one item; 0 items
		// give 0 rows.
		return (list.size() + COLS - 1) / COLS;
	}

	@Override
	protected String[] cellTexts(int index) {
		// index is an item index into list, not a row position.
		SortListItemVo vo = list.get(index);
		// Free items show free even inside a bundle; paid items in a bundle (type "2") get an
		// empty price.
		String price = "0".equals(vo.getIsPay()) ? "免费" : ("2".equals(type) ? "" : YYGYContants.moneyFlag + vo.getPrice());
		return new String[] { vo.getName(), price };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = gridRow(convertView, parent, position, COLS);
		// bgColor is hex without the leading #, such as "ff0000"; Color.parseColor throws on a
		// malformed value.
		if (bgColor != null && bgColor.length() > 0) {
			row.setBackgroundColor(Color.parseColor("#" + bgColor));
		}
		return row;
	}
}
