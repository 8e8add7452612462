/*
 * Withdrawal screen data: withdrawable commission points, the exchange ratio, the payout account
 * id and text, a contact phone and a link to the rules.
 */
package cn.cyrenia.mcd.vo.appSpread;

/**
 * 提现详情
 */
public class SpreadWithdrawDetailVo {
	/**
	 * A double, so an absent value reads as 0.0; changeRatio is a string and must be parsed before
	 * any conversion with it.
	 */
	private double canWithdrawPoints;	//可提现佣金点
	private String changeRatio;	//兑换比例
	private String withdrawAccountId;
	private String withdrawAccount;
	private String phone;
	private String ruleUrl;	//提现规则

	public double getCanWithdrawPoints() {
		return canWithdrawPoints;
	}

	public String getChangeRatio() {
		return changeRatio;
	}

	public String getWithdrawAccountId() {
		return withdrawAccountId;
	}

	public String getWithdrawAccount() {
		return withdrawAccount;
	}

	public String getPhone() {
		return phone;
	}

	public String getRuleUrl() {
		return ruleUrl;
	}
}
