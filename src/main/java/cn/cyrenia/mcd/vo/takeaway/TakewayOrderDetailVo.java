/*
 * A full takeaway order for the detail screen: status and refund state, times, shop and delivery
 * person, fee breakdown, customer contact, service-account contact and the product list. Every
 * field is read-only through a getter and every value except the list is a string, so fees and
 * totals must be parsed before any arithmetic; nothing here recomputes totalPrice from its parts.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

/**
 * 外卖订单详情实体
 */
public class TakewayOrderDetailVo
{
	private String orderStatus;
	private String type;
	private String refundStatus;
	private String canRefund;
	/**
	 * orderTime, reachTime, latestTakeTime and createTime are all strings, so their format comes
	 * from the data and comparing them needs parsing.
	 */
	private String orderTime;
	private String reachTime;
	private String shopAddress;
	private String distance;
	private String latestTakeTime;
	private String deliveryName;
	private String deliveryStar;
	private String deliveryPhone;
	private String deliveryPicUrl;
	private String isMerchantDelivery;
	private String isComm;
	private String shopId;
	private String shopName;
	private String shopLocation;
	private String shopPhone;
	/**
	 * The fee parts are separate strings for package fee, delivery price, reduction, new-user
	 * reduction and coupon; totalPreferential and totalPrice arrive ready-made rather than being
	 * summed here.
	 */
	private String packageFee;
	private String deliveryPrice;
	private String reducePrice;
	private String newUserReduce;
	private String couponPrice;
	private String tablewareNum;
	private String remark;
	private String totalPreferential;
	private String totalPrice;
	/**
	 * Service-account fields for open state, id, head picture, JID user name and nickname, all
	 * strings.
	 */
	private String serviceOpenState;
	private String serviceId;
	private String serviceHeadFace;
	private String serviceJIDUserName;
	private String serviceUserNickName;
	private String deliveryAddress;
	private String contactPerson;
	/**
	 * sex is kept as a string exactly as received; no mapping to labels happens here.
	 */
	private String sex;
	private String contactPhone;
	private String orderNumber;
	private String createTime;
	private String payType;
	/**
	 * Uses TakeawayProductVo, the same type as TakewayOrderListVo's list, but the two lists take
	 * their quantity from different fields, so shared code must read the right one.
	 */
	private ArrayList<TakeawayProductVo> productList;	//订单商品，数量为count

	public String getOrderStatus()
	{
		return orderStatus;
	}

	public String getType()
	{
		return type;
	}

	public String getRefundStatus()
	{
		return refundStatus;
	}

	public String getCanRefund()
	{
		return canRefund;
	}

	public String getOrderTime()
	{
		return orderTime;
	}

	public String getReachTime()
	{
		return reachTime;
	}

	public String getShopAddress()
	{
		return shopAddress;
	}

	public String getDistance()
	{
		return distance;
	}

	public String getLatestTakeTime()
	{
		return latestTakeTime;
	}

	public String getDeliveryName()
	{
		return deliveryName;
	}

	public String getDeliveryStar()
	{
		return deliveryStar;
	}

	public String getDeliveryPhone()
	{
		return deliveryPhone;
	}

	public String getDeliveryPicUrl()
	{
		return deliveryPicUrl;
	}

	public String getIsMerchantDelivery()
	{
		return isMerchantDelivery;
	}

	public String getIsComm()
	{
		return isComm;
	}

	public String getShopId()
	{
		return shopId;
	}

	public String getShopName()
	{
		return shopName;
	}

	public String getShopLocation()
	{
		return shopLocation;
	}

	public String getShopPhone()
	{
		return shopPhone;
	}

	public String getPackageFee()
	{
		return packageFee;
	}

	public String getDeliveryPrice()
	{
		return deliveryPrice;
	}

	public String getReducePrice()
	{
		return reducePrice;
	}

	public String getNewUserReduce()
	{
		return newUserReduce;
	}

	public String getCouponPrice()
	{
		return couponPrice;
	}

	public String getTablewareNum()
	{
		return tablewareNum;
	}

	public String getRemark()
	{
		return remark;
	}

	public String getTotalPreferential()
	{
		return totalPreferential;
	}

	public String getTotalPrice()
	{
		return totalPrice;
	}

	public String getServiceOpenState()
	{
		return serviceOpenState;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public String getServiceHeadFace()
	{
		return serviceHeadFace;
	}

	public String getServiceJIDUserName()
	{
		return serviceJIDUserName;
	}

	public String getServiceUserNickName()
	{
		return serviceUserNickName;
	}

	public String getDeliveryAddress()
	{
		return deliveryAddress;
	}

	public String getContactPerson()
	{
		return contactPerson;
	}

	public String getSex()
	{
		return sex;
	}

	public String getContactPhone()
	{
		return contactPhone;
	}

	public String getOrderNumber()
	{
		return orderNumber;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public String getPayType()
	{
		return payType;
	}

	public ArrayList<TakeawayProductVo> getProductList()
	{
		return productList;
	}
}
