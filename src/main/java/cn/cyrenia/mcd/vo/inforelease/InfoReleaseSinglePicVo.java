/*
 * Mutable pair of picture id and url; both fields have getters and setters and start as null.
 */
package cn.cyrenia.mcd.vo.inforelease;

import java.io.Serializable;

public class InfoReleaseSinglePicVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String picUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
