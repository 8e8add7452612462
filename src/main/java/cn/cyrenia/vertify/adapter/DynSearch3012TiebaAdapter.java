/*
 * Shows each advanced-search hit from posts and replies as a shared text row, with the title on
 * top, the content as the subline and a type label on the right.
 */
package cn.cyrenia.vertify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cyrenia.mcd.vo.dyn.Dyn3012ReturnTiebaVo;

import java.util.ArrayList;

/**
 * 高级搜索：贴吧的帖子和回复
 */
public class DynSearch3012TiebaAdapter extends TempBaseAdapter {
	private ArrayList<Dyn3012ReturnTiebaVo> list;

	public DynSearch3012TiebaAdapter(Context context, ArrayList<Dyn3012ReturnTiebaVo> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Dyn3012ReturnTiebaVo vo = list.get(position);
		// A result type of 0 labels the row 帖子 (post); every other value, including unexpected
		// ones, labels it 回复 (reply).
		return textRow(convertView, parent, vo.getTitle(), vo.getContent(), vo.getResultType() == 0 ? "帖子" : "回复");
	}
}
