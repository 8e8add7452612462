/*
 * A tieba hit in search results, a topic or a reply: an int result type, the tieba, topic and
 * comment ids, a title and content, plus the inherited total count.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 搜索结果：贴吧的帖子或回复
 */
public class Dyn3012ReturnTiebaVo extends BaseReturnVo {
	/**
	 * A primitive int, so an absent type reads as 0.
	 */
	private int resultType;
	private String tiebaId;
	private String topicId;
	private String commentId;
	private String title;
	private String content;

	public int getResultType() {
		return resultType;
	}

	public String getTiebaId() {
		return tiebaId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
