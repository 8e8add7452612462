/*
 * A news hit in search results with an int id, title, summary and time, plus the total count
 * inherited from BaseReturnVo.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 搜索结果：资讯
 */
public class Dyn3012ReturnNewsVo extends BaseReturnVo {
	/**
	 * An int here, while the other result kinds use string ids.
	 */
	private int id;
	private String title;
	private String summary;
	private String time;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getTime() {
		return time;
	}
}
