/*
 * One comment row in GetServiceShopCommList: nickname, score, text and time, all strings with
 * getters only.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

/**
 * 一条服务评论
 */
public class CommListInfoVo {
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
