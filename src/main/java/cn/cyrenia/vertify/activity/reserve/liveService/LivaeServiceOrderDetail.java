/*
 * Shows the detail of one reserved life-service order and the actions allowed on it. The order id
 * and two flags come from the launching Intent, and the detail is requested again whenever the
 * screen resumes or a screen it started returns. bindOrderDetail then fills the views and, from
 * the order's status code, picks the header texts, the state icon and the action carried by each
 * bottom button. Each action is an ActionClickListener bound per button. Confirm and delete
 * actions set the shared operateType field before sending an operation request. ResultHandler
 * receives both kinds of response, tells them apart by request code, and finishes the screen with
 * RESULT_OK after an operation that checkResult accepts.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyComsuptionCodeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderDetailVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.DialogWithClose;
import cn.cyrenia.mcd.widget.DialogWithViewPager;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 生活服务，我的预约详情
 */
public class LivaeServiceOrderDetail extends BaseAct implements
		OnClickListener
{

	/**
	 * Passed as the request id and read back as msg.what in ResultHandler, so it must differ from
	 * operateRequestCode. Because it is a final field with a constant initializer, it is a
	 * constant variable and can serve as a switch case label.
	 */
	private final int detailRequestCode = 1;
	/**
	 * Web-service method name that requestOrderDetail hands to WebServicePool.
	 */
	private final String detailMethodName = "getServiceOrderDetail";

	/**
	 * Request id for confirm and delete operations, matched by the second case in ResultHandler.
	 */
	private final int operateRequestCode = 2;
	private final String operateMethodName = "operationLiveServiceOrder";

	/**
	 * Sent as the order key in every request and passed to each screen this activity opens; it
	 * stays null if the Intent has no such extra.
	 */
	private String orderId;//订单id
	/**
	 * Only the value "1" selects the view-comment action; any other value, null included, selects
	 * the write-comment action.
	 */
	private String isEvaluate;//是否已评论过：1已评论
	private String serviceId;//服务编码,"再次预约"按钮跳转时用
	/**
	 * Only "1" or "0" changes button3's visibility in the completed state; any other value leaves
	 * it as it was.
	 */
	private String isShowComment;//是否显示评论按钮：0不显示，1显示

	/**
	 * Every path sets this before requestOperation reads it. ResultHandler reads it again to
	 * choose its message texts, so it must keep its value until the operation response arrives.
	 */
	private String operateType;//操作类型：1确认订单；2删除订单
	
	/**
	 * Built with the no-argument Handler constructor on the main thread in initViews, so responses
	 * are handled on the UI thread and may touch views.
	 */
	private ResultHandler resultHandler;

	private LoadDataProgress loadProgress;
	private RelativeLayout topMenu;//菜单
	private Button backButton;//返回键
	private LinearLayout headLayout;//头显示区域
	private TextView headTime;//头标题2
	private ImageView stateImage;//状态图片
	
	private TextView contactText;//联系人及电话
	private TextView locationText;//地址
	private TextView numberText;//预约数量
	private TextView serviceTimeText;//服务时间
	private TextView shopNameText;//店铺名称
	private RemoteImageView logoImage;//图片
	private TextView regularText;//规格
	private TextView regularNumText;//规格数量
	private TextView timeText;//时间
	private TextView priceText;//总支付价格
	//底部按钮
	private TextView button1;
	private TextView button2;
	private TextView button3;
	private TextView moreButton;
	private LinearLayout orderNumLayout;//底部订单所在区域
	
	private LinearLayout moreLayout;//弹出区域
	private ImageView moreImage;//更多按钮
	
	private LinearLayout contactLayout;//联系人区域
	private LinearLayout contactShopLayout;//联系商家
	
	private TextView creationTimeText;//创建时间
	
	private TextView orderNumText;//订单号
	
	private TextView serviceNameText;//服务名称
	private Dialog loadingDialog;
	private TextView stateText;//状态文字
	private TextView freeTag;//到店支付的标识
	private LinearLayout qrCodeLayout;//二维码显示区域
	private TextView headState;//头文字
	
	/**
	 * Null until the first accepted detail response, and replaced on every reload; bindOrderDetail
	 * and the click handlers read whatever is current.
	 */
	private LiveServiceOrderDetailVo orderDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveservice_appointment_detail);

		// getStringExtra returns null for an absent extra, so each of these four fields may be
		// null.
		orderId = getIntent().getStringExtra("orderId");
		isEvaluate = getIntent().getStringExtra("isEvaluate");
		serviceId = getIntent().getStringExtra("serviceId");
		isShowComment = getIntent().getStringExtra("isShowComment");
		
		// No request is made here; the first detail request comes from onResume, which Android
		// calls after onCreate.
		initViews();
	}
	
	/**
	 * 初始化控件和变量
	 */
	private void initViews()
	{
		headState = (TextView) findViewById(R.id.liveservice_appointment_detail_head_state);
		headTime = (TextView) findViewById(R.id.liveservice_appointment_detail_head_time);
		stateImage = (ImageView) findViewById(R.id.liveservice_appointment_detail_img_state);
		
		contactText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_contact);
		locationText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_location);
		numberText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_number);
		serviceTimeText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_servicetime);
		shopNameText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_shopname);
		serviceNameText = (TextView) findViewById(R.id.item_myappointment_servicename);
		logoImage = (RemoteImageView) findViewById(R.id.liveservice_appointment_detail_img_logo);
		regularText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_regular);
		regularNumText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_regular_num);
		timeText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_time);
		priceText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_price);
		orderNumText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_ordernumber);
		creationTimeText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_creationtime);
		
		headLayout = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_head);
		stateText = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_state);
		
		topMenu = (RelativeLayout) findViewById(R.id.liveservice_orderdetail_topmenu);
		backButton = (Button) findViewById(R.id.liveservice_orderdetail_btn_back);
		//底部按钮
		button1 = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btnl);
		button2 = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btn2);
		button3 = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btn3);
		moreButton = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_btn_more);
		
		orderNumLayout = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_ordernum);
		
		moreLayout = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_more);//更多按钮区域
		moreImage = (ImageView) findViewById(R.id.liveservice_appointment_detail_iv_more);
		
		contactLayout = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_contact);
		contactShopLayout = (LinearLayout) findViewById(R.id.liveservice_appointment_detail_ll_contactshop);
		freeTag = (TextView) findViewById(R.id.liveservice_appointment_detail_tv_free);
		//二维码
		qrCodeLayout = (LinearLayout) findViewById(R.id.liveservice_appointment_ll_qrcode);
		// Must exist before any request is sent, since WebServicePool is given this handler to
		// report to.
		resultHandler = new ResultHandler();
		loadingDialog = createLoadingDialog(R.string.loaddata);
		
		// 头部背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
		// The header bar, the head area and the state text all take the same configured colour, so
		// they always match.
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, headLayout);
		FunctionPublic.setTextColor(stateText, HQCHApplication.PERSIONCENTER_TOP_COLOR);

		// 加载进度条
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		// Only these five views use the activity-level onClick. button1 has no case there until
		// bindOrderDetail gives it its own listener, and button2, button3 and moreImage get theirs
		// only in bindOrderDetail.
		backButton.setOnClickListener(this);//返回
		moreLayout.setOnClickListener(this);//显示或隐藏更多按钮
		button1.setOnClickListener(this);
		contactShopLayout.setOnClickListener(this);//联系商家
		qrCodeLayout.setOnClickListener(this);//二维码查看
	}
	
	/**
	 * 请求订单详情
	 */
	private void requestOrderDetail(int requestId)
	{
		// The member id comes from BaseAct's getInfo(). The map is turned into JSON by map2Json,
		// and the response reaches resultHandler, whose switch on msg.what uses the requestId
		// passed here.
		Map<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("appId", "YOUR_APP_ID");
		requestDataMap.put("memberId", this.getInfo().getUserId());
		requestDataMap.put("orderId",orderId);

		WebServicePool webServicePool = new WebServicePool(requestId, resultHandler, "json",
				map2Json(requestDataMap), "http://ws.service.example",
				YYGYContants.LIVESERVICE_BASE, detailMethodName);
		// doRequest takes the pool itself as its argument.
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * 请求订单操作
	 */
	private void requestOperation(int requestId,String orderId)
	{
		// operateType must already hold "1" or "2"; it is sent under the key "type" beside the
		// order id.
		Map<String, Object> requestDataMap = new HashMap<String, Object>();
		requestDataMap.put("appId", "YOUR_APP_ID");
		requestDataMap.put("memberId", this.getInfo().getUserId());
		requestDataMap.put("type",operateType);
		requestDataMap.put("orderId",orderId);

		WebServicePool webServicePool = new WebServicePool(requestId, resultHandler, "json",
				map2Json(requestDataMap), "http://ws.service.example",
				YYGYContants.LIVESERVICE_BASE, operateMethodName);
		webServicePool.doRequest(webServicePool);
	}
	
	/**
	 * 绑定数据
	 */
	private void bindOrderDetail()
	{
		// Skips all binding when parsing gave no object, leaving the views as they were.
		if (orderDetail != null)
		{
			serviceNameText.setText("" + orderDetail.getServeName());
			regularText.setText("规格详情：" + orderDetail.getRegular());
			regularNumText.setText("x" + orderDetail.getReserverNum());
			serviceTimeText.setText("" + orderDetail.getServiceTime());
			priceText.setText(YYGYContants.moneyFlag
					+ orderDetail.getTotalPrice());
			locationText.setText("" + orderDetail.getAddress());
			contactText.setText(orderDetail.getContactPerson() + " "
					+ orderDetail.getContactPhone());
			numberText.setText(orderDetail.getReserverNum());
			// The service time is assumed to start with a 10-character yyyy-MM-dd date; only that
			// prefix is parsed, to get the weekday.
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try
			{
				date = simpleDateFormat.parse(orderDetail.getServiceTime().substring(0, 10));
			}
			catch (ParseException e)
			{
				// On a parse failure date stays null and is still passed to DateUtil.getWeekOfDate
				// below.
				e.printStackTrace();
			}
			//如果联系人为null的话，这一行隐藏
			if(StringUtil.isNull(orderDetail.getContactPerson()))
			{
				// Hides the contact row when there is no contact person, even if a phone number
				// exists.
				contactLayout.setVisibility(View.GONE);
			}
			// Wired only once data is bound, because its handler reads orderDetail's status.
			moreImage.setOnClickListener(this);//取消或删除订单
			// The service time is split at index 10: the first ten characters are shown with the
			// weekday in parentheses, then two spaces, then everything from index 10 on (for
			// example, a time part).
			timeText.setText("预约时间："+orderDetail.getServiceTime().substring(0, 10)+"("+DateUtil.getWeekOfDate(date)+")"
					+ "  "+
					orderDetail.getServiceTime().substring(10, orderDetail.getServiceTime().length()));
			shopNameText.setText("" + orderDetail.getShopName());
			orderNumText.setText("" + orderDetail.getOrderNum());
			creationTimeText.setText("" + orderDetail.getCreateTime());
			
			logoImage.setImageUrl(orderDetail.getServicePicUrl());
			
			// A reload can bring a later status: what the branches below hide or show starts
			// from the layout's state again.
			button1.setVisibility(View.VISIBLE);
			moreButton.setVisibility(View.VISIBLE);
			moreLayout.setVisibility(View.GONE);
			orderNumLayout.setVisibility(View.VISIBLE);
			qrCodeLayout.setVisibility(View.GONE);
			// Status is compared constant-first, so a null status matches no branch; an unknown
			// status keeps the reset visibility above but leaves earlier texts and listeners in
			// place.
			if("-1".equals(orderDetail.getStatus()))
			{//未付款,等待买家付款
				headState.setText("等待买家付款");
				stateImage.setImageResource(R.drawable.wait_pay);
				stateText.setText("未付款");
				moreButton.setVisibility(View.GONE);
				// With button1 and the more button hidden, an unpaid order offers only cancel and
				// pay.
				button1.setVisibility(View.GONE);
				button2.setText("取消预约");
				button3.setText("付款");
				headTime.setText("" + orderDetail.getRestTime());
				// setOnClickListener replaces any earlier listener, so rebinding after a reload
				// swaps each button's action for the new status.
				button2.setOnClickListener(new ActionClickListener(ActionClickListener.CANCELORDER));//取消订单
				button3.setOnClickListener(new ActionClickListener(ActionClickListener.PAY));//付款
			}
			else if("0".equals(orderDetail.getStatus()))
			{//已付款,等待商家确认
				headState.setText("等待商家确认");
				stateText.setText("已付款");
				moreButton.setVisibility(View.GONE);
				//"再次预约"按钮开启
				button1.setText("再次预约");
				
				button2.setText("取消预约");
				button3.setText("状态跟踪");
				
				stateImage.setImageResource(R.drawable.icon_liveservice_wait);
				headTime.setText("请您耐心等待，商家正在为您加急确认中");
				// The order-number area is hidden only while waiting for merchant confirmation;
				// the reset above brings it back for the other statuses.
				orderNumLayout.setVisibility(View.GONE);
				button1.setOnClickListener(new ActionClickListener(ActionClickListener.STOREINFO));//进入本店
				button2.setOnClickListener(new ActionClickListener(ActionClickListener.CANCELORDER));//取消订单
				button3.setOnClickListener(new ActionClickListener(ActionClickListener.STATETRACKING));//状态跟踪
			}
			else if("1".equals(orderDetail.getStatus()))
			{//待服务
				// The QR code area is shown only for statuses "1", "2" and "3".
				qrCodeLayout.setVisibility(View.VISIBLE);
				headState.setText("等待服务");
				stateText.setText("待服务");
				moreButton.setVisibility(View.GONE);
				//"再次预约"按钮开启
				button1.setText("再次预约");
				
				button2.setText("取消预约");
				button3.setText("状态跟踪");
				
				stateImage.setImageResource(R.drawable.icon_liveservice_wait);
				headTime.setText("");
				button1.setOnClickListener(new ActionClickListener(ActionClickListener.STOREINFO));//进入本店
				button2.setOnClickListener(new ActionClickListener(ActionClickListener.CANCELORDER));//取消订单
				button3.setOnClickListener(new ActionClickListener(ActionClickListener.STATETRACKING));//状态跟踪
			}
			else if("2".equals(orderDetail.getStatus()))
			{//服务中；完成订单
				qrCodeLayout.setVisibility(View.VISIBLE);
				headState.setText("服务中");
				stateText.setText("服务中");
				//再次预约按钮
				button1.setText("再次预约");
				
				button2.setText("状态跟踪");
				button3.setText("确认完成");
				//弹出取消按钮
				moreLayout.setVisibility(View.VISIBLE);
				moreImage.setImageResource(R.drawable.icon_liveservice_ordercancel);
				stateImage.setImageResource(R.drawable.icon_liveservice_wait);
				headTime.setText("服务满意的话麻烦亲好评哦");
				button1.setOnClickListener(new ActionClickListener(ActionClickListener.STOREINFO));//进入本店
				button2.setOnClickListener(new ActionClickListener(ActionClickListener.STATETRACKING));//状态跟踪
				button3.setOnClickListener(new ActionClickListener(ActionClickListener.CONFIRMDONE));//确认完成
			}
			else if("3".equals(orderDetail.getStatus()))
			{//已完成（删除订单）
				qrCodeLayout.setVisibility(View.VISIBLE);
				headState.setText("已完成");
				stateText.setText("已完成");
				button1.setText("再次预约");
				button2.setText("状态跟踪");
				
				moreLayout.setVisibility(View.VISIBLE);
				moreImage.setImageResource(R.drawable.icon_liveservice_orderdelete);
				stateImage.setImageResource(R.drawable.icon_liveservice_succeed);
				headTime.setText("服务满意的话麻烦亲好评哦");
				
				if("1".equals(isShowComment)){//评论按钮
					// button3's visibility comes from an Intent flag, not from the loaded order.
					button3.setVisibility(View.VISIBLE);
				}else if("0".equals(isShowComment)){
					button3.setVisibility(View.GONE);
				}
				// isEvaluate is read once from the Intent, so reloading the order does not change
				// which comment action is offered.
				if("1".equals(isEvaluate))
				{//1已评论
					button3.setText("看评价");
					button3.setOnClickListener(new ActionClickListener(ActionClickListener.COMMENTED));//看评价
				}
				else
				{
					button3.setText("评价");
					button3.setOnClickListener(new ActionClickListener(ActionClickListener.COMMENT));//评价
				}

				button1.setOnClickListener(new ActionClickListener(ActionClickListener.STOREINFO));//进入本店
				button2.setOnClickListener(new ActionClickListener(ActionClickListener.STATETRACKING));//状态跟踪
			}
			else if("4".equals(orderDetail.getStatus()))
			{//已取消（删除订单）
				headState.setText("已取消");
				stateText.setText("已取消");
				// In the cancelled state the button roles shift: button1 deletes the order and
				// button3 opens the shop for a new booking.
				button1.setText("删除订单");
				button2.setText("状态跟踪");
				button3.setText("再次预约");
				
				stateImage.setImageResource(R.drawable.icon_liveserviec_shutdown);
				headTime.setText("很遗憾，您的订单已取消，您可以重新预约");
				
				button1.setOnClickListener(new ActionClickListener(ActionClickListener.DELETEORDER));//删除订单
				button2.setOnClickListener(new ActionClickListener(ActionClickListener.STATETRACKING));//状态跟踪
				button3.setOnClickListener(new ActionClickListener(ActionClickListener.STOREINFO));//进入本店
			}

			// Refund checks run after the status branches, so they override the header text and
			// icon. For example, status "1" with refund status "1" shows the refund-pending header
			// instead of the awaiting-service one.
			if ("3".equals(orderDetail.getRefundStatus())) {// 退款被拒绝
				headState.setText("商家驳回退款申请");
				stateImage
						.setImageResource(R.drawable.icon_liveserviec_shutdown);
				headTime.setText("失败原因：点击查看");
				// The reject reason is read from orderDetail when the text is tapped, not when the
				// listener is set.
				headTime.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new DialogWithClose.Builder(LivaeServiceOrderDetail.this)
								.setTitle(R.string.alertTitle)
								.setMessage(""+orderDetail.getRejectReason())
								.setPositiveButton(R.string.alertYES,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												
											}
										}).create().show();
					}
				});
			} else if ("2".equals(orderDetail.getRefundStatus())) {// 已同意退款
				headState.setText("商家已同意退款");
				stateImage
						.setImageResource(R.drawable.icon_liveservice_succeed);
			} else if ("1".equals(orderDetail.getRefundStatus())) {// 申请中
				headState.setText("申请退款中");
				stateImage.setImageResource(R.drawable.icon_liveservice_wait);
			}
			
			//是否到店支付
			if("3".equals(orderDetail.getOnlinePayType()))
			{//3到店支付
				freeTag.setVisibility(View.VISIBLE);
				// The cast requires the tag's background to be a GradientDrawable, such as a shape
				// drawable. Its 1-pixel outline is recoloured to the configured header colour.
				GradientDrawable bgShape=(GradientDrawable) freeTag.getBackground();
				bgShape.setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
				FunctionPublic.setTextColor(freeTag, HQCHApplication.PERSIONCENTER_TOP_COLOR);
			}
			else
			{
				// Hidden for every other pay type, null included, so a reload can remove the tag.
				freeTag.setVisibility(View.GONE);
			}
		
		}
	}


	/**
	 * Handles both detail and operation responses; the response text is taken from the message
	 * data under the key "soresult".
	 */
	class ResultHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String result = msg.getData().getString("soresult");
			switch (msg.what)
			{
				case detailRequestCode:
					// A detail response fails if it is either no-data marker or if
					// YYGYContants.checkResult rejects it. The error view then gets a reload
					// callback that shows the progress bar again and repeats the same request.
					if(WebServiceRequest.NO_DATA.equals(result)||WebServiceRequest.WEB_ERROR.equals(result)
							||!YYGYContants.checkResult(result))
					{
						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress()
						{
							
							@Override
							public void reloadData()
							{
								loadProgress.show(R.string.loaddata, true, true, "255");
								requestOrderDetail(detailRequestCode);
							}
						});
					}
					else
					{
						loadProgress.hidden();
						// The old orderDetail is replaced before binding, so the views always
						// reflect the latest accepted response.
						orderDetail = JsonParserUtil.parseJson2Vo(result, LiveServiceOrderDetailVo.class);
						bindOrderDetail();
					}
					
					break;
				case operateRequestCode:
					// The loading dialog shown when the operation was confirmed is hidden whatever
					// the outcome.
					loadingDialog.hide();
					// checkResult from BaseAct gets the failure and success texts chosen by
					// operateType: "1" selects the confirm-order texts, and anything else selects
					// the delete-order texts.
					if(checkResult(result,
							("1".equals(operateType))?"确认订单失败":"删除订单失败",
							("1".equals(operateType))?"确认订单成功":"删除订单成功"))
					{
						// RESULT_OK tells the screen that opened this one that the order changed;
						// finish closes this screen.
						setResult(RESULT_OK);
						finish();
					}
					
					break;
			default:
				break;
			}
		}
		
	}

	
	/**
	 * Each instance carries one action code fixed at construction. bindOrderDetail creates new
	 * instances on every bind, so a button's action follows the order's current status.
	 */
	class ActionClickListener implements OnClickListener
	{
		/**
		 * Stays 0 only if never set, and 0 matches no case, so such a click does nothing.
		 */
		private int actionType = 0;
		
		private static final int CANCELORDER = 1;//取消订单
		private static final int STATETRACKING = 2;//状态跟踪
		private static final int STOREINFO = 3;//进入本店
		private static final int CONFIRMDONE = 4;//确认完成订单
		private static final int COMMENTED = 5;//已点评 看评价
		private static final int COMMENT = 6;//点评
		private static final int DELETEORDER = 7;//删除订单
		private static final int PAY = 8;//付款
		
		public ActionClickListener(int actionType)
		{
			super();
			this.actionType = actionType;
			
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = null;
			switch (actionType)
			{
				case CANCELORDER://取消订单
					intent = new Intent(LivaeServiceOrderDetail.this,LiveServiceCancelOrder.class);
					intent.putExtra("orderId", orderId);
					// Opened for a result so that, on return, onActivityResult reloads the order;
					// the same applies to the comment screen.
					startActivityForResult(intent, 1);
					break;
				case STATETRACKING://状态跟踪
					intent = new Intent(LivaeServiceOrderDetail.this,LiveserviceStateTracking.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
					break;
				case STOREINFO://进入本店
					intent = new Intent(LivaeServiceOrderDetail.this,FreeShopDetail.class);
					intent.putExtra("serviceId", serviceId);
					startActivity(intent);
					break;
				case CONFIRMDONE://确认完成
					// Set before the dialog opens. If the user declines, no request is sent and
					// the next operation sets its own type again.
					operateType = "1";
					new DialogTwoBtn.Builder(LivaeServiceOrderDetail.this)
					.setTitle(R.string.alertTitle)
					.setMessage("状态更改后将无法改变，您确定要改变该订单状态吗？")
					.setPositiveButton(R.string.alertYES,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The dialog is hidden by ResultHandler when the operation
									// response arrives.
									loadingDialog.show();
									requestOperation(operateRequestCode,orderId);
								}
							})
					.setNegativeButton(R.string.alertNO,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).create().show();
					break;
				case COMMENTED://看评价
					intent = new Intent(LivaeServiceOrderDetail.this,LiveServiceCheckSingleComm.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
					break;
				case COMMENT://评论
					intent = new Intent(LivaeServiceOrderDetail.this,LiveserviceCommDetail.class);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, 1);
					break;
				case DELETEORDER://删除订单
					operateType = "2";
					new DialogTwoBtn.Builder(LivaeServiceOrderDetail.this)
					.setTitle(R.string.alertTitle)
					.setMessage("删除后将无法恢复该订单，您确定要删除该订单吗？")
					.setPositiveButton(R.string.alertYES,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									loadingDialog.show();
									requestOperation(operateRequestCode,orderId);
								}
							})
					.setNegativeButton(R.string.alertNO,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).create().show();
					break;
				// Opens the payment screen; on return, onResume reloads the order to show the new
				// status.
				case PAY://付款
					intent = new Intent(LivaeServiceOrderDetail.this,LiveServiceOnlinePayment.class);
					intent.putExtra("orderId", orderId);
					// The payment screen gets "0" as its isFree extra.
					intent.putExtra("isFree", "0");
					startActivity(intent);
					break;
					
				default:
					break;
			}
		}
		
	}
		
	/**
	 * Handles the views wired in initViews plus moreImage, dispatching on view id.
	 */
	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.liveservice_orderdetail_btn_back://返回
				finish();
				break;
			case R.id.liveservice_appointment_detail_ll_more://更多按钮区域
				// Toggles moreImage between VISIBLE and INVISIBLE; INVISIBLE keeps its space, so
				// the layout does not shift.
				if (moreImage.getVisibility()==View.VISIBLE)
				{
					moreImage.setVisibility(View.INVISIBLE);
				}
				else
				{
					moreImage.setVisibility(View.VISIBLE);

				}
				break;
			case R.id.liveservice_appointment_detail_iv_more://更多按钮
				//判断是服务中还是已完成
				if("2".equals(orderDetail.getStatus())){//服务中
					intent = new Intent(LivaeServiceOrderDetail.this,LiveServiceCancelOrder.class);
					intent.putExtra("orderId", orderId);
					startActivityForResult(intent, 1);
				}else if("3".equals(orderDetail.getStatus())){//已完成
					new DialogTwoBtn.Builder(LivaeServiceOrderDetail.this)
					.setTitle(R.string.alertTitle)
					.setMessage("删除后将无法恢复该订单，您确定要删除该订单吗？")
					.setPositiveButton(R.string.alertYES,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									loadingDialog.show();
									// Unlike ActionClickListener, this sets operateType inside the
									// confirm callback, right before the request reads it.
									operateType = "2";
									requestOperation(operateRequestCode,orderId);
								}
							})
					.setNegativeButton(R.string.alertNO,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).create().show();
				}
				break;
			case R.id.liveservice_appointment_ll_qrcode://二维码区域
				//弹出二维码窗口
				ArrayList<BuyComsuptionCodeVo> vpCodeList = new ArrayList<BuyComsuptionCodeVo>();
				BuyComsuptionCodeVo vo = new BuyComsuptionCodeVo();
				vo.setConsumerCode(orderId+"");
				if("3".equals(orderDetail.getStatus()))
				{//已完成订单的码标记为已消费
					vo.setIsUse("1");
				}
				else
				{
					vo.setIsUse("0");
				}
				vpCodeList.add(vo);
				
				DialogWithViewPager codeDialog = new DialogWithViewPager.Builder(LivaeServiceOrderDetail.this).create();
				codeDialog.getWindow().setGravity(Gravity.CENTER);
				codeDialog.setViewPager(vpCodeList,"1");
				codeDialog.show();
				break;
			case R.id.liveservice_appointment_detail_ll_contactshop://联系商家
				// A null user id means no one is logged in, so the login screen is opened instead
				// of the chat.
				if(this.getInfo().getUserId()==null){
					startActivity(new Intent(this, YYGYContants.getLoginClass()));
				}else {
					// Chat needs the merchant's chat user name. Without it, or without loaded
					// data, only an error toast is shown.
					if(orderDetail != null && StringUtil.isNotNull(orderDetail.getServiceJIDUserName())){
                        ServerInfoVo serverInfoVo = new ServerInfoVo();
                        serverInfoVo.setId(orderDetail.getServiceId());
                        serverInfoVo.setServiceHeadFace(orderDetail.getServiceHeadFace());
                        serverInfoVo.setServerJid(orderDetail.getServiceJIDUserName());
                        serverInfoVo.setServiceName(orderDetail.getServiceUserNickName());
                        serverInfoVo.setIdType(1);
                        Intent intentLiveservice = new Intent(mContext, XChatAct.class);
                        intentLiveservice.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
                        intentLiveservice.putExtra(XChatAct.SERVER_INFO_PARAM, serverInfoVo);
                        startActivity(intentLiveservice);
                    }else{
                        initToast("数据初始化错误");
                    }
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any return, whatever requestCode or resultCode, so cancelling, commenting or
		// backing out all refresh the status.
		requestOrderDetail(detailRequestCode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so the first load and each later
		// refresh start here.
		requestOrderDetail(detailRequestCode);
	}
}
