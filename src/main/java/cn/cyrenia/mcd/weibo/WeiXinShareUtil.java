package cn.cyrenia.mcd.weibo;

import android.app.Activity;

import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信工具类(支付)；支付结果由wxapi.WXPayEntryActivity以广播cn.cyrenia.weixinpayresult发出
 */
public class WeiXinShareUtil {
	private IWXAPI api;

	public WeiXinShareUtil(Activity activity, String appId) {
		api = WXAPIFactory.createWXAPI(activity, appId);
		api.registerApp(appId);
	}

	/** 调起微信支付，参数为服务端签好的支付信息 */
	public void weiXinPay(BuyWeiXinSignVo vo) {
		PayReq req = new PayReq();
		req.appId = vo.getAppid();
		req.partnerId = vo.getPartnerid();
		req.prepayId = vo.getPrepayid();
		req.nonceStr = vo.getNoncestr();
		req.timeStamp = vo.getTimestamp();
		req.packageValue = vo.getPackageValue();
		req.sign = vo.getSign();
		api.sendReq(req);
	}
}
