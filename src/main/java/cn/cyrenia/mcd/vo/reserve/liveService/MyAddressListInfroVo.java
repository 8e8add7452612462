/*
 * One saved service address with id, label, address text, location and contact, all strings read
 * through getters; location is a single string, not a separate latitude and longitude.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

/**
 * 我的服务地址
 */
public class MyAddressListInfroVo {
	private String addressId;
	private String addressName;
	private String address;
	private String location;
	private String contactPerson;
	private String contactPhone;

	public String getAddressId() {
		return addressId;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getAddress() {
		return address;
	}

	public String getLocation() {
		return location;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public String getContactPhone() {
		return contactPhone;
	}
}
