/*
 * Shows the orders just submitted for a promotion purchase and lets the user pay each one with
 * Alipay or WeChat Pay. onCreate reads the order ids, registers the WeChat result receiver and
 * sends the order-list web request. Every network reply and payment thread posts back to
 * ResultHandler, whose message code picks the next step. For Alipay the chain runs payOnline, then
 * checkExistZFB (code 8), then requestZhifubaoSign (code 5), then payZFB on a worker thread (code
 * 7), then gotoPayResult. For WeChat it runs payOnline, then requestWeixinSign (code 9), then the
 * WeChat SDK. selectedOrder, set in payOnline, is the state shared along both chains and is what
 * the result page receives.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuySubOrderResultAdapter;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*微购活动商品的提交订单类*/
public class BuySubOrderResult extends BuyBaseAct implements View.OnClickListener{
	
	private ResultHandler handler;//主线程handler
	private Context context = this;
	/**
	 * Web-service method name for the order list; initView overwrites it from the isVirtuals extra
	 * before the first request is built.
	 */
	public  String METHOD = "orderList_sd_activity";
	private Button backButton;
	private LinearLayout returnOrderLayout;
	private LinearLayout successLayout;//订单提交成功
	private LoadDataProgress loadProgress;
	/**
	 * Page sent with the order-list request; it starts at 1 and is sent again when the user
	 * retries after a load error.
	 */
	private int currentPage = 1;
	private ArrayList<BuyOrderVo> orderList = new ArrayList<BuyOrderVo>(); //订单集合
	private BuySubOrderResultAdapter adapter;
	
