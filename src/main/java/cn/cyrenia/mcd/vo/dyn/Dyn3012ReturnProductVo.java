/*
 * A product hit in search results with string id, name and price, plus the inherited total count.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 搜索结果：商品
 */
public class Dyn3012ReturnProductVo extends BaseReturnVo {
	private String id;
	private String name;
	private String price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
