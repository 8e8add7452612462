/*
 * Five string fields with getters and no setters; price is held as text, so any arithmetic needs
 * parsing by the caller, and unset fields read as null.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 可购买的订阅项目
 */
public class PaySourceOrderItemVo {
	private String id;
	private String name;
	private String subtitle;
	private String price;
	private String sourceType;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getPrice() {
		return price;
	}

	public String getSourceType() {
		return sourceType;
	}
}
