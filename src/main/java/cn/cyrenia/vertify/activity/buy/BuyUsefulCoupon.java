/*
 * Lists the coupons the current member can use for one activity and price, and hands the chosen
 * one back to the calling screen. onCreate reads the activity parameters and the caller's row
 * positions from the intent, then initView sends the coupon request. CouponHandler parses the
 * reply's "couponItem" node and passes the result to showCoupons. Tapping a coupon returns its id
 * and title, together with the unchanged groupPosition and childPosition, through setResult(1) and
 * closes the screen.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyCouponListVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCouponListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择可用优惠劵，并返回给确认订单页面
 */
public class BuyUsefulCoupon extends BuyBaseAct implements View.OnClickListener{

	private CouponHandler handler; //handler
	private Button backButton;
	private LoadDataProgress loadProgress;	
	private PullDownListViewAutoLoad couponListView ;
	private ArrayList<BuyCouponListVo> couponList = new ArrayList<BuyCouponListVo>(); // 优惠劵集合
	/**
	 * Next page to fill: at 1 the list is cleared before new items are added, and it advances only
	 * when a non-empty page arrives.
	 */
	private int pageNumber = 1;
	private BuyCouponListAdapter adapter;
	private String isPlantActive,activeId,price;
	private RelativeLayout rootLayout;
	//记住点击获取优惠劵的位置，只在getCoupon的时候使用
	private int groupPosition ,childPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_couponcard); 
		isPlantActive = getIntent().getStringExtra("isPlantActive");
		activeId = getIntent().getStringExtra("activeId");
		price = getIntent().getStringExtra("price");
		// Both default to -1 when absent; they are returned exactly as received, so the caller can
		// match the chosen coupon to its own row.
		childPosition = getIntent().getIntExtra("childPosition", -1);
		groupPosition = getIntent().getIntExtra("groupPosition", -1);
		initView();
	}
	
	private void initView() {
		couponListView = (PullDownListViewAutoLoad) findViewById(R.id.activity_coupon_lv);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new CouponHandler();
		backButton = (Button) findViewById(R.id.activity_coupon_back);
		rootLayout = (RelativeLayout) findViewById(R.id.activity_coupon_rl_root); 
		rootLayout.setBackgroundColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		backButton.setOnClickListener(this);
		// Request code 1 matches the only case CouponHandler handles.
		loadCoupons(isPlantActive, 1, activeId, price);
	}
	
	
	/**
	 * 加载优惠劵
	 */
	private void loadCoupons(String isPlantActive,int requestType,String activeId,String price) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", getInfo().getUserId());
		map.put("appId", "YOUR_APP_ID");
		map.put("isPlantActive", isPlantActive);
		map.put("price", price);
		map.put("activeId", activeId);
		WebServicePool requestPools = new WebServicePool(requestType,
				handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_PRODUCT,
				"getUseActiveCoupon");
		requestPools.doRequest(requestPools);
	}
	
	
	private void showCoupons(ArrayList<BuyCouponListVo> couponsToShow) {

		// For example, a first reply with 3 coupons clears the list, adds them and sets pageNumber
		// to 2, so a later reply is appended instead of replacing them; an empty first reply
		// leaves the list empty and pageNumber at 1.
		if (pageNumber == 1) {
			couponList.clear();
		}
		if (couponsToShow != null && couponsToShow.size() > 0) {
			couponList.addAll(couponsToShow);
			pageNumber++;
		}
		// The adapter is created once over couponList itself, so later calls only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new BuyCouponListAdapter(couponList, BuyUsefulCoupon.this,null);
			couponListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The listener is set again on every call; each one reads the current couponList when
		// tapped.
		adapter.setOnGetCouponListener(new BuyCouponListAdapter.onClickGetCoupon() {
			
			@Override
			public void onclickGetCoupon(int position,String couponId) {
			
				//点击后将选中的优惠券id、标题以及位置groupPosition和childPosition返回给调用页面
				Intent intent = new Intent();
				// The coupon is looked up by its position in couponList.
				intent.putExtra("couponId", couponList.get(position).getCouponId());
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				intent.putExtra("couponTitle", couponList.get(position).getCouponTitle());
				// The caller receives result code 1 with this intent; finish() then returns to it.
				BuyUsefulCoupon.this.setResult(1, intent);
				BuyUsefulCoupon.this.finish();
			}
			
			@Override
			public void getCouponDetailProduct(int position) {
				
			}
		});
	}
	
	class CouponHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");
			switch (msg.what) {
			case 1:
				if (WebServiceRequest.NO_DATA.equals(result)
						|| WebServiceRequest.WEB_ERROR.equals(result)) {
					loadProgress.showError(R.string.loadfail, true, false,"255");
					loadProgress.setInterfaceRef(new IReloadDataProgress() {

						@Override
						public void reloadData() {
						// The retry repeats the request with the same parameters taken from the
						// launching intent.
						loadCoupons(isPlantActive,1,activeId,price);

						}
					});
				} else {
					loadProgress.hidden();
					Type type = new TypeToken<ArrayList<BuyCouponListVo>>() {

					}.getType();
					ArrayList<BuyCouponListVo> pageCoupons = (ArrayList<BuyCouponListVo>) JsonParserBuy
							.parseToListByNode(result, type, "couponItem");
					showCoupons(pageCoupons);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_coupon_back:
			finish();
			break;

		default:
			break;
		}
	}

}
