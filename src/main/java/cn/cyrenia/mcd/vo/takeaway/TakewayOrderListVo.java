/*
 * One row in the takeaway order list: shop, totals, status, type, comment flag and a product
 * preview, a lighter counterpart of TakewayOrderDetailVo that shares its status and type fields.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

/**
 * 外卖订单列表实体
 */
public class TakewayOrderListVo
{
	private String orderId;
	private String shopId;
	private String shopName;
	/**
	 * totalNumber and orderPrice are strings stored as received, not summed from productList.
	 */
	private String totalNumber;
	private String orderPrice;
	private String orderStatus;
	private String type;
	private String isComm;
	private ArrayList<TakeawayProductVo> productList;	//订单商品，数量为productNumber

	public String getOrderId()
	{
		return orderId;
	}

	public String getShopId()
	{
		return shopId;
	}

	public String getShopName()
	{
		return shopName;
	}

	public String getTotalNumber()
	{
		return totalNumber;
	}

	public String getOrderPrice()
	{
		return orderPrice;
	}

	public String getOrderStatus()
	{
		return orderStatus;
	}

	public String getType()
	{
		return type;
	}

	public String getIsComm()
	{
		return isComm;
	}

	public ArrayList<TakeawayProductVo> getProductList()
	{
		return productList;
	}
}
