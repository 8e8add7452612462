/*
 * Lists news search results as text rows, each showing title, summary and time through
 * TempBaseAdapter.textRow.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnNewsVo;

import java.util.ArrayList;

/**
 * 高级搜索：资讯结果
 */
public class DynSearch3012NewsAdapter extends TempBaseAdapter {
	private ArrayList<Dyn3012ReturnNewsVo> list;

	public DynSearch3012NewsAdapter(Context context, ArrayList<Dyn3012ReturnNewsVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row position maps directly to an index into the list given to the constructor.
		Dyn3012ReturnNewsVo vo = list.get(position);
		return textRow(convertView, parent, vo.getTitle(), vo.getSummary(), vo.getTime());
	}
}
