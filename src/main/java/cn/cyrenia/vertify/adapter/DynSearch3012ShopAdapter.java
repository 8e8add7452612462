/*
 * Lists shop search results as text rows through TempBaseAdapter.textRow, each showing the name
 * and address.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnShopVo;

import java.util.ArrayList;

/**
 * 高级搜索：商铺结果
 */
public class DynSearch3012ShopAdapter extends TempBaseAdapter {
	private ArrayList<Dyn3012ReturnShopVo> list;

	public DynSearch3012ShopAdapter(Context context, ArrayList<Dyn3012ReturnShopVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Dyn3012ReturnShopVo vo = list.get(position);
		// Only name and address are shown; the third text is passed as null.
		return textRow(convertView, parent, vo.getName(), vo.getAddress(), null);
	}
}
