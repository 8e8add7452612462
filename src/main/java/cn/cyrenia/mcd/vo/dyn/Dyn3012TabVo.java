/*
 * A search result tab: its display name and an int tab type.
 */
package cn.cyrenia.mcd.vo.dyn;

/**
 * 搜索结果的tab
 */
public class Dyn3012TabVo {
	private String tabName;
	private int tabType;

	public String getTabName() {
		return tabName;
	}

	public int getTabType() {
		return tabType;
	}
}
