/*
 * One product line in a temporary order: cart id, product and spec ids, name, price and count as
 * strings, plus a stock flag and a reason, both settable.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 临时订单中的商品
 */
public class BuyTempOrderItemVo {
	private String carId;
	private String productId;
	private String standardId;
	private String productName;
	private String price;
	private String count;
	/**
	 * Defaults to true: the class has an implicit no-argument constructor, so Gson runs this
	 * initializer and a response without haveStore leaves the item in stock.
	 */
	private boolean haveStore = true;
	private String reason;

	public String getCarId() {
		return carId;
	}

	public String getProductId() {
		return productId;
	}

	public String getStandardId() {
		return standardId;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public boolean isHaveStore() {
		return haveStore;
	}

	public void setHaveStore(boolean haveStore) {
		this.haveStore = haveStore;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
