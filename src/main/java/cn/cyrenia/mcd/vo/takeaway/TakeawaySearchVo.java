/*
 * Holds one shop returned by a takeaway search: id, name, logo and picture, scores, sales counts,
 * start and delivery prices, self-take flags, fastest delivery time, distance, offer texts and the
 * matching TakeawayProductVo items. It only stores and returns values, with numbers kept as
 * strings and both lists held by reference.
 */
package cn.cyrenia.mcd.vo.takeaway;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.ArrayList;

/**
 * 外卖搜索结果实体
 */
@SuppressWarnings("serial")
public class TakeawaySearchVo extends BaseReturnVo
{
	private String shopId;	//商家Id
	private String shopName;	//商家名称
	private String logoUrl;	//商家logo
	private String shopPic;	//商家图片
	private String tag;		//商家辅营类型
	private String commScore;//商家综合评分
	private String shopSoldCount;//月销量
	/**
	 * Prices are strings as supplied; parse them before comparing or adding.
	 */
	private String startPrice;//起送价格
	private String reduce;//减多少钱
	private String totalScore;//总评分
	private String totalMonthSale;//总售出
	private String deliveryPrice;// 配送费
	/**
	 * selfTakeType and SupportTake are separate fields; setting one does not fill the other.
	 */
	private String selfTakeType;	 	// 是否支持自己取货  0：不支持 1：支持 
	private String stockTime; //最快送货时间
	/**
	 * Each element is one offer text; the list stays null until setReduceList is called.
	 */
	private ArrayList<String> reduceList;//满减列表
	
	/**
	 * The field name starts upper case, but bean tools see getSupportTake/setSupportTake, so the
	 * property is supportTake.
	 */
	private String SupportTake;
	private String distance;
	
	/**
	 * Uses the same TakeawayProductVo type as TakeawayCommitDetailVo.productList.
	 */
	private ArrayList<TakeawayProductVo> productList;
	
	public String getSelfTakeType()
	{
		return selfTakeType;
	}

	public void setSelfTakeType(String selfTakeType)
	{
		this.selfTakeType = selfTakeType;
	}

	public String getShopId()
	{
		return shopId;
	}

	public void setShopId(String shopId)
	{
		this.shopId = shopId;
	}

	public String getLogoUrl()
	{
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl)
	{
		this.logoUrl = logoUrl;
	}

	public String getTotalScore()
	{
		return totalScore;
	}

	public void setTotalScore(String totalScore)
	{
		this.totalScore = totalScore;
	}

	public String getTotalMonthSale()
	{
		return totalMonthSale;
	}

	public void setTotalMonthSale(String totalMonthSale)
	{
		this.totalMonthSale = totalMonthSale;
	}

	public String getShopPic()
	{
		return shopPic;
	}

	public String getReduce()
	{
		return reduce;
	}

	public void setReduce(String reduce)
	{
		this.reduce = reduce;
	}

	public void setShopPic(String shopPic)
	{
		this.shopPic = shopPic;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getShopName()
	{
		return shopName;
	}

	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}

	public String getCommScore()
	{
		return commScore;
	}

	public void setCommScore(String commScore)
	{
		this.commScore = commScore;
	}

	public String getShopSoldCount()
	{
		return shopSoldCount;
	}

	public void setShopSoldCount(String shopSoldCount)
	{
		this.shopSoldCount = shopSoldCount;
	}

	public String getStartPrice()
	{
		return startPrice;
	}

	public void setStartPrice(String startPrice)
	{
		this.startPrice = startPrice;
	}

	public String getDeliveryPrice()
	{
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice)
	{
		this.deliveryPrice = deliveryPrice;
	}

	public ArrayList<String> getReduceList()
	{
		return reduceList;
	}

	public void setReduceList(ArrayList<String> reduceList)
	{
		this.reduceList = reduceList;
	}

	public String getSupportTake()
	{
		return SupportTake;
	}

	/**
	 * No this. is needed: the parameter is lower case supportTake, so SupportTake can only mean
	 * the field.
	 */
	public void setSupportTake(String supportTake)
	{
		SupportTake = supportTake;
	}

	public String getStockTime()
	{
		return stockTime;
	}

	public void setStockTime(String stockTime)
	{
		this.stockTime = stockTime;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public ArrayList<TakeawayProductVo> getProductList()
	{
		return productList;
	}

	/**
	 * Keeps the given list itself; changes the caller makes afterwards show up through
	 * getProductList.
	 */
	public void setProductList(ArrayList<TakeawayProductVo> productList)
	{
		this.productList = productList;
	}

    
}
