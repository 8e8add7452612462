/*
 * Shows one hotel order, fetched from the server using the orderId intent extra, and offers
 * actions that depend on the order's state. onCreate binds the layout, and initViews ends by
 * issuing the detail request. The web-service pool posts the reply to ResultHandler, which parses
 * it into orderVo and calls bindOrderData to fill the texts and set up the three action buttons.
 * Button taps go through OrderActionListener, which either opens another screen or sends a delete
 * request; that reply also lands in ResultHandler and closes the screen on success. The price
 * breakdown popup and the map, phone and hotel links all read orderVo, so they assume the load has
 * finished.
 */
package cn.cyrenia.vertify.activity.reserve.hotel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import cn.cyrenia.mcd.vo.reserve.hotel.HotelOrderVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class HotelOrderDetail extends BaseAct implements View.OnClickListener
{
	/**
	 * Overlay that shows the loading and error states; its reload callback retries the detail
	 * request.
	 */
	private LoadDataProgress loadProgress;
	/**
	 * Shared by onClick and OrderActionListener; each branch overwrites it before starting the
	 * next screen.
	 */
	private Intent intent;
	private String orderId;
	/**
	 * Null until the first successful detail response; bindOrderData, showPriceDetail and the
	 * click handlers all read it.
	 */
	private HotelOrderVo orderVo;
	private ResultHandler resultHandler;
	
	private RelativeLayout topMenu;
	private Button backButton;
	private TextView stateText,stateDescText,totalPriceText,hotelNameText,roomTypeText,breakfastText,cancelTypeText
			,startWeekText,endTimeText,endWeekText,nightNumText,payTypeText,orderNumText,bookTimeText,cancelRuleText,startTimeText;
	private LinearLayout hotelDetailLayout,phoneLayout,locationLayout,cancelRuleLayout;
	private ImageView payTypeIcon;
	/**
	 * Action buttons whose text, visibility and listener are reassigned for each order state in
	 * bindOrderData.
	 */
	private Button button1,button2,button3; 
	private TextView checkDetailText,nightText,priceTotalText;
	private ImageView priceDetailCloseIcon;
	private LinearLayout dynPriceLayout,transLayout;
	/**
	 * Created on the first showPriceDetail call and reused; later calls only swap its content
	 * view.
	 */
	private PopupWindow priceDetailPopup;
	private LinearLayout rootView;
	
	/**
	 * Request codes passed to WebServicePool and returned as Message.what, which ResultHandler
	 * switches on to route the reply.
	 */
	private final int LOAD_REQUEST=1;
	private final int DELETE_REQUEST=2;
	
	/**
	 * Remote method names, sent together with the hotel reserve base address.
	 */
	private final String orderDetailMethod="getHotelOrderDetail";
	private final String deleteOrderMethod="deleteHotelOrder";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hotel_orderdetail_layout);
		// Null when the caller sets no orderId extra; it is sent as-is in both requests.
		orderId=getIntent().getStringExtra("orderId");
		initViews();
	}
	
	private void initViews(){
		stateText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_state);
		stateDescText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_state_txt);
		totalPriceText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_totalprice);
		hotelNameText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_hotelname);
		roomTypeText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_roomtype);
		breakfastText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_breakfasttype);
		cancelTypeText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_canceltype);
		
		loadProgress=(LoadDataProgress) this.findViewById(R.id.wid_loaddata);
		// Created before loadOrderDetail runs at the end of this method, because the request needs
		// the handler to deliver its reply.
		resultHandler=new ResultHandler();
		
		topMenu=(RelativeLayout) this.findViewById(R.id.hotel_orderdetail_rel_topmenu);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topMenu);
		backButton=(Button) this.findViewById(R.id.hotel_orderdetail_btn_back);
		rootView=(LinearLayout) this.findViewById(R.id.hotel_orderdetail_rootview);
	
		startTimeText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_starttime);
		startWeekText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_startweek);
		endTimeText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_endtime);
		endWeekText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_endweek);
		nightNumText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_nightnum);
		cancelRuleText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_cancerrule);
		payTypeText=(TextView) this.findViewById(R.id.hotel_orderdetail_tv_paytype);
		orderNumText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_ordernum);
		bookTimeText=(TextView) this.findViewById(R.id.hotel_orderdetail_item_tv_booktime);
		payTypeIcon=(ImageView) this.findViewById(R.id.hotel_orderdetail_iv_paytype);
		
		checkDetailText=(TextView) this.findViewById(R.id.hotel_orderdetail_checkdetail);
		hotelDetailLayout=(LinearLayout) this.findViewById(R.id.hotel_orderdetail_item_ll_hoteldetail);
		phoneLayout=(LinearLayout) this.findViewById(R.id.hotel_orderdetail_item_ll_phone);
		locationLayout=(LinearLayout) this.findViewById(R.id.hotel_orderdetail_item_ll_location);
		cancelRuleLayout=(LinearLayout) this.findViewById(R.id.hotel_orderdetail_item_ll_cancerrule);
		button1=(Button) this.findViewById(R.id.hotel_orderdetail_btn1);
		button2=(Button) this.findViewById(R.id.hotel_orderdetail_btn2);
		button3=(Button) this.findViewById(R.id.hotel_orderdetail_btn3);
		
		// These listeners are fixed; the three action buttons get theirs later, in bindOrderData,
		// once the order state is known.
		hotelDetailLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);locationLayout.setOnClickListener(this);
		checkDetailText.setOnClickListener(this);
		
		loadOrderDetail(LOAD_REQUEST);
	}
	
	/**
	 * Builds the parameter map, serialises it to JSON and hands it to a WebServicePool; the reply
	 * reaches resultHandler as a Message whose what equals requestCode. isRefundOrder is always
	 * sent as "1" here.
	 */
	private void loadOrderDetail(int requestCode){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("isRefundOrder", "1");
		paramMap.put("orderId", orderId);
	
		WebServicePool pool = new WebServicePool(requestCode, resultHandler, "json",
				map2Json(paramMap), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE,
				orderDetailMethod);
		pool.doRequest(pool);
	}
	
	/**
	 * Same request shape as loadOrderDetail, but without isRefundOrder and against the delete
	 * method; only the delete action of OrderActionListener calls it, with DELETE_REQUEST.
	 */
	private void deleteOrder(int requestCode){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("orderId", orderId);
	
		WebServicePool pool = new WebServicePool(requestCode, resultHandler, "json",
				map2Json(paramMap), "http://ws.example", YYGYContants.RESERVE_HOTEL_BASE,
				deleteOrderMethod);
		pool.doRequest(pool);
	}
	
	/**
	 * Does nothing when orderVo is null. The order state selects the status texts, the pay label
	 * and which of the three buttons show; each visible button gets an OrderActionListener with
	 * the matching action code. States other than -1 to 4 leave the buttons as they were. The
	 * fields below the state branch are filled for every state.
	 */
	private void bindOrderData(){
		if(orderVo != null){
			if("-1".equals(orderVo.getOrderState())){//待支付
				stateText.setText("等待支付房费");
				stateDescText.setText("");
				// Unpaid and cancelled orders show a plain order-total label and no pay icon,
				// since no payment method applies to them.
				payTypeText.setText("订单总额:");
				payTypeIcon.setVisibility(View.GONE);
				button1.setText("立即支付");button1.setVisibility(View.VISIBLE);
				button2.setVisibility(View.GONE);button3.setVisibility(View.GONE);
				button1.setOnClickListener(new OrderActionListener("1"));
			}else if("0".equals(orderVo.getOrderState())){
				stateText.setText("等待酒店确认");
				stateDescText.setText("");
				payTypeIcon.setVisibility(View.VISIBLE);
				// Pay types 1 and 2 show an icon and pay type 3 hides it; any other value keeps
				// whatever label and icon were set before.
				if("1".equals(orderVo.getPayType())){
					payTypeText.setText("支付宝支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_alipay_small);
				}else if("2".equals(orderVo.getPayType())){
					payTypeText.setText("微信支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_wexinpay_small);
				}else if("3".equals(orderVo.getPayType())){
					payTypeText.setText("到店支付 | 支付金额:");
					payTypeIcon.setVisibility(View.GONE);
				}
					button2.setText("取消订单");button3.setText("再次预定");
					button1.setVisibility(View.GONE);button2.setVisibility(View.VISIBLE);button3.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new OrderActionListener("2"));button3.setOnClickListener(new OrderActionListener("3"));
					// Cancel stays hidden when the server reports canCancelOrder as "0"; any other
					// value, including null, keeps it visible.
					if("0".equals(orderVo.getCanCancelOrder())){
						button2.setVisibility(View.GONE);
					}
			}
			else if ("1".equals(orderVo.getOrderState())){//已确认未入住
				stateText.setText("等待入住");
				stateDescText.setText("您的订单已被确认，期待您的光临。");
				payTypeIcon.setVisibility(View.VISIBLE);
				if("1".equals(orderVo.getPayType())){
					payTypeText.setText("支付宝支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_alipay_small);
				}else if("2".equals(orderVo.getPayType())){
					payTypeText.setText("微信支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_wexinpay_small);
				}else if("3".equals(orderVo.getPayType())){
					payTypeText.setText("到店支付 | 支付金额:");
					payTypeIcon.setVisibility(View.GONE);
				}
					button2.setText("取消订单");button3.setText("再次预定");
					button1.setVisibility(View.GONE);button2.setVisibility(View.VISIBLE);button3.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new OrderActionListener("2"));button3.setOnClickListener(new OrderActionListener("3"));
					if("0".equals(orderVo.getCanCancelOrder())){
						button2.setVisibility(View.GONE);
					}
			}else if ("2".equals(orderVo.getOrderState())){//已入住
				stateText.setText("已入住");
				stateDescText.setText("");
				payTypeIcon.setVisibility(View.VISIBLE);
				if("1".equals(orderVo.getPayType())){
					payTypeText.setText("支付宝支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_alipay_small);
				}else if("2".equals(orderVo.getPayType())){
					payTypeText.setText("微信支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_wexinpay_small);
				}else if("3".equals(orderVo.getPayType())){
					payTypeText.setText("到店支付 | 支付金额:");
					payTypeIcon.setVisibility(View.GONE);
				}
					button3.setText("再次预定");
					button1.setVisibility(View.GONE);button2.setVisibility(View.GONE);button3.setVisibility(View.VISIBLE);
					button3.setOnClickListener(new OrderActionListener("3"));
			}else if ("3".equals(orderVo.getOrderState())){//已完成
				stateText.setText("订单已完成");
				stateDescText.setText("您的订单已被确认，期待您的光临。");
				payTypeIcon.setVisibility(View.VISIBLE);
				if("1".equals(orderVo.getPayType())){
					payTypeText.setText("支付宝支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_alipay_small);
				}else if("2".equals(orderVo.getPayType())){
					payTypeText.setText("微信支付 | 支付金额:");
					payTypeIcon.setImageResource(R.drawable.icon_wexinpay_small);
				}else if("3".equals(orderVo.getPayType())){
					payTypeText.setText("到店支付 | 支付金额:");
					payTypeIcon.setVisibility(View.GONE);
				}
					button3.setText("删除订单");
					button2.setText("再次预定");
					// Only "0" counts as not yet reviewed; any other value, null included, shows
					// the view-review button in the grey style.
					if("0".equals(orderVo.getIsEvaluate())){//未评价
						button1.setText("去评价");
						button1.setOnClickListener(new OrderActionListener("4"));
						button1.setBackgroundResource(R.drawable.shape_red_big_cornor_solid);
						FunctionPublic.setTextColor(button1, "#ffffff");
					}else{//已评价
						button1.setText("查看评价");
						button1.setOnClickListener(new OrderActionListener("6"));
						button1.setBackgroundResource(R.drawable.shape_gray_cornor_frame);
						FunctionPublic.setTextColor(button1, "#666666");
					}
					button1.setVisibility(View.VISIBLE);
					button2.setVisibility(View.VISIBLE);
					button3.setVisibility(View.VISIBLE);
					// In completed and cancelled orders the rebook action sits on button2 and
					// delete sits on button3, unlike states 0 and 1, where button2 cancels.
					button2.setOnClickListener(new OrderActionListener("3"));
					button3.setOnClickListener(new OrderActionListener("5"));
			}else if ("4".equals(orderVo.getOrderState())){//已取消
				stateText.setText("订单已取消");
				stateDescText.setText("");
				payTypeText.setText("订单总额:");
				payTypeIcon.setVisibility(View.GONE);
					button3.setText("删除订单");
					button2.setText("再次预定");
					button1.setVisibility(View.GONE);button2.setVisibility(View.VISIBLE);button3.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new OrderActionListener("3"));button3.setOnClickListener(new OrderActionListener("5"));
			}
			hotelNameText.setText(orderVo.getShopName());
			totalPriceText.setText(YYGYContants.moneyFlag+orderVo.getOrderPrice());
			// The price name is appended after a dash only when present; for example, room type A
			// and price name B give "A-B".
			roomTypeText.setText(orderVo.getRoomTypeName()+(StringUtil.isNotNull(orderVo.getPriceName())?("-"+orderVo.getPriceName()):""));
			// Takes the second and third dash-separated parts as month and day, so "a-b-c" shows
			// "b月c日"; a value with fewer than three parts throws ArrayIndexOutOfBoundsException.
			if(StringUtil.isNotNull(orderVo.getStartTime()))
				startTimeText.setText(orderVo.getStartTime().split("-")[1]+"月"+orderVo.getStartTime().split("-")[2]+"日");
			if(StringUtil.isNotNull(orderVo.getEndTime()))
				endTimeText.setText(orderVo.getEndTime().split("-")[1]+"月"+orderVo.getEndTime().split("-")[2]+"日");
			orderNumText.setText(orderVo.getOrderNum());
			bookTimeText.setText(orderVo.getReserveTime());
			// An empty cancel rule hides its whole row instead of showing blank text.
			if(StringUtil.isNull(orderVo.getCancelRuler())){
				cancelRuleLayout.setVisibility(View.GONE);
			}else{
				cancelRuleText.setText(orderVo.getCancelRuler());
			}
			startWeekText.setText("("+orderVo.getStartWeekDay()+")");endWeekText.setText("("+orderVo.getEndWeekDay()+")");
			nightNumText.setText("共"+orderVo.getNightNum()+"晚");
			// Breakfast codes map to labels out of numeric order: 1 is double and 4 is single, and
			// unknown codes leave the text unchanged. showPriceDetail repeats the same mapping for
			// each night.
			if("0".equals(orderVo.getBreakfastType())){
				breakfastText.setText("无早");
			}else if("1".equals(orderVo.getBreakfastType())){
				breakfastText.setText("双早");
			}else if("2".equals(orderVo.getBreakfastType())){
				breakfastText.setText("三早");
			}else if("3".equals(orderVo.getBreakfastType())){
				breakfastText.setText("四早");
			}else if("4".equals(orderVo.getBreakfastType())){
				breakfastText.setText("单早");
			}
			if("1".equals(orderVo.getCancelType())){
				cancelTypeText.setText("不可取消");
			}else if("2".equals(orderVo.getCancelType())){
				cancelTypeText.setText("限时取消");
			}else if("3".equals(orderVo.getCancelType())){
				cancelTypeText.setText("免费取消");
			}
		}
	}
	
	/**
	 * Inflates a fresh price-detail view on each call and adds one row per entry of
	 * orderVo.getPriceDetail. It then shows the view full screen in the popup, anchored to
	 * rootView. It needs orderVo loaded, because the loop dereferences it.
	 */
	private void showPriceDetail(){
		View parent = LayoutInflater.from(this).inflate(R.layout.hotel_orderdetail_pricedetail, null);
		priceDetailCloseIcon=(ImageView) parent.findViewById(R.id.hotel_reserve_price_detail_iv_close);
		priceTotalText=(TextView) parent.findViewById(R.id.hotel_reserve_price_detail_tv_total);
		dynPriceLayout=(LinearLayout) parent.findViewById(R.id.hotel_reserve_price_detail_ll_dyn_add);
		transLayout=(LinearLayout) parent.findViewById(R.id.hotel_reserve_price_detail_ll_tran);
		dynPriceLayout.removeAllViews();
		nightText=(TextView) parent.findViewById(R.id.hotel_reserve_price_detail_tv_night);
		for(int i=0;i<orderVo.getPriceDetail().size();i++){
			View itemView=((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hotel_pricedetail_dyn_item, null);
			TextView timeText=(TextView) itemView.findViewById(R.id.hotel_pricedetail_dyn_item_time);
			TextView typeText=(TextView) itemView.findViewById(R.id.hotel_pricedetail_dyn_item_type);
			TextView priceText=(TextView) itemView.findViewById(R.id.hotel_pricedetail_dyn_item_price);
			timeText.setText(orderVo.getPriceDetail().get(i).getLiveTime()+"");
			if("0".equals(orderVo.getPriceDetail().get(i).getBreakfastType())){
				typeText.setText("无早");
			}else if("1".equals(orderVo.getPriceDetail().get(i).getBreakfastType())){
				typeText.setText("双早");
			}else if("2".equals(orderVo.getPriceDetail().get(i).getBreakfastType())){
				typeText.setText("三早");
			}else if("3".equals(orderVo.getPriceDetail().get(i).getBreakfastType())){
				typeText.setText("四早");
			}else if("4".equals(orderVo.getPriceDetail().get(i).getBreakfastType())){
				typeText.setText("单早");
			}
			priceText.setText(orderVo.getPriceDetail().get(i).getPrice()+"");
			dynPriceLayout.addView(itemView);
		}
		priceTotalText.setText(YYGYContants.moneyFlag+orderVo.getOrderPrice());
		priceDetailCloseIcon.setOnClickListener(this);
		// Both the close icon and the translucent backdrop route to onClick, which dismisses the
		// popup.
		transLayout.setOnClickListener(this);
		nightText.setText("共计: "+orderVo.getNightNum()+"晚");
		// Built once with focusable set to true so it takes touch input; later calls keep the same
		// window and replace its content with the new view.
		if(priceDetailPopup==null)
			priceDetailPopup = new PopupWindow(parent,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);
		priceDetailPopup.setContentView(parent);
	    // Offset of 100dp from the bottom edge, converted to pixels by PublicUtil.dip2px.
	    priceDetailPopup.showAtLocation(rootView, Gravity.BOTTOM,0,PublicUtil.dip2px(100));
		
	}
	
	@Override
	public void onClick(View v)
	{
		// Ids from both the activity layout and the popup layout arrive here, because
		// showPriceDetail registers this activity as the listener for its close controls.
		switch (v.getId())
		{
			case R.id.hotel_orderdetail_btn_back:
				finish();
				break;
			case R.id.hotel_orderdetail_checkdetail:
				showPriceDetail();
				break;
			case R.id.hotel_orderdetail_item_ll_hoteldetail:
				// The hotel detail link reads orderVo, which is set only after the detail load
				// succeeds.
				intent=new Intent(this, HotelDetail.class);
				intent.putExtra("hotelId", orderVo.getShopId());
				startActivity(intent);
				break;
			case R.id.hotel_orderdetail_item_ll_location://跳转地图
				// Both strings are split on commas; the second part is passed as the first
				// Location argument and the first part as the second. A non-numeric part throws
				// NumberFormatException.
				if(StringUtil.isNotNull(orderVo.getLocation()) && YYGYContants.LOCATION != null) {
					Location startLocation=new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]), Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
					Location endLocation=new Location(Double.parseDouble(orderVo.getLocation().split(",")[1]), Double.parseDouble(orderVo.getLocation().split(",")[0]), ""+orderVo.getShopName());
					NativeDialog dialog = new NativeDialog(this, startLocation, endLocation);
					dialog.show();

				} else {
					Toast.makeText(this, "该酒店不支持定位", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.hotel_orderdetail_item_ll_phone:
				{
					// ACTION_DIAL opens the dialer with the number filled in, and the user still
					// has to place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+orderVo.getContactPhone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case R.id.hotel_reserve_price_detail_iv_close:
			case R.id.hotel_reserve_price_detail_ll_tran:
				// Reached only from the popup's controls, so priceDetailPopup has already been
				// created.
				priceDetailPopup.dismiss();
				break;
		}
			
	}
	
	/**
	 * Holds one action code fixed at construction, so bindOrderData can reuse this class for every
	 * button by passing a different code.
	 */
	class OrderActionListener implements View.OnClickListener{
		private String actionType;//1:支付,2:取消订单,3:再次预定,4:去评价,5:删除订单,6:查看评价
		public OrderActionListener(String actionType){
			this.actionType=actionType;
		}
		@Override
		public void onClick(View v)
		{
			if("1".equals(actionType)){
				intent=new Intent(HotelOrderDetail.this, HotelOrderPay.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}else if("2".equals(actionType)){
				// The cancel screen receives the texts already shown here, so it depends on
				// bindOrderData having run. The time extra joins start, end and night count; for
				// example, start S, end E and night text N give "S-E | N".
				intent=new Intent(HotelOrderDetail.this, HotelCancelOrder.class);

				intent.putExtra("hotelName",  orderVo.getShopName());
				intent.putExtra("roomType", roomTypeText.getText());
				intent.putExtra("breakfasttype", breakfastText.getText());
				intent.putExtra("cancelTypeString", cancelTypeText.getText());
				intent.putExtra("time", startTimeText.getText()+"-"+endTimeText.getText()+" | "+nightNumText.getText());

				intent.putExtra("orderId", orderId);
				intent.putExtra("orderNum", orderVo.getOrderNum());
				intent.putExtra("bookTime", orderVo.getReserveTime());
				intent.putExtra("refundPrice", orderVo.getOrderPrice());
				intent.putExtra("hotelId", orderVo.getShopId());
				startActivity(intent);
			}else if("3".equals(actionType)){//再次预定
				intent=new Intent(HotelOrderDetail.this, HotelDetail.class);
				intent.putExtra("hotelId", orderVo.getShopId());
				startActivity(intent);
			}else if("4".equals(actionType)){
				intent=new Intent(HotelOrderDetail.this, HotelCommDetail.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}else if("5".equals(actionType)){
				// Deletion opens no new screen; ResultHandler handles the reply under
				// DELETE_REQUEST.
				deleteOrder(DELETE_REQUEST);
			}else if("6".equals(actionType)){
				intent=new Intent(HotelOrderDetail.this, HotelCheckSingleComm.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		} 
	}
	
	/**
	 * Runs on the looper of the thread that created it, here the UI thread in initViews, so it may
	 * touch views directly.
	 */
	class ResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			// The response body is read from the message bundle under the "soresult" key.
			String result=bundle.getString("soresult");
			
			switch(msg.what){
			case LOAD_REQUEST:
				// No data, a network error or a result that fails checkResult all show the error
				// view with a retry hook instead of binding.
				if (WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)||!YYGYContants.checkResult(result))
				{
					loadProgress.showError(R.string.loadfail, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress()
					{
						@Override
						public void reloadData()
						{
							loadProgress.show(R.string.loaddata, true, true, "255");
							loadOrderDetail(LOAD_REQUEST);
						}
					});
				}else{
					loadProgress.hidden();
					// orderVo is replaced only on success, so a failed retry keeps any data bound
					// earlier.
					orderVo=JsonParserUtil.parseJson2Vo(result, HotelOrderVo.class);
					bindOrderData();
				}
				break;
			case DELETE_REQUEST:
				// checkResult receives the delete-failed and delete-succeeded texts; a true result
				// closes the screen, and false keeps it open.
				if(checkResult(result, "删除失败", "删除成功")){
					finish();
				}
				break;
			}
		}
	}
}
