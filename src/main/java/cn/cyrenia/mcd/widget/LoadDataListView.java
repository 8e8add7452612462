/*
 * Stacks three children in one FrameLayout: a PullDownListView, a centered grey message view and a
 * progress spinner. show makes exactly one of them visible, so showList, showNull and showLoadData
 * switch between states, and the view starts in the loading state. Tapping the message view calls
 * the reload listener if one is set.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带空数据提示和加载状态的下拉列表：列表、提示文字（点击重试）、加载中三种状态
 */
public class LoadDataListView extends FrameLayout {
	private PullDownListView listView;
	private TextView nullView;
	private ProgressBar loadingView;
	private OnClickReloadListener reloadListener;

	public interface OnClickReloadListener {
		void onReload();
	}

	public LoadDataListView(Context context) {
		super(context);
		listView = new PullDownListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nullView = new TextView(context);
		nullView.setGravity(Gravity.CENTER);
		nullView.setTextColor(0xFF999999);
		nullView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reloadListener != null) {
					reloadListener.onReload();
				}
			}
		});
		addView(nullView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = new ProgressBar(context);
		// Added last, so it draws above the other two children, though show hides them anyway.
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		showLoadData();
	}

	public PullDownListView getListView() {
		return listView;
	}

	public void setOnClickReloadListener(OnClickReloadListener listener) {
		reloadListener = listener;
	}

	/**
	 * The text is set before switching, so it is already in place when the view appears.
	 */
	public void showNull(String msg) {
		nullView.setText(msg);
		show(nullView);
	}

	public void showList() {
		show(listView);
	}

	public void showLoadData() {
		show(loadingView);
	}

	private void show(View view) {
		listView.setVisibility(view == listView ? VISIBLE : GONE);
		nullView.setVisibility(view == nullView ? VISIBLE : GONE);
		loadingView.setVisibility(view == loadingView ? VISIBLE : GONE);
	}
}
