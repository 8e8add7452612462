/*
 * One consumption code and its used flag, both strings with setters.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 消费码
 */
@SuppressWarnings("serial")
public class BuyComsuptionCodeVo implements Serializable {
	private String consumerCode;
	/**
	 * Compare as text; a response without this field leaves null, which equals neither "1" nor
	 * "0".
	 */
	private String isUse;// 1已消费 0未消费

	public String getConsumerCode() {
		return consumerCode;
	}

	public void setConsumerCode(String consumerCode) {
		this.consumerCode = consumerCode;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}
}
