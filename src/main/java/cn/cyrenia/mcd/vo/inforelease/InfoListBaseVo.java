/*
 * A list entry for released information, used for the banner, headline and category lists in
 * InfoReleaseBaseVo and for a member's items in InfoReleaseMemberVo. Besides the main title,
 * picture and target it carries a second set made of title2, picUrl2, dynamicId2 and dynamicType2.
 * Only the title, picture and target fields of both sets have setters; the rest are read-only
 * here.
 */
package cn.cyrenia.mcd.vo.inforelease;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class InfoListBaseVo extends BaseReturnVo {

	/**
	 * Fixed at 1: if instances are serialized, adding fields keeps older streams readable, with
	 * the new fields read as null.
	 */
	private static final long serialVersionUID = 1L;

	private String infoReleaseId;
	private String title;
	private String content;
	private String picUrl;
	private String price;
	private String releaseTime;
	private String address;
	private String name;
	private String categoryAppSubId;
	private String dynamicId;
	private String dynamicType;
	private String dynamicId2;
	private String dynamicType2;
	private String title2;
	private String picUrl2;

	public String getInfoReleaseId() {
		return infoReleaseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getCategoryAppSubId() {
		return categoryAppSubId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}

	public String getDynamicId2() {
		return dynamicId2;
	}

	public void setDynamicId2(String dynamicId2) {
		this.dynamicId2 = dynamicId2;
	}

	public String getDynamicType2() {
		return dynamicType2;
	}

	public void setDynamicType2(String dynamicType2) {
		this.dynamicType2 = dynamicType2;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getPicUrl2() {
		return picUrl2;
	}

	public void setPicUrl2(String picUrl2) {
		this.picUrl2 = picUrl2;
	}
}