	private ListView listView;
	/**
	 * Set by payOnline and read later by case 8 (its id for the Alipay sign request) and by
	 * gotoPayResult, so it must be assigned before either payment chain starts.
	 */
	private BuyOrderVo selectedOrder;//选中的订单
	private String isVirtuals;
	private String ids; //需要提交的订单id
	
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// A missing extra defaults to -1, so only an explicit 0 counts as paid; any other
				// value, including no extra at all, shows the retry toast.
				if(intent.getIntExtra("msg", -1)==0){
					initToast("支付成功", 0);
					gotoPayResult();
				}else {
					initToast("支付失败,请重试", 0);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_suborderresult);
		ids = getIntent().getStringExtra("ids");
		loadDialog = HQCHApplication.createLoadingDialog(HQCHApplication.mainActivity,R.string.loaddata);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new ResultHandler();
		initView();
		// The receiver is registered before the first request and unregistered in onDestroy. On
		// API 33 and above it is marked not exported; below, it takes only senders holding the app's
		// own signature permission, so only this app's own broadcasts reach it.
		IntentFilter payResultFilter = new IntentFilter("cn.cyrenia.weixinpayresult");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(payResultReceiver, payResultFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payResultReceiver, payResultFilter, getPackageName() + ".permission.PAY_RESULT", null);
		}
		// Request code 1 routes the reply to the order-list branch of ResultHandler.
		loadOrders(currentPage, 1);
		loadProgress.show(R.string.loaddata, true, true, "255");
	}
	
	private void initView(){
		RelativeLayout rl_topImg = (RelativeLayout)findViewById(R.id.buy_rel_topmenubgs);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rl_topImg);
		returnOrderLayout = (LinearLayout)findViewById(R.id.buy_ordertemp_ll_returnorder);
		backButton = (Button)findViewById(R.id.buy_ordertemp_btn_back);
		listView = (ListView) findViewById(R.id.buy_ordertemp_listview);
		listView.setDividerHeight(0);
		ButtonColorFilter.setButtonFocusChanged(backButton);
		successLayout = (LinearLayout)findViewById(R.id.buy_ordertemp_ll_success);
		backButton.setOnClickListener(this);
		returnOrderLayout.setOnClickListener(this);
		
		// initView runs before loadOrders, so METHOD is already chosen when the first request is
		// built.
		isVirtuals = getIntent().getStringExtra("isVirtuals");
		if ("1".equals(isVirtuals)) {
			METHOD = "orderList_sd_virtual";
		} else {
			METHOD = "orderList_sd_activity";
		}
	}
	
	private void loadOrders(int currentPage,int requestType) {
		Map<String,Object>map = new HashMap<String, Object>();
		map.put("ids", ids);
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("currPage", currentPage);
		map.put("pageSize", 20);
		// ResultHandler switches on msg.what, so requestType must match one of its cases; here the
		// caller passes 1 for the order list.
		WebServicePool requestPools=new WebServicePool(requestType, handler,"json", map2Json(map),"http://ws.shop.example",YYGYContants.BUY_SUBURL_BUSINESS,METHOD);
		requestPools.doRequest(requestPools);
		
	}
	
	/**
	 * 在线支付
	 */
	public void payOnline(int position) {
		loadDialog.show();
		// Type 1 starts the Alipay chain (code 8) and type 2 the WeChat chain (code 9); the
		// loading dialog shown above is dismissed later in those branches.
		selectedOrder = orderList.get(position);
		if(selectedOrder != null){
			if(selectedOrder.getCurrentSelectType() == 1){
				checkExistZFB(8);
			}else if (selectedOrder.getCurrentSelectType() == 2) {
				requestWeixinSign(9, selectedOrder.getId());
			}
		}	
	}	
	/**
	 * 请求微信支付的验签数据
	 * @param requestType
	 */
	private void requestWeixinSign(int requestType,String orderId){
		Map<String,Object>map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		HttpPostRequestPool requestPools=new HttpPostRequestPool(requestType,YYGYContants.BUY_GET_SIGN_WEIXIN, handler, PublicUtil.map2Json(map));
		requestPools.doRequest(requestPools);
	}
	
	/**
	 * 请求支付宝支付的验签数据
	 * @param requestType
	 */
	private void requestZhifubaoSign(int requestType,String orderId){
		Map<String,Object>map = new HashMap<String, Object>();
		map.put("orderId", orderId);
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		HttpPostRequestPool requestPools=new HttpPostRequestPool(requestType,YYGYContants.BUY_GET_SIGN_ZHIFUBAO, handler, PublicUtil.map2Json(map));
		requestPools.doRequest(requestPools);
	}
	
	/**
	 * 执行支付宝付款
	 */
	public void payZFB(final int what,String orderInfo,String sign) {
		// Spaces become '+' before URL-encoding, so those characters encode as %2B; for example "a
		// b" becomes "a+b" and then "a%2Bb".
		sign=  sign.replace(" ", "+");
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Appends the quoted, encoded signature and a quoted RSA sign type to the server's order
		// string: orderInfo&sign="…"&sign_type="RSA".
		final String payParams = orderInfo+'&'+"sign="+"\""+sign+"\"" +"&"+"sign_type="+"\"RSA\"";
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(BuySubOrderResult.this);
				Log.e("lck", "run: alipay.getVersion()\t--------->"+alipay.getVersion() );
				// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread; the
				// raw result string goes to the main thread under code what, which is 7 when
				// called from case 5.
				String result = alipay.pay(payParams, true);
				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	//校验支付宝
	public void checkExistZFB(final int requestType){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				new PayTask(BuySubOrderResult.this);
				// Posts code 8 with true, so case 8 goes straight on to request the Alipay
				// signature.
				Message msg = new Message();
				msg.what = 8;
				msg.obj = true;//不检查账号，直接视为有效
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_ordertemp_ll_returnorder:
			// finish() only marks this screen to close; the code after it still runs, so the order
			// list opens in its place.
			finish();
			//订单列表是有两种的，一种是微购明细(全部订单)一种是全部订单列表(普通)
			if("1".equals(isVirtuals)){
				Intent returnIntent = new Intent(BuySubOrderResult.this, BuyMyOrderList.class);
				returnIntent.putExtra("isVirtual", "1");
				returnIntent.putExtra("status", "-2");
				startActivity(returnIntent);
			}else {
				startActivity(new Intent(BuySubOrderResult.this, BuyMyOrderList.class));
			}
			
			break;
		case R.id.buy_ordertemp_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the activity would leak the receiver
		// after it is destroyed.
		unregisterReceiver(payResultReceiver);
	}
	
	/**
	 * 跳转到支付结果页面
	 */
	private void gotoPayResult(){
		// Reached from the WeChat broadcast and from Alipay status 9000; it passes the order
		// chosen in payOnline and closes this screen, so back navigation skips it.
		Intent resultIntent = new Intent(context,BuyPayResult.class);
		resultIntent.putExtra("buyOrderVo", selectedOrder);
		resultIntent.putExtra("isVirtual",isVirtuals);
		BuySubOrderResult.this.startActivity(resultIntent);
		finish();
	}
	
	class ResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Network replies carry their body in the "soresult" bundle entry; messages from the
			// Alipay threads carry it in msg.obj instead, so soResult is null for codes 7 and 8.
			String soResult = bundle.getString("soresult");
			switch (msg.what) {
			case 1://获取订单列表
				if (WebServiceRequest.NO_DATA.equals(soResult)||WebServiceRequest.WEB_ERROR.equals(soResult)) {
					// Either failure marker shows the error view with a retry that reloads the
					// same page.
					loadProgress.showError(R.string.loadfail, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {
						@Override
						public void reloadData() {
							loadProgress.show(R.string.loaddata, true,true, "255");
							loadOrders(currentPage,1);
						}
					});
				}else {
					//获得数据就隐藏进度条
					loadProgress.hidden();
					Type orderListType = new TypeToken<ArrayList<BuyOrderVo>>(){}.getType();
					// Replaces the field list, so the adapter below is built over the freshly
					// parsed orders; an empty or unparseable result is treated as a failed
					// submission.
					orderList = (ArrayList<BuyOrderVo>) JsonParserBuy.parseJson2List(soResult, orderListType);
					if(orderList == null || orderList.size() == 0){
						HQCHApplication.instance.initToast("订单提交失败", 0);
						successLayout.setVisibility(View.GONE);
						return;
					}
					successLayout.setVisibility(View.VISIBLE);
					adapter = new BuySubOrderResultAdapter(context, orderList,BuySubOrderResult.this);
					
					adapter.setOnPayTypeChangeListener(new BuySubOrderResultAdapter.OnPayTypeChangeListener() {
						
						@Override
						public void onTypeChange(int position,int payType) {
							if (orderList != null) {
								// Stores the user's choice on the order itself; payOnline reads it
								// back, 1 for Alipay or 2 for WeChat.
								orderList.get(position).setCurrentSelectType(payType);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
						
						@Override
						public void onPayOnLine(int position) {
							payOnline(position);
						}
					});
					listView.setAdapter(adapter);
				}
				break;
			case 5:
				// Keeps the dialog up while the Alipay request is assembled and the SDK runs; each
				// failure path below dismisses it.
				loadDialog.show();
				BuySignVo singVo = (BuySignVo) JsonParserBuy.parseJson2Vo(soResult, BuySignVo.class);
				if (singVo != null) {
					if (singVo.getSign() == null) {
						initToast("支付失败，签名为空", 0);
						loadDialog.dismiss();
					}else{
						// signStr is used as the order string and sign as its signature; the SDK
						// result comes back as code 7.
						payZFB(7, singVo.getSignStr(), singVo.getSign());
					}
				}else {
					initToast("支付失败，请重试", 0);
					loadDialog.dismiss();
				}
				break;
			case 6:
				loadDialog.dismiss();
				break;	
			case 7://支付宝调单后
				loadDialog.dismiss();
				PayResult payResult = new PayResult((String) msg.obj);
				/*
				 9000	订单支付成功
				 8000	正在处理中，支付结果未知
				 */
				String resultCode = payResult.getResultStatus();
				// Only 9000 opens the result page; with 8000 and every other status the user stays
				// on this screen and sees a toast.
				if (TextUtils.equals(resultCode, "9000")) {
					gotoPayResult();
				}
				else if (TextUtils.equals(resultCode, "8000")) {
					initToast("支付结果确认中",0);
				}
				else {
					// 其余状态视为支付失败
					initToast("支付失败",0);
				}
				break;
			case 8://检查支付宝是否有效后
				// msg.obj holds the Boolean posted by checkExistZFB; selectedOrder was set in
				// payOnline before that thread started.
				boolean isExist = (Boolean) msg.obj;
				if (isExist) {//存在，请求支付宝签名
					requestZhifubaoSign(5,selectedOrder.getId());
				}else {
					loadDialog.dismiss();
					initToast("支付宝账号无效，请检查", 0);
				}
				break;
			case 9://获取微信签名后
				loadDialog.dismiss();
				//签名验签获取成功，调用微信支付方法
				if (checkResult(soResult, "微信签名获取失败,请重试", "调用微信支付")) {
					// The reply is parsed only after checkResult accepts it, and its appid is used
					// to set up the WeChat call.
					BuyWeiXinSignVo wxVo = (BuyWeiXinSignVo) JsonParserBuy.parseJson2Vo(soResult, BuyWeiXinSignVo.class);
					WeiXinShareUtil util = new WeiXinShareUtil(BuySubOrderResult.this, wxVo.getAppid());
					util.weiXinPay(wxVo);	
				}
				break;
			default:
				break;
			}
		}
	}
}
