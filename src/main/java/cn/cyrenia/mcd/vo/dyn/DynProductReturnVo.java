/*
 * A shop's product with id, name, price and sales volume, all strings with getters only.
 */
package cn.cyrenia.mcd.vo.dyn;

/**
 * 店铺的商品
 */
public class DynProductReturnVo {
	private String id;
	private String name;
	private String price;
	private String salesVolume;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getSalesVolume() {
		return salesVolume;
	}
}
