/*
 * A product review: ids, product name, an int score, the text, author, reply and creation time,
 * all with getters only.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 商品评价
 */
public class BuyProCommentVo {
	private String id;
	private String productId;
	private String productName;
	/**
	 * A primitive int, so an absent score reads as 0.
	 */
	private int score;
	private String content;
	private String userName;
	/**
	 * Stays null when the response has no reply.
	 */
	private String reply;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getUserName() {
		return userName;
	}

	public String getReply() {
		return reply;
	}

	public String getCreateTime() {
		return createTime;
	}
}
