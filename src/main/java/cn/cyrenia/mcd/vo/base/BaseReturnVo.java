/*
 * Base for list items that also carry the list's total count; the search result classes extend it
 * and inherit count with its getter and setter.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 列表项的基类：count为列表的总条数
 */
public class BaseReturnVo implements Serializable {
	/**
	 * A primitive int, so a missing count reads as 0.
	 */
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
