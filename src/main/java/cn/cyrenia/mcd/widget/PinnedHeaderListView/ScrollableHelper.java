/*
 * Declares how a content page hands over its scrolling view to a host.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.view.View;

/**
 * 可滚动头部的页面与其内容页之间的约定
 */
public class ScrollableHelper {

	/** 内容页交出自己可滚动的控件 */
	public interface ScrollableContainer {
		View getScrollableView();
	}
}
