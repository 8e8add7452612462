/*
 * One merchant row extending BaseReturnVo; it mirrors LiveServiceInfoVo's score, distance and
 * isBeyond fields but identifies a shop by shopId and shows an icon and address instead of a
 * price.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 生活服务商家列表中的一个商家
 */
public class LiveServiceShopInfoVo extends BaseReturnVo {
	private String shopId;
	private String name;
	private String iconUrl;
	private String commScore;
	private String sellCount;
	private String distance;
	private String address;
	private String isBeyond;

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getCommScore() {
		return commScore;
	}

	public String getSellCount() {
		return sellCount;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getIsBeyond() {
		return isBeyond;
	}
}
