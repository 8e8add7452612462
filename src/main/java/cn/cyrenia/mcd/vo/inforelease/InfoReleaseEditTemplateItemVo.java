/*
 * One field of the publish form. Its type strings decide how the field is shown, maxTextLength and
 * isRequired are strings that the form code must parse or compare, and the two option lists hold
 * ItemOptions choices.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class InfoReleaseEditTemplateItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String itemType;
	private String textType;
	private String title;
	private String maxTextLength;
	private String isRequired;
	private String textTip;
	private String rightContent;
	private String selectType;
	private String isLinkage;
	/**
	 * Two lists of the same ItemOptions type, filled independently; either may be null when
	 * absent.
	 */
	private ArrayList<ItemOptions> itemOptions;
	private ArrayList<ItemOptions> itemOptions1;

	public String getId() {
		return id;
	}

	public String getItemType() {
		return itemType;
	}

	public String getTextType() {
		return textType;
	}

	public String getTitle() {
		return title;
	}

	public String getMaxTextLength() {
		return maxTextLength;
	}

	public String getIsRequired() {
		return isRequired;
	}

	public String getTextTip() {
		return textTip;
	}

	public String getRightContent() {
		return rightContent;
	}

	public String getSelectType() {
		return selectType;
	}

	public String getIsLinkage() {
		return isLinkage;
	}

	public ArrayList<ItemOptions> getItemOptions() {
		return itemOptions;
	}

	public ArrayList<ItemOptions> getItemOptions1() {
		return itemOptions1;
	}
}
