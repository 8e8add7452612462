/*
 * Adds a footer whose visibility shows whether more rows remain. The footer is created and
 * attached lazily on the first onFootNodata call, and after that it is only shown or hidden.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滚动到底部加载更多的列表(加载由使用者的OnScrollListener发起)；还有更多数据时底部显示"正在加载更多..."
 */
public class PullDownListViewAutoLoad extends ListView {

	private TextView footView;

	public PullDownListViewAutoLoad(Context context) {
		super(context);
	}

	public PullDownListViewAutoLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param total 总条数
	 * @param loaded 已加载条数
	 */
	public void onFootNodata(int total, int loaded) {
		// Created once. Later calls reuse it, so repeated calls never attach a second footer.
		if (footView == null) {
			footView = new TextView(getContext());
			footView.setGravity(Gravity.CENTER);
			footView.setPadding(0, 20, 0, 20);
			footView.setTextColor(Color.GRAY);
			footView.setText("正在加载更多...");
			addFooterView(footView, null, false);
		}
		// Example: total 30 and loaded 20 show the footer; total 20 and loaded 20 hide it.
		footView.setVisibility(total > loaded ? VISIBLE : GONE);
	}
}
