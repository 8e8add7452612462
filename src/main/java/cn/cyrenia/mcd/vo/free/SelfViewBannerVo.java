/*
 * Settings for one carousel or headline strip together with its items; backgroundType chooses
 * between rgb and backgroundpicUrl, and every setting, including the interval, is a string the
 * reader must parse.
 */
package cn.cyrenia.mcd.vo.free;

import java.util.ArrayList;

/**
 * 轮播图/头条：背景(1颜色 2图片)、样式、播放间隔(毫秒)、是否显示标题和列表
 */
public class SelfViewBannerVo {
	private String backgroundType;
	private String rgb;
	private String backgroundpicUrl;
	private String style;
	private String playSpeed;
	private String isShowTitle;
	private String headLineIcon;
	/**
	 * Each entry is a selfViewBannerItemVo; the list is null, not empty, when never set.
	 */
	private ArrayList<selfViewBannerItemVo> galleryList;

	public String getBackgroundType() {
		return backgroundType;
	}
	public String getRgb() {
		return rgb;
	}
	public String getBackgroundpicUrl() {
		return backgroundpicUrl;
	}
	public String getStyle() {
		return style;
	}
	public String getPlaySpeed() {
		return playSpeed;
	}
	public String getIsShowTitle() {
		return isShowTitle;
	}
	public String getHeadLineIcon() {
		return headLineIcon;
	}
	public ArrayList<selfViewBannerItemVo> getGalleryList() {
		return galleryList;
	}
}
