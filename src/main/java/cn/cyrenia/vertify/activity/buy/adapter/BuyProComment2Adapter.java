/*
 * Variant of the comment adapter for all reviews of one product: the title shows the reviewer's
 * name and rating word, and the description shows the text and creation time. scoreName is shared
 * with the parent class.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.cyrenia.mcd.vo.buy.BuyProCommentVo;

import java.util.ArrayList;

/**
 * 商品的全部评价
 */
public class BuyProComment2Adapter extends BuyProCommentAdapter {

	public BuyProComment2Adapter(Context context, ArrayList<BuyProCommentVo> list, boolean posted) {
		super(context, list, posted);
	}

	@Override
	protected void fill(BuyProCommentVo vo, TextView title, TextView desc) {
		title.setText(vo.getUserName() + "  " + scoreName(vo.getScore()));
		desc.setText(vo.getContent() + "  " + vo.getCreateTime());
	}

	/** 1好评 2中评 3差评 */
	public static String scoreName(int score) {
		// Scores outside 1 to 3, such as 0, give an empty label, leaving the name followed by two
		// spaces in the title.
		return score == 1 ? "好评" : score == 2 ? "中评" : score == 3 ? "差评" : "";
	}
}
