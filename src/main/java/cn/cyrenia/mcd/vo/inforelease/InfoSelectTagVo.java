/*
 * A category id paired with its ItemOptions list; both are settable, and the list is stored as
 * given, so later changes the caller makes to it show through this object.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.util.ArrayList;
import java.io.Serializable;

public class InfoSelectTagVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cateId;
	private ArrayList<ItemOptions> itemOptionsList;

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public ArrayList<ItemOptions> getItemOptionsList() {
		return itemOptionsList;
	}

	public void setItemOptionsList(ArrayList<ItemOptions> itemOptionsList) {
		this.itemOptionsList = itemOptionsList;
	}
}
