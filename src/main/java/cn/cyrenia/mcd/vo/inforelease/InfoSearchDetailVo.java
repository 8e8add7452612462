/*
 * Search page settings: string switches for filtering, distance, price and sub-category display,
 * plus the filter groups as InfoReleaseTemplateItemVo entries whose options carry their own check
 * state.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class InfoSearchDetailVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isFilter;
	private String showDistance;
	private String showPrice;
	private String isCategoryAppSubCates;
	private ArrayList<InfoReleaseTemplateItemVo> infoReleaseTemplateItemList;

	public String getIsFilter() {
		return isFilter;
	}

	public String getShowDistance() {
		return showDistance;
	}

	public String getShowPrice() {
		return showPrice;
	}

	public String getIsCategoryAppSubCates() {
		return isCategoryAppSubCates;
	}

	public ArrayList<InfoReleaseTemplateItemVo> getInfoReleaseTemplateItemList() {
		return infoReleaseTemplateItemList;
	}
}
