/*
 * LinearLayout that forwards every size change, with the new and old width and height, to one
 * optional listener.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸改变（如弹出软键盘）时通知监听者的LinearLayout
 */
public class MyResizeLinearLayout extends LinearLayout {
	private OnResizeListener listener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public MyResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// super runs first for layout bookkeeping, and the listener is skipped while none is set.
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null)
			listener.OnResize(w, h, oldw, oldh);
	}
}
