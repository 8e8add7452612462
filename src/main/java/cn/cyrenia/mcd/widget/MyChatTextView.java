/*
 * TextView that can take a solid rounded background in a given color.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 聊天中带底色的按钮文字（如“发送”）
 */
public class MyChatTextView extends TextView {
	public static final int ARRORPOS_NONE = 0;

	public MyChatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角底色；arrowPos为气泡箭头位置，ARRORPOS_NONE不画箭头 */
	public void setBgColor(int color, int arrowPos) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// The radius is 6dp in pixels, for example 18px at density 3.
		bg.setCornerRadius(6 * getResources().getDisplayMetrics().density);
		// Replaces any background set earlier.
		setBackgroundDrawable(bg);
	}
}
