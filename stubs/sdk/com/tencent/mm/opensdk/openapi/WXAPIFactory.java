package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK (the WeChat app and its pay service can't be had here). A pay request is answered the
 * way WeChat does, by starting the app's <package>.wxapi.WXPayEntryActivity with the result, which handleIntent
 * hands to the app's handler. The answer is -2 (user cancelled) unless a test sets another with setPayAnswer, e.g. 0
 * for paid. A share request (SendMessageToWX.Req) is kept as lastShare, with the app id it was sent under, so that
 * a run can see what was shared.
 */
public class WXAPIFactory {
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static int payAnswer = -2;
	/** the last share request handed to sendReq, and the app id of the API that sent it */
	public static SendMessageToWX.Req lastShare;
	public static String lastShareAppId;

	public static void setPayAnswer(int errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq r) {
				if (r instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req share = (SendMessageToWX.Req) r;
					if (share.message == null || share.message.mediaObject == null) {
						return false;
					}
					lastShare = share;
					lastShareAppId = appId;
					return true;
				}
				// Any request other than a share or a PayReq throws ClassCastException in this
				// stub, while the WeChat SDK also sends other requests.
				PayReq req = (PayReq) r;
				if (req.prepayId == null || req.sign == null) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_ERRCODE, payAnswer);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
