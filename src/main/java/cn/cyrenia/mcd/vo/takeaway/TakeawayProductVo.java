/*
 * Describes one product as the takeaway screens use it: ids, names, pictures, prices, stock and
 * sale-state flags, cart count, sales and rating figures, plus its comments and spec options as
 * lists. The same type serves as an order item in TakeawayCommitDetailVo and as a search match in
 * TakeawaySearchVo. It only stores and returns values. With serial warnings suppressed and no
 * serialVersionUID declared, Java serialization computes the id from the class shape, so adding or
 * removing a field makes older serialized copies unreadable.
 */
package cn.cyrenia.mcd.vo.takeaway;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家产品实体
 */
@SuppressWarnings("serial")
public class TakeawayProductVo extends BaseReturnVo implements Serializable
{
	/**
	 * shopCartId and shopcartId are two independent fields with their own accessors; setting one
	 * leaves the other null, so readers must use the spelling the filler used.
	 */
	private String shopCartId;
	private String shopcartId;
	private String categoryName;//分类名称
	private String productId;//商品Id
	private String standardId;//规格id
	private String standardValueId;//规格值Id
	private String productName;//商品名称	
	private String detailPicUrl; //详细页面的图片路径
	private String stock;//库存
	/**
	 * price and productPrice are separate; neither is copied into the other, so a screen reading
	 * one will not see a value stored in the other.
	 */
	private String price;	//商品价格
	private String productPrice;	//商品价格
    private String soldTime;	//售卖时间
    private String week;			//售卖星期
    private String priceSign;		//价格符号
    /**
     * An int, so it reads 0 when never set, unlike the String fields, which stay null.
     */
    private int shopCartCount;		//商品购物车的数量
    private String markType;	//NEW_TAG-新产品标记, RECOM_TAG-推荐标记
    private String isSoldOut;	// 是否售罄
    private String isSoldTime;
    private String isRest;
    /**
     * prePicUrl and productPic are likewise separate fields with no link between them.
     */
    private String prePicUrl;		//商品预览图
    private String productPic;		//商品预览图
    private String hotLevel;	// 热度
	private String likeCount;	// 点赞数
	private String discount;		//折扣
	private String originalPrice;		//商品原价
	/**
	 * A string flag whose values are not fixed here; pair it with standardList, which carries the
	 * TakeawayStandardVo entries.
	 */
	private String haveStandard;		//是否有规格
	private String reduceMsg;//减免信息
	private String monthSale;//月销量
	private String totalMonthSale;//销售总量
	private String standardStr;//规格的文字介绍：默认规格，大规格，小规格
	/**
	 * Same "0"/"1" convention as isSupportSelfTake in TakeawayCommitDetailVo, but kept per
	 * product.
	 */
	private String selfTakeType;	 	// 是否支持自己取货  0：不支持 1：支持 
	private String startPrice;	// 起送价
	
    /**
     * Starts false; set to true on filler items added only to pad a grid, so code walking a
     * product list can tell them from real products.
     */
    private boolean isEmptyData = false;	// 是否是Gridview 填充的空白数据
    
    private String deliveryPrice;		// 配送费
    
	/**
	 * goodRate is declared further down beside the comment fields; Java allows accessors before
	 * the field.
	 */
	public String getGoodRate()
	{
		return goodRate;
	}

	public void setGoodRate(String goodRate)
	{
		this.goodRate = goodRate;
	}

	private String commType;   //0:普通评论 1:重要评论 
	private String productNumber;//商品货号
	private String goodRate;//好评率
	private String mainPara;//性能参数
	
	/**
	 * Both lists are stored by reference and stay null until their setters run, so check for null
	 * before iterating.
	 */
	private ArrayList<CommListInfoVo> commLists;
	private ArrayList<TakeawayStandardVo> standardList;
	
	public String getWeek()
	{
		return week;
	}

	public void setWeek(String week)
	{
		this.week = week;
	}

	public String getSoldTime()
	{
		return soldTime;
	}

	public void setSoldTime(String soldTime)
	{
		this.soldTime = soldTime;
	}

	public String getPriceSign()
	{
		return priceSign;
	}

	public void setPriceSign(String priceSign)
	{
		this.priceSign = priceSign;
	}

	public String getStock()
	{
		return stock;
	}

	public void setStock(String stock)
	{
		this.stock = stock;
	}

	public String getStandardId()
	{
		return standardId;
	}

	public void setStandardId(String standardId)
	{
		this.standardId = standardId;
	}

	public String getStandardValueId()
	{
		return standardValueId;
	}

	public void setStandardValueId(String standardValueId)
	{
		this.standardValueId = standardValueId;
	}

	public String getIsRest()
	{
		return isRest;
	}

	public void setIsRest(String isRest)
	{
		this.isRest = isRest;
	}

	public String getShopcartId()
	{
		return shopcartId;
	}

	public void setShopcartId(String shopcartId)
	{
		this.shopcartId = shopcartId;
	}

	public String getShopCartId()
	{
		return shopCartId;
	}

