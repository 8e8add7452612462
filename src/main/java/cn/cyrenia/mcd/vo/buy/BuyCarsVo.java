package cn.cyrenia.mcd.vo.buy;

/**
 * 店铺的商品分组
 */
public class BuyCarsVo {
	private String id;
	private String name;
	private String type;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
