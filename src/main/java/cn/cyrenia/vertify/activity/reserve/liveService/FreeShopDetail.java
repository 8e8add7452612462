/*
 * Shows one service's detail, fetched by its id, and lets the user pick one of its specifications
 * and book it. onCreate wires the views and sends the request. ResultHandler receives the reply on
 * the main thread, stores it in detailInfo and calls showDetail, which builds one tappable row per
 * specification and selects the first. selectRegular keeps the choice in selectedRegular and
 * recolors the rows. The reserve click reads that choice to fill the booking screen's extras,
 * using price to pick the home or in-shop price.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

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
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.FreeShopDetailInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.RegularList;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务详情：选择规格后预约
 */
public class FreeShopDetail extends BaseAct implements View.OnClickListener {
	private LoadDataProgress loadProgress;
	private RemoteImageView picImage;
	private TextView nameText, priceText, soldText, shopNameText, commText, noticeText;
	private LinearLayout regularLayout;
	private Button reserveButton;
	private String serviceId;
	private FreeShopDetailInfoVo detailInfo;
	/**
	 * Null until showDetail selects the first specification; the reserve button will not continue
	 * while it is null.
	 */
	private RegularList selectedRegular;
	/**
	 * Created with the activity on the main thread, so replies are handled there and may change
	 * views.
	 */
	private Handler handler = new ResultHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_free_shop_detail);
		serviceId = getIntent().getStringExtra("serviceId");
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.liveservice_free_detail_topmenu));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		picImage = (RemoteImageView) findViewById(R.id.liveservice_free_detail_pic);
		nameText = (TextView) findViewById(R.id.liveservice_free_detail_name);
		priceText = (TextView) findViewById(R.id.liveservice_free_detail_price);
		soldText = (TextView) findViewById(R.id.liveservice_free_detail_sold);
		shopNameText = (TextView) findViewById(R.id.liveservice_free_detail_shopname);
		commText = (TextView) findViewById(R.id.liveservice_free_detail_comm);
		noticeText = (TextView) findViewById(R.id.liveservice_free_detail_notice);
		regularLayout = (LinearLayout) findViewById(R.id.liveservice_free_detail_ll_regular);
		reserveButton = (Button) findViewById(R.id.liveservice_free_detail_reserve);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, reserveButton);
		findViewById(R.id.liveservice_free_detail_back).setOnClickListener(this);
		shopNameText.setOnClickListener(this);
		commText.setOnClickListener(this);
		reserveButton.setOnClickListener(this);
		requestDetail();
	}

	private void requestDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		params.put("serviceId", serviceId);
		// Request id 1 with the shared handler; the reply arrives in ResultHandler under the
		// "soresult" key.
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, "getLiveServiceDetail");
		pool.doRequest(pool);
	}

	private void showDetail() {
		picImage.setImageUrl(detailInfo.getDefaultServePicUrl());
		nameText.setText(detailInfo.getName());
		priceText.setText(YYGYContants.moneyFlag + detailInfo.getPrice());
		soldText.setText("已售" + detailInfo.getSoldNumber() + "  好评率" + detailInfo.getFavorableRate());
		shopNameText.setText(detailInfo.getShopName());
		commText.setText("评论(" + detailInfo.getCommCount() + ")  " + detailInfo.getCommScore() + "分");
		noticeText.setText(detailInfo.getNotice());
		// Clearing first keeps a reload from duplicating the rows.
		regularLayout.removeAllViews();
		if (detailInfo.getRegularList() != null) {
			for (final RegularList regular : detailInfo.getRegularList()) {
				TextView item = new TextView(this);
				item.setPadding(20, 16, 20, 16);
				// Example: content "1 hour", type "1" and home price 80 give "1 hour  " plus the
				// money flag, "80" and "  上门服务"; any other type uses the shop price and "  到店服务".
				item.setText(regular.getRegularContent() + "  " + YYGYContants.moneyFlag + price(regular) + ("1".equals(regular.getServiceType()) ? "  上门服务" : "  到店服务"));
				item.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						selectRegular(regular, (TextView) v);
					}
				});
				regularLayout.addView(item);
				// Only the first row is auto-selected, and only while nothing is selected, so
				// after a reload no row is auto-selected and selectedRegular keeps its earlier
				// value.
				if (selectedRegular == null) {
					selectRegular(regular, item);
				}
			}
		}
	}

	/**
	 * Service type "1" picks the home price; every other value, null included, falls to the shop
	 * price.
	 */
	private String price(RegularList regular) {
		return "1".equals(regular.getServiceType()) ? regular.getHomePrice() : regular.getShopPrice();
	}

	/**
	 * Resets every row already in the layout to the neutral color, then gives the chosen row the
	 * theme color, so at most one of those rows is highlighted.
	 */
	private void selectRegular(RegularList regular, TextView item) {
		selectedRegular = regular;
		for (int i = 0; i < regularLayout.getChildCount(); i++) {
			FunctionPublic.setTextColor((TextView) regularLayout.getChildAt(i), "666666");
		}
		FunctionPublic.setTextColor(item, HQCHApplication.PERSIONCENTER_TOP_COLOR);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.liveservice_free_detail_back:
			finish();
			break;
		case R.id.liveservice_free_detail_shopname:
			// Guarded because the shop id comes from the loaded detail; a tap before loading does
			// nothing.
			if (detailInfo != null) {
				intent = new Intent(this, LiveServiceDetailHome.class);
				intent.putExtra("shopId", detailInfo.getShopId());
				startActivity(intent);
			}
			break;
		case R.id.liveservice_free_detail_comm:
			intent = new Intent(this, CommListDetail.class);
			intent.putExtra("serviceId", serviceId);
			startActivity(intent);
			break;
		case R.id.liveservice_free_detail_reserve:
			// A null user id means nobody is logged in, so the login screen opens instead of
			// booking.
			if (getInfo().getUserId() == null) {
				startActivity(new Intent(this, YYGYContants.getLoginClass()));
			} else if (selectedRegular == null) {
				initToast("请选择服务规格");
			} else {
				intent = new Intent(this, LiveserviceReservationsSure.class);
				intent.putExtra("serviceId", serviceId);
				intent.putExtra("shopId", detailInfo.getShopId());
				// The specification id uses the same type test as price: the home id for type "1",
				// the shop id otherwise, so the id and the price always match.
				boolean home = "1".equals(selectedRegular.getServiceType());
				intent.putExtra("standardId", home ? selectedRegular.getHomeRegularId() : selectedRegular.getShopRegularId());
				intent.putExtra("serviceType", selectedRegular.getServiceType());
				intent.putExtra("regularStr", selectedRegular.getRegularContent());
				// detailInfo is set here, because selectedRegular is only assigned from rows built
				// after the detail loaded.
				intent.putExtra("isFree", detailInfo.getIsFree());
				intent.putExtra("price", price(selectedRegular));
				startActivity(intent);
			}
			break;
		}
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// Any of the three failure checks shows the error view with a retry, which shows
			// loading again and resends the same request.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						requestDetail();
					}
				});
			} else {
				loadProgress.hidden();
				// Each successful reply, retries included, replaces the previous detail with a
				// fresh parse.
				detailInfo = (FreeShopDetailInfoVo) JsonParserUtil.parseJson2Vo(result, FreeShopDetailInfoVo.class);
				showDetail();
			}
		}
	}
}
