/*
 * Request codes the shopping screens share for results started with startActivityForResult.
 */
package cn.cyrenia.vertify.activity.buy;

/**
 * 购物模块页面间的请求码
 */
public class BuyBaseParam {
	public static final int REQUEST_CODE_GET_ADDRESS = 101;
	public static final int REQUEST_CODE_GET_REMARK = 102;
	public static final int REQUEST_CODE_GET_COUPONID = 103;
}
