/*
 * Lists product search results as text rows through TempBaseAdapter.textRow, each showing the name
 * and a price.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnProductVo;

import java.util.ArrayList;

/**
 * 高级搜索：商品结果
 */
public class DynSearch3012ProductAdapter extends TempBaseAdapter {
	private ArrayList<Dyn3012ReturnProductVo> list;

	public DynSearch3012ProductAdapter(Context context, ArrayList<Dyn3012ReturnProductVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Dyn3012ReturnProductVo vo = list.get(position);
		// No second line is passed; a price "9.9" shows as the money flag followed by 9.9.
		return textRow(convertView, parent, vo.getName(), null, YYGYContants.moneyFlag + vo.getPrice());
	}
}
