/*
 * Per-category comment counts held as strings beside the CommListInfoVo rows; the counts are
 * stored separately and are not derived from the list here.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.util.ArrayList;

/**
 * 服务评论列表及各类评论数
 */
public class GetServiceShopCommList {
	private String recommendedCount;
	private String normalCount;
	private String picCount;
	private String unsatisfyCount;
	private ArrayList<CommListInfoVo> serviceShopList;

	public String getRecommendedCount() {
		return recommendedCount;
	}

	public String getNormalCount() {
		return normalCount;
	}

	public String getPicCount() {
		return picCount;
	}

	public String getUnsatisfyCount() {
		return unsatisfyCount;
	}

	public ArrayList<CommListInfoVo> getServiceShopList() {
		return serviceShopList;
	}
}
