/*
 * Holds what the takeaway order confirmation step shows: shop name, address, distance and
 * location, fees, discounts and the total, service and payment flags, item count, protocol text,
 * the TakeawayProductVo items being ordered and the TakeawayDeliveryTimeVo choices. It only stores
 * and returns values and computes or checks nothing, so totalPrice is whatever the supplier set,
 * not a sum of the other amounts. Flags are "0"/"1" strings, and both lists are kept by reference.
 */
package cn.cyrenia.mcd.vo.takeaway;

import cn.cyrenia.mcd.vo.base.BaseVo;

import java.util.ArrayList;

/**
 * 外卖提交订单详情实体
 */
@SuppressWarnings("serial")
public class TakeawayCommitDetailVo extends BaseVo
{
	private String shopName;			//商家名称
	private String shopAddress;			//商家地址
	private String distance;			//距离
    /**
     * Amounts are strings as supplied, with no currency or scale fixed here; parse them before any
     * arithmetic.
     */
    private String deliveryPrice;		// 配送费
	private String preferencePrice;		// 优惠
    private String totalPrice;			// 合计金额
    /**
     * Flags stay null until set, so test with "1".equals(value) rather than value.equals("1") to
     * avoid a NullPointerException.
     */
    private String isSupportSelfTake;	// 是否支持自己取货  0：不支持 1：支持
    private String reducePrice;			// 满减信息
    private String newUserReduce;		// 新用户立减
    private String fastDeliveryTime;	// 快速送达(分钟)
    private String packageFee;			// 包装费
    private String isSupportTicket;		// 是否支持优惠券  0：不支持 1：支持
    private String couponCount;		// 优惠券数量
    /**
     * Both coordinates share this one string; how they are separated is decided by whoever fills
     * it.
     */
    private String shopLocation; //商家经纬度
    private String pickUserPhone;  //自提门店商家配置的电话
    /**
     * A count kept as text, separate from productList; nothing here checks it against that list's
     * size.
     */
    private String proSumCount;//商品数量
    private String protocol;//协议
    
    private ArrayList<TakeawayProductVo> productList;	// 商品列表
    
    /**
     * Each entry is one day holding its own hour slots, so picking a time means choosing a day and
     * then one of its hourTime items.
     */
    private ArrayList<TakeawayDeliveryTimeVo> deliveryTime;//配送时间
    
	/**
	 * The field keeps the haveWexinPay spelling and its accessors follow it, so any key mapping by
	 * bean name must use that spelling too.
	 */
	private String haveWexinPay;  //微信支付		1:有		0:否
	private String haveAlipay; //支付宝	1:有		0:否
	private String haveCod;//货到付款	1:有		0:否
	
	public String getPreferencePrice()
	{
		return preferencePrice;
	}

	public void setPreferencePrice(String preferencePrice)
	{
		this.preferencePrice = preferencePrice;
	}

	public String getProtocol()
	{
		return protocol;
	}

	public void setProtocol(String protocol)
	{
		this.protocol = protocol;
	}

	public String getProSumCount()
	{
		return proSumCount;
	}

	public void setProSumCount(String proSumCount)
	{
		this.proSumCount = proSumCount;
	}

	public String getCouponCount()
	{
		return couponCount;
	}

	public void setCouponCount(String couponCount)
	{
		this.couponCount = couponCount;
	}

	public String getShopLocation()
	{
		return shopLocation;
	}

	public void setShopLocation(String shopLocation)
	{
		this.shopLocation = shopLocation;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public String getPickUserPhone()
	{
		return pickUserPhone;
	}

	public void setPickUserPhone(String pickUserPhone)
	{
		this.pickUserPhone = pickUserPhone;
	}

	public String getShopAddress()
	{
		return shopAddress;
	}

	public void setShopAddress(String shopAddress)
	{
		this.shopAddress = shopAddress;
	}

	public String getFastDeliveryTime()
	{
		return fastDeliveryTime;
	}

	public void setFastDeliveryTime(String fastDeliveryTime)
	{
		this.fastDeliveryTime = fastDeliveryTime;
	}

	public String getShopName()
	{
		return shopName;
	}

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	public String getPackageFee()
	{
		return packageFee;
	}

	public void setPackageFee(String packageFee)
	{
		this.packageFee = packageFee;
	}

	public String getNewUserReduce()
	{
		return newUserReduce;
	}

	public void setNewUserReduce(String newUserReduce)
	{
		this.newUserReduce = newUserReduce;
	}

	public String getReducePrice()
	{
		return reducePrice;
	}

	public void setReducePrice(String reducePrice)
	{
		this.reducePrice = reducePrice;
	}

	public String getIsSupportSelfTake()
	{
		return isSupportSelfTake;
	}

	public void setIsSupportSelfTake(String isSupportSelfTake)
	{
		this.isSupportSelfTake = isSupportSelfTake;
	}

	public String getDeliveryPrice()
	{
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice)
	{
		this.deliveryPrice = deliveryPrice;
	}

	public String getTotalPrice()
	{
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	public String getIsSupportTicket()
	{
		return isSupportTicket;
	}

	public void setIsSupportTicket(String isSupportTicket)
	{
		this.isSupportTicket = isSupportTicket;
	}

	public String getHaveWexinPay()
	{
		return haveWexinPay;
	}

	public void setHaveWexinPay(String haveWexinPay)
	{
		this.haveWexinPay = haveWexinPay;
	}

	public String getHaveAlipay()
	{
		return haveAlipay;
	}

	public void setHaveAlipay(String haveAlipay)
	{
		this.haveAlipay = haveAlipay;
	}

	public String getHaveCod()
	{
		return haveCod;
	}

	public void setHaveCod(String haveCod)
	{
		this.haveCod = haveCod;
	}

	public ArrayList<TakeawayProductVo> getProductList()
	{
		return productList;
	}

	/**
	 * Stores the caller's list itself; getProductList hands back that same instance, so changes
	 * made through either are shared.
	 */
	public void setProductList(ArrayList<TakeawayProductVo> productList)
	{
		this.productList = productList;
	}

	public ArrayList<TakeawayDeliveryTimeVo> getDeliveryTime()
	{
		return deliveryTime;
	}

	/**
	 * Like setProductList, keeps the given list rather than a copy; passing null clears the
	 * delivery choices.
	 */
	public void setDeliveryTime(ArrayList<TakeawayDeliveryTimeVo> deliveryTime)
	{
		this.deliveryTime = deliveryTime;
	}

    
}
