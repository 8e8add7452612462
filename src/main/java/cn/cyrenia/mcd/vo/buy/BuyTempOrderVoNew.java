/*
 * Temporary order for one shop: shop id and name, total price, postage, remark, an online payment
 * flag and its activities. Remark and the online payment flag are the only fields with setters.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 临时订单(每个店铺一单)
 */
public class BuyTempOrderVoNew {
	private String shopId;
	private String shopName;
	private String totalPrice;
	private String postage;
	private String remark;
	/**
	 * A string flag, so callers compare it as text.
	 */
	private String isSelPayOnLine;
	private ArrayList<BuyTempActiveItemVo> activeItem;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getPostage() {
		return postage;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsSelPayOnLine() {
		return isSelPayOnLine;
	}

	public void setIsSelPayOnLine(String isSelPayOnLine) {
		this.isSelPayOnLine = isSelPayOnLine;
	}

	/**
	 * Returns the stored list, so edits to its items change this order.
	 */
	public ArrayList<BuyTempActiveItemVo> getActiveItem() {
		return activeItem;
	}
}
