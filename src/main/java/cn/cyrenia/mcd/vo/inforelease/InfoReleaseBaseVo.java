/*
 * Top-level page data for information release: display switches and background images as strings,
 * plus three lists of InfoListBaseVo entries for the banner, headline and category sections.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class InfoReleaseBaseVo implements Serializable {

	/**
	 * Serializing this object also walks the three lists, so each InfoListBaseVo inside must be
	 * serializable too or writing fails.
	 */
	private static final long serialVersionUID = 1L;

	private String showGallery;
	private String showHeadLine;
	private String topBgUrl;
	private String headLinePic;
	private ArrayList<InfoListBaseVo> headBannerList;
	private ArrayList<InfoListBaseVo> headLineList;
	private ArrayList<InfoListBaseVo> categoryAppSubList;

	public String getShowGallery() {
		return showGallery;
	}

	public String getShowHeadLine() {
		return showHeadLine;
	}

	public String getTopBgUrl() {
		return topBgUrl;
	}

	public String getHeadLinePic() {
		return headLinePic;
	}

	public ArrayList<InfoListBaseVo> getHeadBannerList() {
		return headBannerList;
	}

	public ArrayList<InfoListBaseVo> getHeadLineList() {
		return headLineList;
	}

	public ArrayList<InfoListBaseVo> getCategoryAppSubList() {
		return categoryAppSubList;
	}
}
