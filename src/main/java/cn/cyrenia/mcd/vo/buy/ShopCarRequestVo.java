/*
 * Settlement request for one shop: its id, the selected cart ids in one string and the activity
 * entries chosen for them, all settable.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 结算请求：一个店铺所选的购物车商品
 */
public class ShopCarRequestVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shopId;
	/**
	 * All selected cart ids share a single string; the format is set by whoever fills it.
	 */
	private String carIds;
	private ArrayList<BuyTempOrderActivityItemVo> activeItem;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getCarIds() {
		return carIds;
	}

	public void setCarIds(String carIds) {
		this.carIds = carIds;
	}

	public ArrayList<BuyTempOrderActivityItemVo> getActiveItem() {
		return activeItem;
	}

	public void setActiveItem(ArrayList<BuyTempOrderActivityItemVo> activeItem) {
		// Stores the reference, so the caller's list and this request share later changes.
		this.activeItem = activeItem;
	}
}
