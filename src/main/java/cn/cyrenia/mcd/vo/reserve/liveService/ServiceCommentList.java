/*
 * Holds the same four string fields as CommListInfoVo but as a distinct type, so the two cannot be
 * swapped.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

/**
 * 服务详情中的评论
 */
public class ServiceCommentList {
	private String nickName;
	private String commScore;
	private String content;
	private String createTime;

	public String getNickName() {
		return nickName;
	}

	public String getCommScore() {
		return commScore;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
