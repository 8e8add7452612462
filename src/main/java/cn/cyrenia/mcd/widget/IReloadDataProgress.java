/*
 * Callback that LoadDataProgress runs when its error layer is tapped.
 */
package cn.cyrenia.mcd.widget;

/**
 * 加载失败后点击重新加载
 */
public interface IReloadDataProgress {
	void reloadData();
}
