/*
 * Describes one spec entry of a service item: two IDs, a service type, the spec text, two prices
 * and a picture URL, all strings stored unchanged by plain setters.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

/**
 * 商品规格
 */
public class RegularList {
	/**
	 * shopRegularId and homeRegularId are separate fields set independently, so an entry may carry
	 * one, both or neither.
	 */
	private String shopRegularId;
	private String homeRegularId;
	private String serviceType;//服务类型
	private String regularContent;//规格内容
	/**
	 * Both prices are kept as text. Nothing here parses them or checks which one applies.
	 */
	private String shopPrice;//商场价
	private String homePrice;//家庭价
	private String regularPicUrl;

	public String getShopRegularId() {
		return shopRegularId;
	}

	public void setShopRegularId(String shopRegularId) {
		this.shopRegularId = shopRegularId;
	}

	public String getHomeRegularId() {
		return homeRegularId;
	}

	public void setHomeRegularId(String homeRegularId) {
		this.homeRegularId = homeRegularId;
	}

	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}


	public String getRegularContent() {
		return regularContent;
	}
	public void setRegularContent(String regularContent) {
		this.regularContent = regularContent;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(String shopPrice) {
		this.shopPrice = shopPrice;
	}

	public String getHomePrice() {
		return homePrice;
	}

	public void setHomePrice(String homePrice) {
		this.homePrice = homePrice;
	}

	public String getRegularPicUrl() {
		return regularPicUrl;
	}
	public void setRegularPicUrl(String regularPicUrl) {
		this.regularPicUrl = regularPicUrl;
	}
	/**
	 * The output label is regularList, not the class name RegularList, so an exact-case search of
	 * logs for the class name does not find these entries.
	 */
	@Override
	public String toString() {
		return "regularList [shopRegularId=" + shopRegularId + ", homeRegularId=" + homeRegularId + ", serviceType=" + serviceType
				+ ", regularContent=" + regularContent + ", shopPrice=" + shopPrice + ", homePrice=" + homePrice + ""
				+ ", regularPicUrl="
				+ regularPicUrl + "]";
	}
	
	
}
