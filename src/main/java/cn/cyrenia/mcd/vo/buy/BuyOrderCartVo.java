/*
 * Per-shop settlement entry built when an order is submitted: shop id, payment type, remark and
 * chosen activity items, all fixed by the constructor.
 */
package cn.cyrenia.mcd.vo.buy;

import java.util.ArrayList;

/**
 * 提交订单时每个店铺的结算信息(carts数组的元素)
 */
public class BuyOrderCartVo {
	private String shopId;
	private String payType;
	private String remark;
	private ArrayList<BuyTempOrderActivityItemVo> activeItem;

	public BuyOrderCartVo(String shopId, String payType, String remark, ArrayList<BuyTempOrderActivityItemVo> activeItem) {
		this.shopId = shopId;
		this.payType = payType;
		this.remark = remark;
		// Stores the caller's list reference without copying, so later changes to that list show
		// up here.
		this.activeItem = activeItem;
	}

	public String getPayType() {
		return payType;
	}
}
