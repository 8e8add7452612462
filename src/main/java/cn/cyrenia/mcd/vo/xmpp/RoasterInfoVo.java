/*
 * Serializable bean for one contact entry. It pairs a contact's JID with the owning user's JID and
 * an app id, and carries the contact's head image, name, remark and two text flags. Each property
 * is a String with a plain getter and setter and no checks, so any value, null included, is stored
 * as given.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 好友（联系人）信息
 */
public class RoasterInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String roasterJid;
	private String userJid;
	private String appId;
	private String roasterHeadFace;
	private String roasterName;
	private String roasterRemark;
	private String status;
	/**
	 * Flag kept as text, so callers compare string values; its accessors keep the underscore form
	 * getRoaster_isadd and setRoaster_isadd.
	 */
	private String roaster_isadd;

	public String getRoasterJid() {
		return roasterJid;
	}

	public void setRoasterJid(String roasterJid) {
		this.roasterJid = roasterJid;
	}

	public String getUserJid() {
		return userJid;
	}

	public void setUserJid(String userJid) {
		this.userJid = userJid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getRoasterHeadFace() {
		return roasterHeadFace;
	}

	public void setRoasterHeadFace(String roasterHeadFace) {
		this.roasterHeadFace = roasterHeadFace;
	}

	public String getRoasterName() {
		return roasterName;
	}

	public void setRoasterName(String roasterName) {
		this.roasterName = roasterName;
	}

	public String getRoasterRemark() {
		return roasterRemark;
	}

	public void setRoasterRemark(String roasterRemark) {
		this.roasterRemark = roasterRemark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRoaster_isadd() {
		return roaster_isadd;
	}

	public void setRoaster_isadd(String roaster_isadd) {
		this.roaster_isadd = roaster_isadd;
	}
}
