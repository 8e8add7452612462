/*
 * One service row extending BaseReturnVo; numeric values such as price, sold count, score and
 * distance arrive as strings, and LiveServiceTypeList groups these rows under a type name. Serial
 * warnings are suppressed, so no serialVersionUID is declared.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 生活服务列表中的一项服务
 */
@SuppressWarnings("serial")
public class LiveServiceInfoVo extends BaseReturnVo {
	private String serviceId;
	private String name;
	private String picUrl;
	private String price;
	private String soldNumber;
	private String commScore;
	private String distance;
	private String shopName;
	private String isBeyond;

	public String getServiceId() {
		return serviceId;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getSoldNumber() {
		return soldNumber;
	}

	public String getCommScore() {
		return commScore;
	}

	public String getDistance() {
		return distance;
	}

	public String getShopName() {
		return shopName;
	}

	public String getIsBeyond() {
		return isBeyond;
	}
}
