package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (the payment service and its app can't be had here). pay() answers as a user
 * who cancelled ("6001") unless a test sets another answer with setResultStatus, e.g. "9000" for paid.
 */
public class PayTask {
	private static String resultStatus = "6001";

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return "stand-in";
	}

	/**
	 * Answers at once from resultStatus, whereas the real SDK runs a payment.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		boolean paid = "9000".equals(resultStatus);
		return "resultStatus={" + resultStatus + "};memo={" + (paid ? "支付成功" : "6001".equals(resultStatus) ? "用户中途取消" : "")
				+ "};result={" + (paid ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
