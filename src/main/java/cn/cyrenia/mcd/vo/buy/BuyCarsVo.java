/*
 * A shop's product group with id, name and type, where only type can be reassigned after loading.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 店铺的商品分组
 */
public class BuyCarsVo implements Serializable {
	private static final long serialVersionUID = 1L;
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
