/*
 * One topic with author, text and time, and its replies as TCommentVo entries.
 */
package cn.cyrenia.mcd.vo.tieba;

import java.util.ArrayList;

/**
 * 贴吧：主题帖
 */
public class TTopicVo {
	private String topicId;
	private String userId;
	private String nickName;
	private String title;
	private String content;
	private String time;
	/**
	 * commentNum is a primitive int that reads 0 when unset; it is stored apart from commentList
	 * rather than taken from the list's size.
	 */
	private int commentNum;
	private ArrayList<TCommentVo> commentList;

	public String getTopicId() {
		return topicId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public ArrayList<TCommentVo> getCommentList() {
		return commentList;
	}
}
