/*
 * A shop hit in search results with string id, name and address, plus the inherited total count.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 搜索结果：商铺
 */
public class Dyn3012ReturnShopVo extends BaseReturnVo {
	private String id;
	private String name;
	private String address;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
