/*
 * A LinearLayout whose only addition is to force vertical orientation when the framework inflates
 * it from XML attributes.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 店铺页的竖直布局：头部在上，内容页（ScrollAbleFragment）在下
 */
public class ScrollableLayout extends LinearLayout {

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
