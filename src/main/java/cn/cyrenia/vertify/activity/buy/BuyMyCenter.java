package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5006;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyMyCenter extends BuyBaseAct implements View.OnClickListener {

	private Button backButton;
	private LinearLayout myOrderLayout,myCollectionLayout,historyLayout,addressLayout,buyCarLayout,replyProductLayout;
	private TextView commentCountView;


	private CommentCountHandler handler;
	private final String serviceMethod = "detail";//获取会员信息，此处用来获取未点评的商品个数

	private final int messageCode = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.buy_personbuy);

		this.initViews();
		loadDialog = this.createLoadingDialog(
				R.string.loaddata);
		handler = new CommentCountHandler();
	}

	/**
	 * 初始化view
	 * 
	 */
	private void initViews()
	{
		//颜色初始化
		RelativeLayout rel_topmenu = (RelativeLayout)this.findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topmenu);
		String title = getIntent().getStringExtra(
				DynPersonCenter5006.PARAM_TITLE);
		TextView titleTV = (TextView) this
				.findViewById(R.id.buy_personbuy_tv_title);
		if(StringUtil.isNotNull(title)){
			titleTV.setText(title);
		}
		commentCountView = (TextView) findViewById(R.id.buy_personbuy_tv_commentcount);
		myOrderLayout =(LinearLayout)findViewById(R.id.buy_personbuy_ll_myorder);
		myCollectionLayout = (LinearLayout)findViewById(R.id.buy_personbuy_ll_mycollection);
		historyLayout = (LinearLayout)findViewById(R.id.buy_personbuy_ll_history);
		addressLayout = (LinearLayout)findViewById(R.id.buy_personbuy_ll_address);
		buyCarLayout = (LinearLayout)findViewById(R.id.buy_personbuy_ll_buycar);
		replyProductLayout = (LinearLayout)findViewById(R.id.buy_personbuy_ll_replayproduct);
		backButton = (Button)findViewById(R.id.buy_personbuy_btn_back);
		
		myOrderLayout.setOnClickListener(this);
		myCollectionLayout.setOnClickListener(this);
		historyLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		buyCarLayout.setOnClickListener(this);
		replyProductLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(backButton);
	}
	
	@Override
	protected void onResume() {
		//此处用来获取未点评的商品总数
		loadCommentCount(messageCode);
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		//登录判断，除了返回都需要判断登录
		if(v.getId() != R.id.buy_personbuy_btn_back){
			if (getInfo().getUserId() == null) {
				Intent it = new Intent(this, YYGYContants.getLoginClass());
				startActivity(it);
				return;
			}
		}
		
		switch (v.getId()) {
			case R.id.buy_personbuy_btn_back:
				this.finish();
				break;
			case R.id.buy_personbuy_ll_myorder:
				//我的订单
				Intent it = new Intent(this,BuyMyOrderList.class);
				startActivity(it);
				break;
			case R.id.buy_personbuy_ll_mycollection:
				//我的收藏
				Intent favorite = new Intent(this, BuyProductCollection.class);
				startActivity(favorite);
				break;
			case R.id.buy_personbuy_ll_history:
				//浏览历史记录
				Intent history = new Intent(this,BuyViewHistory.class);
				startActivity(history);
				break;
			case R.id.buy_personbuy_ll_address:
				//收货地址
				Intent address = new Intent(this,BuyAddressList.class);
				startActivity(address);
				break;
			case R.id.buy_personbuy_ll_buycar:
				//购物车
				Intent buyCar = new Intent(this,BuyBuyCar.class);
				startActivity(buyCar);
				break;
			case R.id.buy_personbuy_ll_replayproduct:
				//点评商品
				Intent comment = new Intent(this,BuyProCommentList.class);
				startActivity(comment);
				break;
		}

	}
	//获取未点评的商品总数
	private void loadCommentCount(int messageWhat) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId","YOUR_APP_ID");
		paramsMap.put("id",getInfo().getUserId());

		WebServicePool pool = new WebServicePool(messageWhat, handler,
				"json",
				map2Json(paramsMap),
				"http://ws.shop.example",
				YYGYContants.BUY_SUBURL_MEMBER, serviceMethod);
		pool.doRequest(pool);
	}

	@SuppressLint("HandlerLeak")
	class CommentCountHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");

			switch (msg.what)
			{
				case messageCode:
					try
					{
						JSONObject json = new JSONObject(result);
						String count = json.getString("notCommentCount");
						if(count!=null){
							if(StringUtil.isNotZero(count)){
								//未点评够显示
								commentCountView.setVisibility(View.VISIBLE);
								commentCountView.setText(count);
							}else{
								commentCountView.setVisibility(View.GONE);
							}

						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}


					break;
				default:
					break;
			}
		}

	}
}
