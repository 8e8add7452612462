/*
 * One selectable option; linkageItemOptions holds dependent options of the same type, so options
 * form a tree whose leaves have a null or empty list.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class ItemOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String picUrl;
	private String cateId;
	private ArrayList<ItemOptions> linkageItemOptions;
	/**
	 * select starts false; it and cateId are the only fields with setters.
	 */
	private boolean select;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public ArrayList<ItemOptions> getLinkageItemOptions() {
		return linkageItemOptions;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
