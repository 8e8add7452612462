/*
 * Drives the WeChat SDK through one IWXAPI created and registered with the app id at construction.
 * Payment copies the server-signed fields into a PayReq as given. Every share builds a
 * WXMediaMessage and goes through send, which stamps a transaction id and picks the chat or
 * timeline scene.
 */
package cn.cyrenia.mcd.weibo;

import android.app.Activity;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信工具类：分享到好友/朋友圈、小程序卡片，以及支付；支付结果由wxapi.WXPayEntryActivity以广播cn.cyrenia.weixinpayresult发出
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

	/** 分享图片 */
	public void sharePic(String imageUrl, boolean isCircle) {
		WXImageObject image = new WXImageObject();
		image.imagePath = imageUrl;
		send(new WXMediaMessage(image), isCircle);
	}

	/**
	 * 分享图文链接；朋友圈只显示标题，推广链接也以内容为标题
	 */
	public void sendWeiXinImgText(String content, String title, String imageUrl, String targetUrl, boolean isCircle, String isSpread) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Timeline or promotion shares show content as the title. For example, isCircle false with
		// isSpread "1" still titles the card with content, while isCircle false with isSpread null
		// uses title.
		msg.title = (isCircle || "1".equals(isSpread)) ? content : title;
		msg.description = content;
		// thumbUrl is set from imageUrl as given; no image data is fetched here.
		msg.thumbUrl = imageUrl;
		send(msg, isCircle);
	}

	/**
	 * 分享小程序卡片（只能分享给好友）；小程序id为HQCHApplication.miniAppId，webpageUrl给不支持小程序的旧版微信
	 */
	public void sendMiniApps(String path, String title, String description, String webpageUrl, String imageUrl) {
		WXMiniProgramObject miniProgram = new WXMiniProgramObject();
		miniProgram.userName = HQCHApplication.miniAppId;
		miniProgram.path = path;
		miniProgram.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(miniProgram);
		msg.title = title;
		msg.description = description;
		msg.thumbUrl = imageUrl;
		// Always sent to a chat session, never the timeline.
		send(msg, false);
	}

	private void send(WXMediaMessage msg, boolean isCircle) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Millisecond timestamp used as the transaction id, so two sends in the same millisecond
		// share one id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// true posts to the timeline, false to a chat session.
		req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
