/*
 * Shows one take-away order, fetched by the order id passed in the launching intent, and keeps the
 * screen in step with the order's status. onResume, pull-to-refresh and a return from the refund
 * screen each request a full load. The reply reaches OrderDetailHandler, which parses it into
 * orderDetail, records the status and calls refreshOrderStatusView. That method picks the title
 * row, labels and buttons for the status and the delivery or pickup type, then calls
 * bindOrderDetail for the shared order fields. While a "waiting for the shop" status is shown, a
 * countdown polls the server every five seconds and triggers a full reload when the status
 * changes.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderDetailVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class TakeAwayOrderDetail extends BaseAct implements View.OnClickListener
{
	/**
	 * Service name sent with every detail request; both the full load and the status poll call the
	 * same service.
	 */
	private final String serviceName = "takeawayOrderDetail";
	/**
	 * Code for a full load whose reply redraws the whole screen. The handler's switch matches
	 * msg.what against this value.
	 */
	private final int refreshRequestCode = 1;
	/**
	 * Code for a background status poll. Its reply only updates orderDetail and is compared
	 * against lastOrderStatus. The value differs from the poll trigger message 2 and from the
	 * full-load code 1, so the three handler cases stay apart.
	 */
	private final int statusRequestCode = 3;
	/**
	 * Latest parsed server reply. Every refresh and click handler reads it when it runs, so a
	 * listener set earlier sees the newest data. It stays null until the first successful full
	 * load.
	 */
	private TakewayOrderDetailVo orderDetail;
	private TextView contactPersonText,addressContentText,deliveryName,describeText,satisfyText,payTypeText,orderTimeText,orderNumText;
	private TextView expectTimeLabel,expectTimeContent,addressLabel,statusTitleText,statusTitle2Text,shopLocationText,distanceText,navigationText,countdownText;
	private TextView shopNameText,packetFeeText,sendFeeText,reducePriceText,couponPriceText,totalText,oldFreeText,moreText,latestTimeText;
	private TextView btnLeft,btnRight,btnLeft2,btnRight2,btnCenter,btnCenter2;
	private RelativeLayout topMenuLayout, deliveryRow;
	private ImageView phoneIcon, expandIcon,describeIcon;
	private LinearLayout reducePriceRow, couponPriceRow,chatOnlineRow,productListLayout,expandRow,titleRow1,titleRow2,countdownRow2,describeRow,phoneRow,firstDiscountRow,sendFeeRow,eatNumberRow,remarkRow;
	private TextView eatNumberText,remarkText,firstDiscountText;

	private Button backButton;

	private View chatOnlineDivider;
	
	/**
	 * Created in initViews before any request is sent. The network pool and the countdown both
	 * post to it.
	 */
	private OrderDetailHandler handler;
	
	private LoadDataProgress loadProgress; //数据加载进度条
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Replaced in onCreate by the "orderId" intent extra. If the extra is absent, getStringExtra
	 * yields null and that null is sent as the order id.
	 */
	private String orderId;
	/**
	 * At most one live timer; startCountDown cancels the old one before creating a new one, and
	 * onPause and onDestroy cancel it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Status string saved at the last successful full load. Each poll reply is compared with it to
	 * detect a change.
	 */
	private String lastOrderStatus;
	/**
	 * Gives orderId a non-null value until onCreate reads the intent extra.
	 */
	public TakeAwayOrderDetail() {
		orderId = "";
	}
	/**
	 * Inflates the layout, reads the order id and wires the views. No request is sent here; the
	 * first load happens in onResume, which follows onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.takeaway_orderdetail_layout);
		orderId = getIntent().getStringExtra("orderId");
		initViews();
	}
	
	/**
	 * Looks up every view once and stores it in fields. refreshOrderStatusView and bindOrderDetail
	 * then only change visibility, text and listeners on those views.
	 */
	private void initViews(){
		topMenuLayout = (RelativeLayout) findViewById(R.id.takeaway_orderdetail_topmenubg);
		backButton = (Button) findViewById(R.id.takeaway_orderdetail_btn_back);
		statusTitleText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_statustitle);
		statusTitle2Text = (TextView) findViewById(R.id.takeaway_orderdetail_tv_statustitle2);
		countdownText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_countdown);
		shopLocationText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_location2);
		distanceText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_distance2);
		navigationText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_navigation2);
		btnLeft = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnleft);
		btnRight = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnright);
		btnLeft2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnleft2);
		btnRight2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btnright2);
		btnCenter = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btncenter);
		btnCenter2 = (TextView) findViewById(R.id.takeaway_orderdetail_tv_btncenter2);
		deliveryName = (TextView) findViewById(R.id.takeaway_orderdetail_tv_name);
		satisfyText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_satisfy);
		phoneIcon = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_phone);
		packetFeeText = (TextView) findViewById(R.id.takeaway_orderdetail_packet_fee);
		sendFeeText = (TextView) findViewById(R.id.takeaway_orderdetail_send_fee);
		deliveryRow = (RelativeLayout) findViewById(R.id.takeaway_orderdetail_rel_person);
		reducePriceRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_reduceprice);
		reducePriceText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_reduceprice);
		couponPriceRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_couponprice);
		couponPriceText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_couponprice);
		oldFreeText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_oldfree);
		totalText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_total);
		chatOnlineRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_chatonline);
		chatOnlineDivider = findViewById(R.id.takeaway_orderdetail_v_chatonline);
		expectTimeLabel = (TextView) findViewById(R.id.takeaway_orderdetail_tv_expecttime);
		expectTimeContent = (TextView) findViewById(R.id.takeaway_orderdetail_tv_expecttime_content);
		addressLabel = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address);
		contactPersonText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address_contactperson);
		addressContentText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_address_content);
		orderNumText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_ordernum_content);
		orderTimeText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_ordertime_content);
		payTypeText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_paytype_content);
		productListLayout = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_addroot);
		expandRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_expand);
		moreText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_more);
		expandIcon = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_expand);
		titleRow1 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_title1);
		titleRow2 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_title2);
		countdownRow2 = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_countdown2);
		describeRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_describe);
		describeText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_describe);
		describeIcon = (ImageView) findViewById(R.id.takeaway_orderdetail_iv_describe);
		phoneRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_phone);
		shopNameText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_shopname);
		latestTimeText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_lasttime);
		firstDiscountRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_first);
		firstDiscountText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_first);
		sendFeeRow = (LinearLayout) findViewById(R.id.ll_takeaway_orderdetail_send_fee);
		eatNumberRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_number_eat);
		remarkRow = (LinearLayout) findViewById(R.id.takeaway_orderdetail_ll_mark);
		eatNumberText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_number_eat);
		remarkText = (TextView) findViewById(R.id.takeaway_orderdetail_tv_mark);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.takeaway_orderdetail_swipeRefreshLayout);
		handler = new OrderDetailHandler();
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata); 
		// The header and both right-hand buttons take the configured top colour. The casts assume
		// the buttons' backgrounds are GradientDrawable shapes.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topMenuLayout);
		((GradientDrawable)btnRight.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		((GradientDrawable)btnRight2.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
		btnRight.setOnClickListener(this);
		btnRight2.setOnClickListener(this);
		btnCenter.setOnClickListener(this);
		btnCenter2.setOnClickListener(this);
		btnLeft.setOnClickListener(this);
		btnLeft2.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreText.setOnClickListener(this);
		// A pull-down gesture issues a full load. The spinner is stopped in the handler on both
		// success and failure.
		refreshLayout.setEnabled(true);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			
			public void onRefresh()
			{
				loadOrderDetail(refreshRequestCode);
			}
		});
	}
	
	/**
	 * Builds the request body from the app id, the signed-in member id and the order id, then
	 * sends it. requestCode decides which handler case processes the reply: 1 redraws everything,
	 * 3 only checks for a status change.
	 */
	private void loadOrderDetail(int requestCode){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		map.put("orderId", this.orderId);
		// The handler and requestCode are given to the pool together; the reply is later
		// dispatched in OrderDetailHandler by msg.what.
		WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(map), "http://ws.example", YYGYContants.TAKE_AWAY, serviceName);
		pool.doRequest(pool);
	}
	
	/**
	 * Branches on order status and order type, where type 1 is delivery and any other value is
	 * self-pickup. Each case sets labels and visibility before calling bindOrderDetail, which
	 * reads addressLabel to choose the address. A status outside -1 to 6 matches the default case,
	 * so nothing is updated and the old view stays.
	 */
	private void refreshOrderStatusView(){
		// Both values arrive as strings; Integer.valueOf throws NumberFormatException if either is
		// non-numeric or null.
		int orderStatus = Integer.valueOf(orderDetail.getOrderStatus());
		int type = Integer.valueOf(orderDetail.getType());
		//refresh status and bottom btns
		switch (orderStatus) {
		// Order submitted, not yet accepted. Both types show a countdown toward automatic
		// cancellation; they differ only in the time and address labels.
		case -1:
			if(type ==1){
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.GONE);
				countdownText.setVisibility(View.VISIBLE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				statusTitleText.setText("订单提交成功，等待商家接单");
				// Placeholder text shown until the timer's first tick replaces it with the real
				// remaining time.
				countdownText.setText("04:59");
				startCountDown(countdownText);
				describeIcon.setImageResource(R.drawable.icon_time_yel);
				describeText.setText("5分钟内商家未接单，将自动取消");
				btnLeft.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				
			}else{
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.GONE);
				countdownText.setVisibility(View.VISIBLE);
				expectTimeLabel.setText("自取时间");
				addressLabel.setText("自取地址");
				statusTitleText.setText("订单提交成功，等待商家接单");
				countdownText.setText("04:59");
				startCountDown(countdownText);
				describeIcon.setImageResource(R.drawable.icon_time_yel);
				describeText.setText("5分钟内商家未接单，将自动取消");
				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
			}
			// The refund button is set up after the state-specific hiding. That is why btnLeft
			// becomes visible again, as "申请退单" or "退单详情" depending on the refund status.
			setupLeftRefundButton();
			// Called after the labels are set, so bindOrderDetail sees the final addressLabel
			// text.
			bindOrderDetail();
			break;
		// Paid, waiting for the shop to accept. The countdown and title row are the same for both
		// types; only the two labels depend on type.
		case 0:
			if(type == 1){
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
			}else{
				expectTimeLabel.setText("自取时间");
				addressLabel.setText("自取地址");
			}
			deliveryRow.setVisibility(View.GONE);
			countdownText.setVisibility(View.VISIBLE);
			statusTitleText.setText("支付成功，等待商家接单");
			countdownText.setText("04:59");
			startCountDown(countdownText);
			titleRow1.setVisibility(View.VISIBLE);
			titleRow2.setVisibility(View.GONE);
			btnLeft.setVisibility(View.GONE);
			btnCenter.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			setupLeftRefundButton();
			bindOrderDetail();
			break;
		// Shop accepted the order. Delivery uses the first title row with the estimated arrival.
		// Pickup switches to the second title row, with shop address, distance, latest pickup time
		// and a navigation link.
		case 1:
			if (type == 1) {
				//配送
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.GONE);
				countdownText.setVisibility(View.GONE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				
				statusTitleText.setText("商家已接单，准备中");
				describeIcon.setImageResource(R.drawable.icon_time_yel);
				describeText.setText("预计送达 " + orderDetail.getReachTime());

				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);

				setupLeftRefundButton();
			}else {
				//自取
				titleRow1.setVisibility(View.GONE);
				// From here the pickup layout shows the second row's buttons.
				// setupRightRefundButton configures btnLeft2 rather than btnLeft.
				titleRow2.setVisibility(View.VISIBLE);
				deliveryRow.setVisibility(View.GONE);
				expectTimeLabel.setText("自取时间");
				addressLabel.setText("自取地址");
				
				statusTitle2Text.setText("商家已接单，准备中");
				shopLocationText.setText("商家地址," + orderDetail.getShopAddress());
				// The distance string is parsed, then rounded to one decimal with half-up
				// rounding. Example: "3.14159" becomes 3.1 and is shown as "3.1km".
				distanceText.setText("商家距离当前位置 " + String.valueOf(new BigDecimal(Double.valueOf(orderDetail.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "km");
				latestTimeText.setText("请最晚在"+orderDetail.getLatestTakeTime()+"前取走商品，如有问题请提前与商家沟通");
				
				btnLeft2.setVisibility(View.GONE);
				btnCenter2.setVisibility(View.GONE);
				btnRight2.setVisibility(View.GONE);

				setupRightRefundButton();

				// The listener is set again on every refresh of this status. It reads orderDetail
				// when tapped, so it uses the newest reply.
				navigationText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Navigation needs both the shop's location string and the app's stored
						// location; otherwise a toast is shown. Both strings must contain a comma,
						// or the split index 1 throws.
						if (StringUtil.isNotNull(orderDetail.getShopLocation())&&YYGYContants.LOCATION != null) {
							// For both points the second comma-separated part is passed first and
							// the first part second, so both use the same order.
							Location my= new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
							Location end = new Location(Double.parseDouble(orderDetail.getShopLocation().split(",")[1]),Double.parseDouble(orderDetail.getShopLocation().split(",")[0]),""+orderDetail.getShopName());
							new NativeDialog(TakeAwayOrderDetail.this, my,end).show();
						}else {
							Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			bindOrderDetail();
			break;
		// Preparing the goods. Only the delivery type is configured here; for pickup only
		// bindOrderDetail runs, so the views keep whatever the previous status left.
		case 2:// 备货中
			if (type==1) {
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.GONE);
				countdownText.setVisibility(View.GONE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				statusTitleText.setText("备货中");
				describeIcon.setImageResource(R.drawable.icon_time_yel);
				describeText.setText("预计送达 " + orderDetail.getReachTime());
				
				// The rider name, rating and dial listener are filled in, but deliveryRow is
				// hidden in this status.
				deliveryName.setText(orderDetail.getDeliveryName());
				satisfyText.setText("满意度：" + orderDetail.getDeliveryStar());
				// Opens the dialer with the rider's number. ACTION_DIAL only prefills the number
				// and does not place the call.
				phoneIcon.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String num = orderDetail.getDeliveryPhone();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + num));
						startActivity(intent);
					}
				});
				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				setupLeftRefundButton();
			}
			bindOrderDetail();
			break;
		// Rider is delivering. Delivery shows the rider row; updateDeliveryRow below may hide it
		// again.
		case 3://配送中
			if (type==1){
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.VISIBLE);
				countdownText.setVisibility(View.GONE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				statusTitleText.setText("骑手正在配送中");
				describeIcon.setImageResource(R.drawable.icon_time_yel);
				describeText.setText("预计送达 " + orderDetail.getReachTime());
				//配送员信息
				deliveryName.setText(orderDetail.getDeliveryName());
				satisfyText.setText("满意度：" + orderDetail.getDeliveryStar());
				phoneIcon.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String num = orderDetail.getDeliveryPhone();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + num));
						startActivity(intent);
					}
				});
				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				
				setupLeftRefundButton();
			}
			// Runs after the type branch, so it overrides the VISIBLE set above: pickup orders,
			// and orders the merchant delivers itself, hide the rider row.
			updateDeliveryRow();
			bindOrderDetail();
			break;
		case 4:
			// Here the check is type == 2 rather than type == 1. Pickup is "waiting to be
			// collected"; every other type falls to the rider-on-the-way view.
			if(type==2){
				//自取待取货
				titleRow1.setVisibility(View.GONE);
				titleRow2.setVisibility(View.VISIBLE);
				deliveryRow.setVisibility(View.GONE);
				expectTimeLabel.setText("自取时间");
				addressLabel.setText("自取地址");
				statusTitle2Text.setText("商家已接单，准备中");
				shopLocationText.setText("商家地址,"+orderDetail.getShopAddress());
				distanceText.setText("商家距离当前位置"+"  " + String.valueOf(new BigDecimal(Double.valueOf(orderDetail.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km"));
				latestTimeText.setText("请最晚在" + orderDetail.getLatestTakeTime() + "前取走商品，如有问题请提前与商家沟通");

				btnLeft2.setVisibility(View.GONE);
				btnCenter2.setVisibility(View.GONE);
				btnRight2.setVisibility(View.GONE);

				setupRightRefundButton();

				navigationText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (StringUtil.isNotNull(orderDetail.getShopLocation())&&YYGYContants.LOCATION != null) {//可定位
							Location my= new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
							Location end = new Location(Double.parseDouble(orderDetail.getShopLocation().split(",")[1]),Double.parseDouble(orderDetail.getShopLocation().split(",")[0]),""+orderDetail.getShopName());
							new NativeDialog(TakeAwayOrderDetail.this, my,end).show();
						}else {
							Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.VISIBLE);
				countdownText.setVisibility(View.GONE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				
				statusTitleText.setText("待取货（骑手正在赶往商家）");
				describeIcon.setImageResource(R.drawable.icon_time_yel);
				describeText.setText("预计送达 " + orderDetail.getReachTime());
				
				deliveryName.setText(orderDetail.getDeliveryName());
				satisfyText.setText("满意度：" + orderDetail.getDeliveryStar());
				phoneIcon.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String num = orderDetail.getDeliveryPhone();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + num));
						startActivity(intent);
					}
				});
				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				
				setupLeftRefundButton();
			}

			bindOrderDetail();
			break;
		case 5:// 已完成
			// Completed. For delivery, the right button depends on whether the order has been
			// reviewed, and the centre button reorders from the same shop. The left refund button
			// stays hidden in this status.
			if(type == 1){
				//配送订单已完成
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.VISIBLE);
				countdownText.setVisibility(View.GONE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				
				statusTitleText.setText("订单已完成");
				describeIcon.setImageResource(R.drawable.icon_smi_yel);
				describeText.setText("订单已送达，期待您下次光临。");
				//配送员信息
				deliveryName.setText(orderDetail.getDeliveryName());
				satisfyText.setText("满意度：" + orderDetail.getDeliveryStar());
				phoneIcon.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String num = orderDetail.getDeliveryPhone();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + num));
						startActivity(intent);
					}
				});
				
				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.VISIBLE);
				btnRight.setVisibility(View.VISIBLE);
				// isComm "0" means not yet reviewed, so the button opens the review screen with
				// the order, rider and product data. Any other number opens the existing review. A
				// non-numeric value throws NumberFormatException.
				if(Integer.valueOf(orderDetail.getIsComm())==0){
					btnRight.setText("评价");
					btnRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0)
						{
							//进入评价界面
							Intent  intent = new Intent(TakeAwayOrderDetail.this, TakeAwayEvaluate.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("deliveryName", orderDetail.getDeliveryName());
							intent.putExtra("arrivalsTimes",orderDetail.getReachTime());
							intent.putExtra("deliveryAvatar", orderDetail.getDeliveryPicUrl());
							intent.putExtra("productList",orderDetail.getProductList());
							intent.putExtra("shopName", orderDetail.getShopName());
							intent.putExtra("type", orderDetail.getType());
							startActivity(intent);
						}
					});
				}else{
					btnRight.setText("查看评论");
					btnRight.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0)
						{
							// 查看评论
							Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayChcekSingleEvaluate.class);
							intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
							intent.putExtra("orderId", orderId);
							startActivity(intent);
						}
					});
				}
				// Reorder opens the shop page with only the shop id; the basket is not copied.
				btnCenter.setText("再来一单");
				btnCenter.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						//再来一单
						Intent intent = new Intent(TakeAwayOrderDetail.this,TakeawayShopDetail.class);
						intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
						startActivity(intent);
					}
				});
			}else {
				//自取订单完成
				titleRow1.setVisibility(View.GONE);
				// Pickup completed: the same review and reorder choice on the second row's
				// buttons. The status title changes to "order finished" only once a review exists.
				titleRow2.setVisibility(View.VISIBLE);
				deliveryRow.setVisibility(View.GONE);
				expectTimeLabel.setText("自取时间");
				addressLabel.setText("自取地址");
				
				shopLocationText.setText("商家地址,"+orderDetail.getShopAddress());
				distanceText.setText("商家距离当前位置"+"  " + String.valueOf(new BigDecimal(Double.valueOf(orderDetail.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km"));
				latestTimeText.setText("请最晚在"+orderDetail.getLatestTakeTime()+"前取走商品，如有问题请提前与商家沟通");
				btnLeft2.setVisibility(View.GONE);
				btnCenter2.setVisibility(View.VISIBLE);
				btnRight2.setVisibility(View.VISIBLE);
				//状态
				statusTitle2Text.setText("已取货，订单待评价");
				//评价
				if(Integer.valueOf(orderDetail.getIsComm())==0){
					//没评价
					btnRight2.setText("评价");
					btnRight2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0)
						{
							//进入评价界面
							Intent  intent = new Intent(TakeAwayOrderDetail.this, TakeAwayEvaluate.class);
							intent.putExtra("orderId", orderId);
							intent.putExtra("deliveryName", orderDetail.getDeliveryName());
							intent.putExtra("arrivalsTimes",orderDetail.getReachTime());
							intent.putExtra("deliveryAvatar", orderDetail.getDeliveryPicUrl());
							intent.putExtra("productList",orderDetail.getProductList());
							intent.putExtra("shopName", orderDetail.getShopName());
							intent.putExtra("type", orderDetail.getType());
							startActivity(intent);
						}
					});
				}else {
					//已经评价
					statusTitle2Text.setText("订单完成");
					btnRight2.setText("查看评论");
					btnRight2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0)
						{
							// 查看评论
							Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayChcekSingleEvaluate.class);
							intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
							intent.putExtra("orderId", orderId);
							startActivity(intent);
						}
					});
				}
				// Pickup views in this status still offer navigation to the shop, set up the same
				// way as in the accepted and waiting-for-pickup states.
				navigationText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (StringUtil.isNotNull(orderDetail.getShopLocation())&&YYGYContants.LOCATION != null) {
							Location my= new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
							Location end = new Location(Double.parseDouble(orderDetail.getShopLocation().split(",")[1]),Double.parseDouble(orderDetail.getShopLocation().split(",")[0]),""+orderDetail.getShopName());
							new NativeDialog(TakeAwayOrderDetail.this, my,end).show();
						}else {
							Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位", Toast.LENGTH_SHORT).show();
						}
					}
				});
				btnCenter2.setText("再来一单");
				btnCenter2.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						//再来一单
						Intent intent = new Intent(TakeAwayOrderDetail.this,TakeawayShopDetail.class);
						intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
						startActivity(intent);
					}
				});
			}
			bindOrderDetail();
			break;
			
		case 6:
			// Cancelled. Delivery offers reorder on the right button and the refund button on the
			// left. Pickup offers reorder only on the second row.
			if(type == 1){
				//配送订单已取消
				titleRow1.setVisibility(View.VISIBLE);
				titleRow2.setVisibility(View.GONE);
				deliveryRow.setVisibility(View.GONE);
				countdownText.setVisibility(View.GONE);
				expectTimeLabel.setText("期望时间");
				addressLabel.setText("配送地址");
				
				statusTitleText.setText("订单已取消");
				describeIcon.setImageResource(R.drawable.icon_ref_yel);
				describeText.setText("商家未接单，退款将在7个工作日内到账");
				btnLeft.setVisibility(View.GONE);
				btnCenter.setVisibility(View.GONE);
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setText("再来一单");
				// Called after btnLeft was hidden, so the refund button reappears as apply or
				// details, depending on the refund status.
				setupLeftRefundButton();
				
				btnRight.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						//再来一单
						Intent intent = new Intent(TakeAwayOrderDetail.this,TakeawayShopDetail.class);
						intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
						startActivity(intent);
					}
				});
				
			}else {
				//自取订单已取消
				titleRow1.setVisibility(View.GONE);
				titleRow2.setVisibility(View.VISIBLE);
				deliveryRow.setVisibility(View.GONE);
				expectTimeLabel.setText("自取时间");
				addressLabel.setText("自取地址");
				statusTitle2Text.setText("订单已取消");
				shopLocationText.setText("商家地址,"+orderDetail.getShopAddress());
				distanceText.setText("商家距离当前位置"+"  " + String.valueOf(new BigDecimal(Double.valueOf(orderDetail.getDistance())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km"));
				latestTimeText.setText("请最晚在"+orderDetail.getLatestTakeTime()+"前取走商品，如有问题请提前与商家沟通");
				
				btnLeft2.setVisibility(View.GONE);
				btnCenter2.setVisibility(View.GONE);
				btnRight2.setVisibility(View.VISIBLE);
				btnRight2.setText("再来一单");
				btnRight2.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						//再来一单
						Intent intent = new Intent(TakeAwayOrderDetail.this,TakeawayShopDetail.class);
						intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
						startActivity(intent);
					}
				});
				navigationText.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (StringUtil.isNotNull(orderDetail.getShopLocation())&&YYGYContants.LOCATION != null) {
							Location my= new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
							Location end = new Location(Double.parseDouble(orderDetail.getShopLocation().split(",")[1]),Double.parseDouble(orderDetail.getShopLocation().split(",")[0]),""+orderDetail.getShopName());
							new NativeDialog(TakeAwayOrderDetail.this, my,end).show();
						}else {
							Toast.makeText(TakeAwayOrderDetail.this, "该服务商不支持定位", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			bindOrderDetail();
			break;

		// An unknown status leaves the screen unchanged and skips bindOrderDetail.
		default:
			break;
		}
		
	}

	/**
	 * 订单信息
	 */
	private void bindOrderDetail(){
		// Fills the fields shared by every status. Depends on refreshOrderStatusView having
		// already set addressLabel and run for a known status.
		shopNameText.setText(orderDetail.getShopName());
		packetFeeText.setText("¥"+orderDetail.getPackageFee());
		sendFeeText.setText("¥"+orderDetail.getDeliveryPrice());

		//满减
		if ("".equals(orderDetail.getReducePrice()) || "0".equals(orderDetail.getReducePrice())) {
			// The discount row is hidden only for the exact strings "" and "0". A value such as
			// "0.00" shows as "-¥0.00".
			reducePriceRow.setVisibility(View.GONE);
		} else {
			reducePriceRow.setVisibility(View.VISIBLE);
			reducePriceText.setText("-¥"+orderDetail.getReducePrice());
		}
		//优惠劵
		if(!"".equals(orderDetail.getNewUserReduce())&& !"0".equals(orderDetail.getNewUserReduce())){
			//新人减免>0
			firstDiscountRow.setVisibility(View.VISIBLE);
			firstDiscountText.setText("-¥"+orderDetail.getNewUserReduce());
			// A non-zero new-user reduction takes precedence: the coupon row is hidden even if a
			// coupon price exists.
			couponPriceRow.setVisibility(View.GONE);
		}else {
			firstDiscountRow.setVisibility(View.GONE);
			// The empty check trims the coupon price but the "0" check does not, so " 0" is shown.
			// A null coupon price throws on trim.
			if ("".equals(orderDetail.getCouponPrice().trim())|| "0".equals(orderDetail.getCouponPrice())) {
				couponPriceRow.setVisibility(View.GONE);
			} else {
				couponPriceRow.setVisibility(View.VISIBLE);
				couponPriceText.setText("-¥"+orderDetail.getCouponPrice());
			}
		}
		//餐具
		if (StringUtil.isNull(orderDetail.getTablewareNum())) {
			eatNumberRow.setVisibility(View.GONE);
		} else {
			// Tableware is shown only for more than one set. Example: "1" hides the row, "3" shows
			// "3份". A non-numeric value throws NumberFormatException.
			int count = Integer.valueOf(orderDetail.getTablewareNum());
			if (count > 1) {
				eatNumberRow.setVisibility(View.VISIBLE);
				eatNumberText.setText(count + "份");
			} else {
				eatNumberRow.setVisibility(View.GONE);
			}
		}
		//备注
		if(StringUtil.isNull(orderDetail.getRemark())) {
			remarkRow.setVisibility(View.GONE);
		}else {
			remarkRow.setVisibility(View.VISIBLE);
			remarkText.setText(orderDetail.getRemark());
		}

		// String.valueOf lets the check work whatever type the getter returns. Only "" and "0"
		// hide the saved-amount label.
		if("".equals(String.valueOf(orderDetail.getTotalPreferential())) || "0".equals(String.valueOf(orderDetail.getTotalPreferential()))){
			oldFreeText.setVisibility(View.GONE);
		}else {
			oldFreeText.setVisibility(View.VISIBLE);
			oldFreeText.setText("已优惠 ¥"+orderDetail.getTotalPreferential());
		}
		//实付
		totalText.setText("¥"+orderDetail.getTotalPrice());


		// Online chat is offered only when serviceOpenState is "1". The click builds a
		// ServerInfoVo from the order's service fields and opens the chat screen with it.
		if("1".equals(orderDetail.getServiceOpenState())){
			chatOnlineRow.setVisibility(View.VISIBLE);
			chatOnlineDivider.setVisibility(View.VISIBLE);
			chatOnlineRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					Intent it = new Intent(TakeAwayOrderDetail.this,XChatAct.class);

					ServerInfoVo vo = new ServerInfoVo();
					vo.setId(orderDetail.getServiceId());
					vo.setServiceHeadFace(orderDetail.getServiceHeadFace());
					vo.setServerJid(orderDetail.getServiceJIDUserName());
					vo.setServiceName(orderDetail.getServiceUserNickName());
					it.putExtra(XChatAct.REQUEST_FROM_PARAM,XChatAct.REQUEST_FORM_PAGE);
					it.putExtra(XChatAct.SERVER_INFO_PARAM,vo);
					startActivity(it);
				}
			});
		}else {
			chatOnlineRow.setVisibility(View.GONE);
			chatOnlineDivider.setVisibility(View.GONE);
		}
		//商家电话start
		phoneRow.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Dials the shop's number through the dialer. The number is read at tap time from
				// the current orderDetail.
				String num = orderDetail.getShopPhone();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + num));
				startActivity(intent);
			}
		});
		//商家电话end
		//联系地址start
		if(addressLabel.getText().toString().equals("自取地址")){
			// The address source is chosen from the label text that refreshOrderStatusView wrote,
			// not from the type. If that label wording changes, both places must change together.
			addressContentText.setText(orderDetail.getShopAddress());
		}else {
			addressContentText.setText(orderDetail.getDeliveryAddress());
		}
		// Type "2" is pickup: no delivery fee row and no contact line. The expected time is shown
		// for both types.
		if("2".equals(orderDetail.getType())){
			sendFeeRow.setVisibility(View.GONE);
			contactPersonText.setVisibility(View.GONE);
			expectTimeContent.setText(orderDetail.getReachTime());
		}else {
			sendFeeRow.setVisibility(View.VISIBLE);
			contactPersonText.setVisibility(View.VISIBLE);
			// Example: person "Li", sex "1", phone "123" gives "Li(先生)123". Any sex value other
			// than "1" gives 女士.
			contactPersonText.setText(orderDetail.getContactPerson()+"("+("1".equals(String.valueOf(orderDetail.getSex()))?"先生":"女士")+")"+orderDetail.getContactPhone());
			expectTimeContent.setText(orderDetail.getReachTime());
		}
		//联系地址end
		//订单信息start
		orderNumText.setText(orderDetail.getOrderNumber());
		orderTimeText.setText(orderDetail.getCreateTime());
		// Each of "1", "2" and "3" selects its own label; every other value, including null, falls
		// to the last label.
		payTypeText.setText("1".equals(orderDetail.getPayType())?"支付宝":"2".equals(orderDetail.getPayType())?"微信":"3".equals(orderDetail.getPayType())?"到店付款":"货到付款");
		//订单信息end
		//商品列表start
		if(orderDetail.getProductList().size()>3){
			// With more than three items the list is clipped to 212 dp and the expand row appears.
			// onClick compares against the same 212 dp to toggle.
			expandRow.setVisibility(View.VISIBLE);//显示展开按钮
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productListLayout.getLayoutParams();
	    	params.height = PublicUtil.dip2px(212);
	    	productListLayout.setLayoutParams(params);
		}else {
			expandRow.setVisibility(View.GONE);
		}
		// Cleared before rebuilding, so a refresh replaces the items instead of appending
		// duplicates.
		productListLayout.removeAllViews();

		// One inflated row per product, added in list order.
		for(int i=0;i<orderDetail.getProductList().size();i++){
			// Inflated with a null parent, so the row's root layout params are not applied from
			// the XML.
			View convertView = ((LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.takeaway_shoppingcart_dynitem_layout, null);
			//获取布局控件
			TextView tvName = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_name);
			TextView tvStandard = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_standard);
			TextView tvCount = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_count);
			TextView tvPrice = (TextView) convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_tv_price);
			ImageView ivPic = (ImageView) convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_iv_head);
			View line = convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_line);

			//item点击按钮
			RelativeLayout rootLayout 		=   (RelativeLayout) convertView.findViewById(R.id.takeaway_shoppingcart_dynitem_rel_root);

			// The first row hides its divider so no line appears above the list.
			if(i==0){
				line.setVisibility(View.GONE);
			}

			tvName.setText(orderDetail.getProductList().get(i).getProductName());
			tvCount.setText("x" + orderDetail.getProductList().get(i).getCount());
			tvPrice.setText(YYGYContants.moneyFlag+orderDetail.getProductList().get(i).getProductPrice());
			tvStandard.setText(orderDetail.getProductList().get(i).getStandardStr());
			
			// Picasso loads the product image asynchronously and shows the default image if
			// loading fails.
			Picasso.with(TakeAwayOrderDetail.this).load(orderDetail.getProductList().get(i).getProductPic())
			.error(R.drawable.def_images_100).into(ivPic);

			productListLayout.addView(convertView);

			// The row index is stored as the tag for the long-click listener; the listener returns
			// false, so the long press is not consumed.
			rootLayout	.setTag(i);
			rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					int tag = (Integer) view.getTag();

					return false;
				}
			});
		}
		//商品列表end
	}
	
	/**
	 * Handles the back button and the "more" toggle. The other buttons registered with this
	 * listener in initViews have their own listeners set later, which replace this one.
	 */
	public void onClick(View v)
	{
		final int id = v.getId();
		// Back returns RESULT_OK to the caller before finishing.
		if (id == R.id.takeaway_orderdetail_btn_back)
		{
			this.setResult(RESULT_OK);
			this.finish();
		}else if(id == R.id.takeaway_orderdetail_tv_more){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) productListLayout.getLayoutParams();
			// Toggle state is read from the current height: clipped (212 dp) expands to wrap
			// content with a "collapse" label; anything else clips back with a "see more" label.
			if(params.height == PublicUtil.dip2px(212)){
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				productListLayout.setLayoutParams(params);
				moreText.setText("收起");
				expandIcon.setBackgroundResource(R.drawable.icon_tab_up);
			}else {
				params.height = PublicUtil.dip2px(212);
				productListLayout.setLayoutParams(params);
				moreText.setText("查看更多");
				expandIcon.setBackgroundResource(R.drawable.liveservice_address_alldown);
			}
		}
	}

	/**
	 * Configures btnLeft on the first title row as the refund entry. It is made visible first, so
	 * a refresh can restore a button that an earlier status hid. refundStatus 0 means no request
	 * yet; any other number shows the request's progress.
	 */
	private void setupLeftRefundButton() {
		btnLeft.setVisibility(View.VISIBLE);
		// A non-numeric refund status throws NumberFormatException.
		int refundStatus = Integer.valueOf(orderDetail.getRefundStatus());
		if (refundStatus == 0) {      //未申请
			btnLeft.setText("申请退单");
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openRefundApply();
				}
			});
			// A completed order (status "5") with canRefund "0" hides the apply button; in other
			// statuses it stays shown.
			if ("5".equals(orderDetail.getOrderStatus())&&"0".equals(orderDetail.getCanRefund())){
				btnLeft.setVisibility(View.GONE);
			}
		} else {      //已申请
			btnLeft.setText("退单详情");
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openRefundSchedule();
				}
			});
		}
	}

	/**
	 * Second-row counterpart of setupLeftRefundButton, used for pickup layouts. It acts on
	 * btnLeft2 with the same rules.
	 */
	private void setupRightRefundButton() {
		btnLeft2.setVisibility(View.VISIBLE);
		int refundStatus = Integer.valueOf(orderDetail.getRefundStatus());
		if (refundStatus == 0) {      //未申请
			btnLeft2.setText("申请退单");
			btnLeft2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openRefundApply();
				}
			});

			// The same completed-and-not-refundable rule that hides the first-row apply button
			// hides this one.
			if ("5".equals(orderDetail.getOrderStatus())&&"0".equals(orderDetail.getCanRefund())){
				btnLeft2.setVisibility(View.GONE);
			}
		} else {      //已申请
			btnLeft2.setText("退单详情");
			btnLeft2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					openRefundSchedule();
				}
			});
		}
	}

	/**
	 * Opens the refund request screen with shop id, order id, payment type and current status.
	 */
	private void openRefundApply() {
		Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayRefundApply.class);
		intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
		intent.putExtra("orderId", orderId);
		intent.putExtra("payType", orderDetail.getPayType());
		intent.putExtra("orderStatus", orderDetail.getOrderStatus());
		// Request code 2 lets onActivityResult reload the order after the refund screen closes.
		// This is separate from handler message 2.
		startActivityForResult(intent, 2);
	}
	/**
	 * Opens the refund progress screen. It is started without a result, so the reload on return
	 * comes from onResume.
	 */
	private void openRefundSchedule() {
		Intent intent = new Intent(TakeAwayOrderDetail.this, TakeawayRefundSchedule.class);
		intent.putExtra("shopId", String.valueOf(orderDetail.getShopId()));
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}

	/**
	 * Decides whether the rider row is shown: hidden for pickup ("2") or when the merchant
	 * delivers itself (1), shown otherwise. getType must be non-null and getIsMerchantDelivery
	 * numeric, or this throws.
	 */
	private void updateDeliveryRow(){
		if (orderDetail.getType().equals("2")){
			deliveryRow.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderDetail.getIsMerchantDelivery()) ==1) {
			deliveryRow.setVisibility(View.GONE);
		}else {
			deliveryRow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for request code 2 whatever the result code. onResume then runs as well, so
		// returning from the refund screen issues two full loads.
		if(requestCode == 2){
            //退款结束刷新
			loadOrderDetail(refreshRequestCode);
		}
	}

	protected void onResume()
	{
		super.onResume();
		// Shows the loading overlay, then requests a full load each time the screen comes to the
		// foreground, so changes made on other screens are picked up.
		loadProgress.show(R.string.loaddata, true, true, "255");
		loadOrderDetail(refreshRequestCode);
	}
	
	
	protected void onPause()
	{
		super.onPause();

		// Stops polling while in the background. The reload in onResume restarts the countdown if
		// the status still needs it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/**
	 * Starts a countdown toward five minutes after the order time. getOrderTime is read as epoch
	 * milliseconds. Example: an order placed 100 s ago gives (300 - 100) * 1000 = 200000 ms left.
	 * If the order is already older than five minutes, the duration is zero or negative. Each call
	 * cancels the previous timer before replacing it, so a later status refresh leaves one timer.
	 */
	private void startCountDown(TextView label) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (StringUtil.isNotNull(orderDetail.getOrderTime())) {
			final long orderTime = Long.valueOf(orderDetail.getOrderTime());
			long endTime = 5 * 60;   //订单开始计时的秒数
			long elapsedSeconds = (long) Math.ceil((System.currentTimeMillis() - orderTime) / 1000);
			long countdown = (endTime - elapsedSeconds) * 1000;
			// Interval is one second. A zero or negative duration ends at once and goes straight
			// to onFinish.
			countDownTimer = new CountDownTimer(countdown, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Converts to whole seconds with integer division. Example: 199400 ms gives
					// 199 s.
					millisUntilFinished /= 1000;
					millisUntilFinished = (long) Math.ceil(millisUntilFinished);
					// Splits seconds into minutes and remainder. Example: 199 s gives min 3 and
					// sec 19, shown as "03:19"; 185 s gives sec 5, padded to "03:05".
					long min = (long) Math.ceil(millisUntilFinished / 60);
					long sec = millisUntilFinished - 60 * min;
					String sec2;
					if (String.valueOf(sec).length() > 1) {
						sec2 = sec + "";
					} else {
						sec2 = "0" + sec;
					}
					// A single leading zero is enough when the order time is not in the future,
					// since at most 300 s remain and min stays between 0 and 5.
					countdownText.setText("0" + min + ":" + sec2);
					// Polls when the seconds end in 0 or 5, so roughly every five seconds. Message
					// 2 makes the handler send a status-poll request.
					if (String.valueOf(sec).endsWith("0")|String.valueOf(sec).endsWith("5")) {
						//当结尾为0或5时，去更新订单状态
						handler.sendEmptyMessage(2);
					}

				}

				@Override
				public void onFinish() {
					// 倒计时结束
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// One more poll 1.5 s after the countdown ends, to see whether the
							// order was cancelled or accepted. The countdown label is hidden right
							// away.
							handler.sendEmptyMessage(2);
						}
					}, 1500);
					countdownText.setVisibility(View.GONE);
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference also stops the handler's status path from cancelling a timer that
		// is already gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	/**
	 * Runs on the main thread, which lets it update views directly. It handles three message
	 * codes: full-load replies, the poll trigger from the timer and poll replies. Network replies
	 * carry their text under the "soresult" key.
	 */
	class OrderDetailHandler extends Handler{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The poll trigger message 2 carries no bundle entry, so result is null in that case;
			// it is read but not used there.
			Bundle b = msg.getData();
			String result = b.getString("soresult");
			switch (msg.what) {
			case refreshRequestCode:
				// An empty reply, a network error or a result that fails checkResult all show the
				// error view with a retry that repeats the full load.
				if (WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||!YYGYContants.checkResult(result))
				{
					refreshLayout.setRefreshing(false);
					loadProgress.showError(R.string.loadfail, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress()
					{
						@Override
						public void reloadData()
						{
							loadProgress.show(R.string.loaddata, true, true, "255");
							loadOrderDetail(refreshRequestCode);
			            }
					});
				} else {//隐藏加载框
					loadProgress.hidden();
					refreshLayout.setRefreshing(false);
					// A successful load replaces orderDetail, saves its status as the baseline for
					// polling and redraws.
					orderDetail = JsonParserUtil.parseJson2Vo(result, TakewayOrderDetailVo.class);
					lastOrderStatus =  orderDetail.getOrderStatus();
					refreshOrderStatusView();
				}
				break;
			// The timer's trigger: start a background poll whose reply arrives as
			// statusRequestCode.
			case 2: loadOrderDetail(statusRequestCode);
				break;
			case statusRequestCode:
				// A reply failing checkResult is ignored without any message, and polling
				// continues on the next matching tick.
				if (!YYGYContants.checkResult(result)) {
					break;
				}
				orderDetail = JsonParserUtil.parseJson2Vo(result, TakewayOrderDetailVo.class);
				// A status change is detected against the status saved at the last full load. On a
				// change, the timer is stopped and a full reload with refreshRequestCode redraws
				// the screen. This path assumes countDownTimer is non-null, which only holds while
				// a countdown has been started. A failed poll is skipped, keeping the last good
				// orderDetail; the next tick polls again.
				if(!lastOrderStatus.equals(orderDetail.getOrderStatus())){
					countDownTimer.cancel();
					loadProgress.show(R.string.loaddata, true, true, "255");
					loadOrderDetail(refreshRequestCode);
					Toast.makeText(TakeAwayOrderDetail.this, "订单状态改变啦", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
