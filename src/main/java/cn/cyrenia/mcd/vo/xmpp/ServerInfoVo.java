/*
 * Serializable bean describing one customer-service account: a record id, its chat JID, display
 * name, head image and nickname, plus a numeric id type.
 */
package cn.cyrenia.mcd.vo.xmpp;

import java.io.Serializable;

/**
 * 客服信息
 */
public class ServerInfoVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String serverJid;
	private String serviceName;
	private String serviceHeadFace;
	private String serviceUserNickName;
	/**
	 * Primitive int, so it reads 0 until setIdType assigns a value, and unlike the other
	 * properties it can never be null.
	 */
	private int idType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerJid() {
		return serverJid;
	}

	public void setServerJid(String serverJid) {
		this.serverJid = serverJid;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceHeadFace() {
		return serviceHeadFace;
	}

	public void setServiceHeadFace(String serviceHeadFace) {
		this.serviceHeadFace = serviceHeadFace;
	}

	public String getServiceUserNickName() {
		return serviceUserNickName;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}
}
