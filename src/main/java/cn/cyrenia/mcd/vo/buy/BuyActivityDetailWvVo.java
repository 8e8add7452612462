/*
 * The activity tied to a feed item: its id, type and title, all strings with getters only.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 动态对应的活动
 */
public class BuyActivityDetailWvVo {
	private String activeId;
	private String activeType;
	private String activeTitle;

	public String getActiveId() {
		return activeId;
	}

	public String getActiveType() {
		return activeType;
	}

	public String getActiveTitle() {
		return activeTitle;
	}
}
