/*
 * One reply with its own id and the topicId of its topic, so a reply listed alone as a message can
 * still be traced back to its topic.
 */
package cn.cyrenia.mcd.vo.tieba;

/**
 * 贴吧：回复(评论)，也是贴吧消息的一条
 */
public class TCommentVo {
	private String commentId;
	private String topicId;
	private String nickName;
	private String content;
	private String time;

	public String getCommentId() {
		return commentId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
