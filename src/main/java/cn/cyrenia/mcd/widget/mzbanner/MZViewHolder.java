/*
 * A carousel page first builds its view, then has data bound at a position.
 */
package cn.cyrenia.mcd.widget.mzbanner;

import android.content.Context;
import android.view.View;

/**
 * 轮播的一页：创建页面并绑定数据
 */
public interface MZViewHolder<T> {

	View createView(Context context);

	void onBind(Context context, int position, T data);
}
