/*
 * Pays the fee for one release in three steps that share ResultHandler and one loading dialog. The
 * pay button fetches a signed order (SIGN). pay hands the signed string to the Alipay PayTask on a
 * worker thread and posts the raw result back (PAY). A success status then triggers a server
 * order-state check (STATE). Each step moves on only when it succeeds; any failure dismisses the
 * dialog and shows a toast, and the screen closes only after the state check passes.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import java.util.HashMap;
import java.util.Map;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;

/**
 * 支付信息发布费用：取支付宝签名，调起支付，支付成功后向服务器确认订单状态
 */
public class InfoOrderPay extends BaseAct {

	/**
	 * The message codes that tell the shared handler which step is replying.
	 */
	private static final int SIGN = 1, PAY = 2, STATE = 3;
	private String infoReleaseId;
	private String type;
	private Dialog loadingDialog;
	/**
	 * Created when the activity is constructed on the main thread, so replies posted from the
	 * payment thread are handled on the UI thread.
	 */
	private ResultHandler handler = new ResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_order_pay);
		infoReleaseId = getIntent().getStringExtra("infoReleaseId");
		type = getIntent().getStringExtra("type");
		loadingDialog = createLoadingDialog(R.string.loaddata);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.info_order_pay_topbg));
		((TextView) findViewById(R.id.info_order_pay_desc)).setText("信息编号：" + infoReleaseId);
		findViewById(R.id.info_order_pay_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.info_order_pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.show();
				request(SIGN, YYGYContants.INFO_RELEASE_SIGN);
			}
		});
	}

	/**
	 * The what code becomes the reply message's code; the SIGN and STATE requests send the same
	 * member, release id and type body.
	 */
	private void request(int what, String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("infoReleaseId", infoReleaseId);
		map.put("type", type);
		HttpPostRequestPool pool = new HttpPostRequestPool(what, url, handler, PublicUtil.map2Json(map));
		pool.doRequest(pool);
	}

	private void pay(BuySignVo sign) {
		// The payment string is the signed order text followed by the quoted signature and a
		// quoted RSA sign type.
		final String orderInfo = sign.getSignStr() + "&sign=\"" + sign.getSign() + "\"&sign_type=\"RSA\"";
		// PayTask.pay blocks until the payment screen finishes, so it runs off the main thread;
		// its result travels in msg.obj, not in the bundle.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(InfoOrderPay.this).pay(orderInfo, true);
				Message msg = handler.obtainMessage(PAY);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
			case SIGN:
				// The sign reply must pass checkResult, parse, and carry a non-null sign;
				// otherwise the flow stops here.
				BuySignVo sign = YYGYContants.checkResult(result) ? JsonParserBuy.parseJson2Vo(result, BuySignVo.class) : null;
				if (sign == null || sign.getSign() == null) {
					loadingDialog.dismiss();
					initToast("支付失败，请重试");
				} else {
					pay(sign);
				}
				break;
			case PAY:
				// Only a result status equal to "9000" leads to the server check; any other status
				// ends with a failure toast.
				if (TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000")) {
					request(STATE, YYGYContants.PAY_READ_SERVER_ORDERSTATE_INFORELEASE);
				} else {
					loadingDialog.dismiss();
					initToast("支付失败");
				}
				break;
			case STATE:
				loadingDialog.dismiss();
				// checkResult from BaseAct uses the two messages for failure and success; only a
				// true result closes the screen.
				if (checkResult(result, "支付失败", "支付成功，信息已提交请等待审核")) {
					finish();
				}
				break;
			}
		}
	}
}
