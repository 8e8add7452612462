package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.app.Fragment;

/**
 * ScrollableLayout里的内容页
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
