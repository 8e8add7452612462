/*
 * Delivery address with recipient name and phone, a full address string and two further address
 * parts; only address can be changed after loading.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 收货地址
 */
public class BuyAddressVo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String phone;
	private String address;
	private String address1;
	private String address2;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}
}
