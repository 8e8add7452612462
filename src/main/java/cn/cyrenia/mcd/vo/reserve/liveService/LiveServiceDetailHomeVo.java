/*
 * Holds a shop's summary fields (name, pictures, notice, score, comment count and flags) together
 * with a list of service type entries, as a Java-serializable bean whose setters store values
 * unchanged. The type list starts empty rather than null, so a caller can add entries through the
 * getter without calling the setter first.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveServiceDetailHomeVo extends BaseReturnVo implements Serializable{

	/**
	 * Fixed at 1. Streams written under a different value fail to deserialize with
	 * InvalidClassException, so change it only when old serialized data need not be read.
	 */
	private static final long serialVersionUID = 1L;
	private String isCollect;
	private String shareUrl;
	private String iconUrl;
	private String shopType; //店铺类型
	private int isCompany;
	private float commScore;
	private String name;
	private String isShowComment;
	private int commCount;
	private String picUrl;
	private String notice;
	/**
	 * Java serialization of this object succeeds only if the list's element type is serializable
	 * too. The setter replaces the list reference, so passing null makes the getter return null.
	 */
	private ArrayList<LiveServiceTypeList> liveServiceTypeList = new ArrayList<LiveServiceTypeList>();


	public String getShopType() {
		return shopType;
	}

	public void setShopType(String shopType) {
		this.shopType = shopType;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getIsCompany() {
		return isCompany;
	}
	public void setIsCompany(int isCompany) {
		this.isCompany = isCompany;
	}
	public float getCommScore() {
		return commScore;
	}
	public void setCommScore(float commScore) {
		this.commScore = commScore;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsShowComment() {
		return isShowComment;
	}
	public void setIsShowComment(String isShowComment) {
		this.isShowComment = isShowComment;
	}
	public int getCommCount() {
		return commCount;
	}
	public void setCommCount(int commCount) {
		this.commCount = commCount;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public ArrayList<LiveServiceTypeList> getLiveServiceTypeList() {
		return liveServiceTypeList;
	}
	public void setLiveServiceTypeList(ArrayList<LiveServiceTypeList> liveServiceTypeList) {
		this.liveServiceTypeList = liveServiceTypeList;
	}
	@Override
	public String toString() {
		return "LiveServiceDetailHomeVo [isCollect=" + isCollect + ", shareUrl=" + shareUrl
				+ ", iconUrl=" + iconUrl + ", isCompany=" + isCompany
				+ ", commScore=" + commScore + ", name=" + name
				+ ", isShowComment=" + isShowComment + ", commCount="
				+ commCount + ", picUrl=" + picUrl + ", notice=" + notice
				+ ", liveServiceTypeList=" + liveServiceTypeList + "]";
	}
	/**
	 * Static, so it reads no instance state and always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
