/*
 * A news list entry with title, summary, time and an int count; only id can be changed after
 * loading.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

/**
 * 动态(资讯)列表项，收藏列表中id为收藏id、newsId为资讯id
 */
public class DynMsgListReturnVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String newsId;
	private String title;
	private String summary;
	private String time;
	/**
	 * A primitive int, so a missing count reads as 0.
	 */
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsId() {
		return newsId;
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

	public int getCount() {
		return count;
	}
}