	public void setShopCartId(String shopCartId)
	{
		this.shopCartId = shopCartId;
	}

	/**
	 * Returns the primitive count; 0 means either none in the cart or never set, since both read
	 * the same.
	 */
	public int getShopCartCount()
	{
		return shopCartCount;
	}

	public void setShopCartCount(int shopCartCount)
	{
		this.shopCartCount = shopCartCount;
	}

	public String getReduceMsg()
	{
		return reduceMsg;
	}

	public void setReduceMsg(String reduceMsg)
	{
		this.reduceMsg = reduceMsg;
	}

	public String getSelfTakeType()
	{
		return selfTakeType;
	}

	public void setSelfTakeType(String selfTakeType)
	{
		this.selfTakeType = selfTakeType;
	}

	public String getDeliveryPrice()
	{
		return deliveryPrice;
	}

	public void setDeliveryPrice(String deliveryPrice)
	{
		this.deliveryPrice = deliveryPrice;
	}

	public String getStartPrice()
	{
		return startPrice;
	}

	public void setStartPrice(String startPrice)
	{
		this.startPrice = startPrice;
	}

	/**
	 * Named isEmptyData/setEmptyData, so bean tools expose the property as emptyData, not
	 * isEmptyData.
	 */
	public boolean isEmptyData()
	{
		return isEmptyData;
	}

	public void setEmptyData(boolean isEmptyData)
	{
		this.isEmptyData = isEmptyData;
	}

	public String getCommType()
	{
		return commType;
	}

	public void setCommType(String commType)
	{
		this.commType = commType;
	}

	public String getProductNumber()
	{
		return productNumber;
	}

	public void setProductNumber(String productNumber)
	{
		this.productNumber = productNumber;
	}

	
	public String getDetailPicUrl()
	{
		return detailPicUrl;
	}

	public String getMonthSale()
	{
		return monthSale;
	}

	public void setMonthSale(String monthSale)
	{
		this.monthSale = monthSale;
	}

	public void setDetailPicUrl(String detailPicUrl)
	{
		this.detailPicUrl = detailPicUrl;
	}

	public String getMainPara()
	{
		return mainPara;
	}

	public void setMainPara(String mainPara)
	{
		this.mainPara = mainPara;
	}

	/**
	 * Hands back the stored CommListInfoVo list itself, so edits by the caller change this
	 * product's comments.
	 */
	public ArrayList<CommListInfoVo> getCommLists()
	{
		return commLists;
	}

	public void setCommLists(ArrayList<CommListInfoVo> commLists)
	{
		this.commLists = commLists;
	}

	public String getProductPic()
	{
		return productPic;
	}

	public void setProductPic(String productPic)
	{
		this.productPic = productPic;
	}

	public String getProductPrice()
	{
		return productPrice;
	}

	public void setProductPrice(String productPrice)
	{
		this.productPrice = productPrice;
	}

	public String getStandardStr()
	{
		return standardStr;
	}

	public void setStandardStr(String standardStr)
	{
		this.standardStr = standardStr;
	}

	public String getTotalMonthSale()
	{
		return totalMonthSale;
	}

	public void setTotalMonthSale(String totalMonthSale)
	{
		this.totalMonthSale = totalMonthSale;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getPrePicUrl()
	{
		return prePicUrl;
	}

	public void setPrePicUrl(String prePicUrl)
	{
		this.prePicUrl = prePicUrl;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public String getHotLevel()
	{
		return hotLevel;
	}

	public void setHotLevel(String hotLevel)
	{
		this.hotLevel = hotLevel;
	}

	public String getMarkType()
	{
		return markType;
	}

	public void setMarkType(String markType)
	{
		this.markType = markType;
	}

	/**
	 * isSoldOut, isSoldTime and isRest are strings, not booleans; their values are not fixed by
	 * this class, so compare against whatever the supplier sends.
	 */
	public String getIsSoldOut()
	{
		return isSoldOut;
	}

	public void setIsSoldOut(String isSoldOut)
	{
		this.isSoldOut = isSoldOut;
	}

	public String getIsSoldTime()
	{
		return isSoldTime;
	}

	public void setIsSoldTime(String isSoldTime)
	{
		this.isSoldTime = isSoldTime;
	}

	public String getLikeCount()
	{
		return likeCount;
	}

	public void setLikeCount(String likeCount)
	{
		this.likeCount = likeCount;
	}

	public String getDiscount()
	{
		return discount;
	}

	public void setDiscount(String discount)
	{
		this.discount = discount;
	}

	public String getOriginalPrice()
	{
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice)
	{
		this.originalPrice = originalPrice;
	}

	public String getHaveStandard()
	{
		return haveStandard;
	}

	public void setHaveStandard(String haveStandard)
	{
		this.haveStandard = haveStandard;
	}

	/**
	 * Returns the stored list itself, or null if setStandardList was never called.
	 */
	public ArrayList<TakeawayStandardVo> getStandardList()
	{
		return standardList;
	}

	public void setStandardList(ArrayList<TakeawayStandardVo> standardList)
	{
		this.standardList = standardList;
	}

}
