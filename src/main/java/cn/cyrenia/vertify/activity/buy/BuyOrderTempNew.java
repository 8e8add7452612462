/*
 * Confirms a shopping-cart checkout: it posts the cart request items to a web service, shows the
 * returned temporary orders in an expandable list under a delivery-address header, totals them,
 * and submits the chosen carts. OrderHandler receives both kinds of response: what 1 carries
 * loaded orders and what 2 carries the submit result. The loaded response fills orders, the
 * address and contactId, and on the first load it copies activity data back into shopItems, which
 * later loads send again. initViews must run before loadOrders because it chooses the service
 * method names.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyAddressVo;
import cn.cyrenia.mcd.vo.buy.BuyTempActiveItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderActivityItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderReasonVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderVoNew;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.ShopCarRequestVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.buy.adapter.BuyTempOrderAdapter_new;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单(新结构)
 */
public class BuyOrderTempNew extends BuyBaseAct implements View.OnClickListener{
	private Context context = this;
	private Button backButton;
	private ExpandableListView listView;
	private BuyTempOrderAdapter_new adapter;
	private LoadDataProgress loadProgress;
	/**
	 * The adapter holds this list, so after the first response it is refilled in place and never
	 * replaced.
	 */
	private ArrayList<BuyTempOrderVoNew> orders = new ArrayList<BuyTempOrderVoNew>();//结算订单列表
    private ArrayList<BuyTempActiveItemVo> activeItems = new ArrayList<BuyTempActiveItemVo>();
	private LinearLayout addressLayout;//收货地址布局

	private BuyAddressVo address;
	private TextView nameView;
	private TextView phoneView;
	private TextView addressView;
	private TextView moneyView;
	private Button calculateButton;
	private Dialog loadingDialog;
	private OrderHandler handler;
	/**
	 * Set by showAddress from the server or the picked address; once non-null it goes into every
	 * later load request.
	 */
	private String contactId;
	
	/**
	 * Read from the intent extra "vos" and sent with every load; the first response fills each
	 * item's activity list, and picking a coupon writes the coupon id into it.
	 */
	private ArrayList<ShopCarRequestVo> shopItems;//提交验证原始请求数据
	
	private String buyVirtualFlag;
	private TextView tipView;
	private LinearLayout tipLayout;
	/**
	 * Cleared by the first successful load, so activity data is copied into shopItems only once.
	 */
	private boolean firstLoad = true; //结算时第一次进入order列表，保存一份vo
	private String ids = "";//订单ids
	private ArrayList<BuyTempOrderVoNew> fetchedOrders;//doRequest获取到的临时订单列表
	
	/**
	 * Static, so these names are shared by all instances; initViews overwrites both for the
	 * current flow before the first request.
	 */
	public static String METHOD_GETORDERS = "tempOrders_sd_activity";
	public static String METHOD_SAVERDERS = "commitOrder_sd_activity";
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_temporder_new);

		loadingDialog = createLoadingDialog(R.string.loaddata);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new OrderHandler();
		
		shopItems = (ArrayList<ShopCarRequestVo>) getIntent().getSerializableExtra("vos");//验证临时订单的请求数据
		buyVirtualFlag = getIntent().getStringExtra("isBuyVirtual");
		
		initViews();
		// Type 1 is the code the handler's case 1 matches for loaded orders.
		loadOrders(1); //请求临时订单数据
		loadProgress.show(R.string.loaddata);
		
	}

	private void initViews() {
		RelativeLayout topMenuLayout = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);

		backButton = (Button) findViewById(R.id.buy_temporder_btn_back);
		calculateButton = (Button) findViewById(R.id.buy_temporder_btn_caculate);

		listView = (ExpandableListView) findViewById(R.id.buy_buycar_new_expandableListView);
		listView.setDividerHeight(0);

		View topView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.buy_tempordertop, null);
		addressLayout = (LinearLayout) topView
				.findViewById(R.id.buy_temporder_ll_address);

		nameView = (TextView) topView.findViewById(R.id.buy_temporder_tv_name);
		phoneView = (TextView) topView.findViewById(R.id.buy_temporder_tv_phone);
		addressView = (TextView) topView.findViewById(R.id.buy_temporder_tv_address);

		//虚拟商品不需要显示收货地址
		if(!"1".equals(buyVirtualFlag)){
			// The address layout sits inside this header, so virtual purchases neither show nor
			// can tap it.
			listView.addHeaderView(topView);
		}
		
		moneyView = (TextView) findViewById(R.id.buy_temporder_tv_money);// 总金额

		tipLayout = (LinearLayout) findViewById(R.id.buy_temporder_ll_tip);
		tipView = (TextView) findViewById(R.id.buy_temporder_tv_tip);// 促销说明
		tipView.setVisibility(View.GONE);
		tipLayout.setVisibility(View.GONE);
		
		//设置侦听器
		backButton.setOnClickListener(this);
		calculateButton.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
		
		listView.setGroupIndicator(null);//去掉默认的箭头
		
		//区分立即购买和加入购物车流程
		if("1".equals(getIntent().getStringExtra("isImmediatelyBuy"))){
			//立即购买流程，重新设置提交方法
			METHOD_SAVERDERS = "commitOrder_sd_activity_single";
			// Immediate buy keeps the activity temp-order method even when the virtual flag is
			// set; only the commit method changes.
			METHOD_GETORDERS = "tempOrders_sd_activity";
		}else{
			if("1".equals(buyVirtualFlag)){
				METHOD_SAVERDERS = "commitOrder_sd_virtual";
				METHOD_GETORDERS = "tempOrders_sd_virtual";
			}else{
				METHOD_SAVERDERS = "commitOrder_sd_activity";
				METHOD_GETORDERS = "tempOrders_sd_activity";
			}
		}
	}

	/**
	 * Fetches every temporary order in one page (size 999, page 1) and has map2Json turn the map
	 * into the request body.
	 */
	private void loadOrders(int requestType) {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("appId","YOUR_APP_ID");
		map.put("memberId",this.getInfo().getUserId());
		map.put("pageSize",999);
		map.put("currPage",1);
		map.put("isNew",1);
		map.put("shopItem",shopItems);
		map.put("isNeedPostage",1);

		// Sent only once an address is known, so the server can work out postage for that contact.
		if (contactId != null){
			map.put("contactId",contactId);
		}

		WebServicePool tempPool = new WebServicePool(requestType,handler,"json",map2Json(map),
				"http://ws.shop.example",
				YYGYContants.BUY_SUBURL_BUSINESS,
				METHOD_GETORDERS);
		
		tempPool.doRequest(tempPool);
	}

	/**
	 * 提交临时订单
	 * @param ids
	 * @param carts
	 * @param loadDataType
	 * @param contactId
	 */
	private void submitOrder(String ids, String carts, int loadDataType, String contactId) {
		
		// Builds the body by concatenation: carts is already a JSON array from Gson and goes in
		// unquoted, while ids and contactId are quoted strings. Type 2 routes the reply to the
		// handler's submit case.
		String json = "";
		if("1".equals(buyVirtualFlag)){
			json = "{ \"appId\":\"YOUR_APP_ID\",  \"memberId\":\""+this.getInfo().getUserId()
			+"\",  \"ids\":\""+ids+ "\", \"carts\":"+carts+" }";
			
		}else{
			json = "{ \"appId\":\"YOUR_APP_ID\",  \"memberId\":\""+this.getInfo().getUserId()
			+"\",  \"contactId\":\""+contactId+ "\",  \"ids\":\""+ids+ "\", \"carts\":"+carts+" }";
		}
		
		WebServicePool tempPool = new WebServicePool(loadDataType, handler, "json", json,
				"http://ws.shop.example",
				YYGYContants.BUY_SUBURL_BUSINESS,
				METHOD_SAVERDERS);
		tempPool.doRequest(tempPool);
	}

	/**更新订单的服务库存原因
	 * @param orderReasonsJson
	 */
	private void applyStockReasons(String orderReasonsJson){
		// Resets every order item to in stock, then marks the items named in the response's
		// "outIds" list as out of stock with the server's reason. If the list can't be parsed, it
		// returns before changing anything.
		ArrayList<BuyTempOrderReasonVo> resultOrders = new ArrayList<BuyTempOrderReasonVo>();

		ArrayList<BuyTempOrderReasonVo> orderReasonVos = JsonParserBuy.parseToListByNode(orderReasonsJson, new TypeToken<ArrayList<BuyTempOrderReasonVo>>(){}.getType(),"outIds");
		if (orderReasonVos == null)return;

		//默认设置服务库存
		for (int i = 0; i < orders.size(); i++) {
			for (int j = 0; j < orders.get(i).getActiveItem().size(); j++) {

				for (int k = 0; k < orders.get(i).getActiveItem().get(j).getOrderItem().size(); k++) {
					orders.get(i).getActiveItem().get(j).getOrderItem().get(k).setHaveStore(true);
				}
			}
		}

		//设置替换库存
		for (int i = 0; i < orderReasonVos.size(); i++) {

			for (int j = 0; j < orders.size(); j++) {

				for (int k = 0; k < orders.get(j).getActiveItem().size(); k++) {

					for (int l = 0; l < orders.get(j).getActiveItem().get(k).getOrderItem().size(); l++) {

						// A reason with standardId "0" matches an item that has no standard id.
						// Only items still in stock can match, so if two reasons hit one item, the
						// first one wins. For example, {productId "5", standardId "0"} flags
						// product 5 with no standard.
						if (orders.get(j).getActiveItem().get(k) .getOrderItem().get(l).isHaveStore() 
								&& orderReasonVos.get(i).getProductId().equals(orders.get(j).getActiveItem().get(k).getOrderItem().get(l).getProductId())
								&& ((orderReasonVos.get(i).getStandardId().equals("0") && orders.get(j). getActiveItem().get(k).getOrderItem().get(l).getStandardId() == null)
										|| orderReasonVos.get(i).getStandardId().equals(orders.get(j).getActiveItem().get(k).getOrderItem().get(l).getStandardId())
										)) {
							orders.get(j).getActiveItem().get(k).getOrderItem().get(l).setHaveStore(false);
							orders.get(j).getActiveItem().get(k).getOrderItem().get(l).setReason(orderReasonVos.get(i).getReason());

						}
					}
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Fills the header only when the name is non-empty and records its id as contactId. Otherwise
	 * it hides phone and address, shows a prompt, and leaves contactId as it was.
	 */
	private void showAddress(BuyAddressVo address) {
		if (address != null && address.getName() != null
				&& address.getName().length() > 0) {
			phoneView.setText(address.getPhone());
			addressView.setText(address.getAddress());
			nameView.setText(address.getName());

			phoneView.setVisibility(View.VISIBLE);
			addressView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.VISIBLE);
			contactId = address.getId();
		} else {
			phoneView.setVisibility(View.GONE);
			addressView.setVisibility(View.GONE);
			nameView.setText("点击添加地址...");
		}
	}

	/**
	 * Sums the orders' price strings, skipping nulls. For example, "10.5" and "4.25" show " 14.75
	 * 元". A null list shows 0.00 and leaves the tip as it was. The promotion tip appears only when
	 * there is more than one order.
	 */
	public void setTotalPrice(ArrayList<BuyTempOrderVoNew> orders) {
		float totalPrice = 0;
		if (orders != null) {
			for (int i = 0; i < orders.size(); i++) {
				if (orders.get(i).getTotalPrice() != null)
					totalPrice += Float.parseFloat(orders.get(i)
							.getTotalPrice());
			}
			if (orders.size() > 1) {
				tipLayout.setVisibility(View.VISIBLE);
				tipView.setVisibility(View.VISIBLE);
			} else {
				tipLayout.setVisibility(View.GONE);
				tipView.setVisibility(View.GONE);
			}
		}

		moneyView.setText(" "+ String.format("%.2f", totalPrice) + " 元");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BuyBaseParam.REQUEST_CODE_GET_ADDRESS
				&& resultCode == 1) {// 地址选择
			address = (BuyAddressVo) data.getSerializableExtra("address");
			// The address shown is the two address parts joined; the reload that follows sends the
			// new contactId.
			address.setAddress(address.getAddress1() + address.getAddress2());
			showAddress(address);
			loadOrders(1);
		} else if (requestCode == BuyBaseParam.REQUEST_CODE_GET_REMARK
				&& resultCode == 1) {//留言
			String remark = data.getStringExtra("remark");
			// -1 marks a missing position, and such a result is ignored.
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				orders.get(position).setRemark(remark);
				adapter.notifyDataSetChanged();

			}
		}else if (requestCode == BuyBaseParam.REQUEST_CODE_GET_COUPONID
				&& resultCode == 1) {// 优惠券选择
			String couponId = data.getStringExtra("couponId");
			int groupPosition = data.getIntExtra("groupPosition", -1);
			int childPosition = data.getIntExtra("childPosition", -1);
			String couponTitle = data.getStringExtra("couponTitle");
			if (groupPosition != -1 && childPosition != -1) {
				// A null coupon becomes 0 in the request item before the reload. The visible order
				// is updated at once because loadOrders is asynchronous, and its response later
				// refills orders.
				shopItems.get(groupPosition).getActiveItem().get(childPosition).setCouponsIssueId(couponId==null ? 0 : Integer.parseInt(couponId));
				loadOrders(1);
				orders.get(groupPosition).getActiveItem().get(childPosition).setCouponsIssueId(couponId);//重新设置优惠券id
				orders.get(groupPosition).getActiveItem().get(childPosition).setCouponTitle(couponTitle);
				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Records the pay type of the order group at this position and redraws the list.
	 */
	public void setPayType(int position, String payType) {
		orders.get(position).setIsSelPayOnLine(payType);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buy_temporder_btn_back:
			finish();
			break;
		case R.id.buy_temporder_ll_address:// 选择地址
			Intent intent = new Intent(context, BuyAddressList.class);
			intent.putExtra("addressType", 1);// 1是收货 2是发票
			startActivityForResult(intent,
					BuyBaseParam.REQUEST_CODE_GET_ADDRESS);
			break;
		case R.id.buy_temporder_btn_caculate: {// 点击支付
			Gson gson = new Gson();
			// Both the serialized carts and ids come from the adapter's current state, including
			// remarks, pay types and coupons set on this screen.
			String carts = gson.toJson(adapter.saveOrder());

			ids = adapter.getIds();
			// Without an address, only virtual purchases go on, and then with a null contact.
			// Non-virtual ones get a prompt.
			if(address == null || address.getId() == null || "0".equals(address.getId())){//无收货地址
				if("1".equals(buyVirtualFlag)){//虚拟商品
					// Only the first order's pay type is checked; "0" is refused.
					if("0".equals(adapter.saveOrder().get(0).getPayType())){//垫付不支持
						initToast("虚拟商品只支持在线支付");
						break;
					}else{
						loadingDialog.show();
						submitOrder(ids, carts, 2,null);	
					}

				}else{
					initToast("请选择收货地址",0);
				}

			}else{
				loadingDialog.show();
				submitOrder(ids, carts, 2,address.getId());			
			}

			// Reached by every path except the refused virtual case, which leaves through the
			// break above.
			HQCHApplication.tempMsgVos.clear();
		}
			break;
		}
	}

	/**
	 * Created in onCreate, so it runs on the main thread and may touch views. The response text
	 * arrives under the bundle key "soresult".
	 */
	@SuppressLint("HandlerLeak")
	class OrderHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String result = bundle.getString("soresult");
			switch (msg.what) {

			case 1:
				
				if (WebServiceRequest.NO_DATA.equals(result) ||  
						WebServiceRequest.WEB_ERROR.equals(result)) {// 没有数据
					
					// On a failed load, the progress widget offers a retry that calls
					// loadOrders(1) again.
					loadProgress.showError(R.string.loadfail, true, false,
							"255");
					loadProgress
							.setInterfaceRef(new IReloadDataProgress() {

								@Override
								public void reloadData() {
									loadOrders(1);

								}
							});
					
				} else {

					/** 返回结果成功，清除加载动画 */
					loadProgress.hidden();

					Type type = new TypeToken<ArrayList<BuyTempOrderVoNew>>() {}.getType();
					// Orders come from the "item" node and the delivery address from "contact".
					fetchedOrders = JsonParserBuy.parseToListByNode(result,type,"item");
					address = JsonParserBuy.parseJson2VoByNode(result,BuyAddressVo.class,"contact");
					
					showAddress(address);
					
					
					//判断是否是活动限购返回结果
					String retFlag = "";
					// If retFlag or retMsg is missing, the exception is swallowed and normal
					// handling continues with whatever retFlag holds.
					try {
						JSONObject obj = new JSONObject(result);
						retFlag = obj.getString("retFlag");
						obj.getString("retMsg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// -2, -3 and -4 are limit errors that close the screen with a message; a
					// response without orders closes it too.
					if("-2".equals(retFlag)){
						initToast("商品超过限购数量，请调整后重新结算",0);
						finish();
						return;
					}else if("-3".equals(retFlag)){
						initToast("未设置自营店铺支付方式",0);
						finish();
						return;
					}else if("-4".equals(retFlag)){
						initToast("同一订单只限一个满足“仅限新用户”的活动",0);
						finish();
						return;
					}else if (fetchedOrders == null) {
						initToast("确认订单失败",0);
						finish();
						return;
					}		
					
					
					/** 如果adapter为null直接new 出来显示数据 */
					if (adapter == null) {
						// The first response creates the list and the adapter; later responses
						// reuse both.
						orders = new ArrayList<BuyTempOrderVoNew>();
						orders.clear();
						orders.addAll(fetchedOrders);
						adapter = new BuyTempOrderAdapter_new(context,BuyOrderTempNew.this, orders,buyVirtualFlag);
						listView.setAdapter(adapter);
					} else {// 否则，只是刷新数据并notifyDataSetChanged
						orders.clear();
						orders.addAll(fetchedOrders);
						adapter.notifyDataSetChanged();

					}
					//设置合计金额
					setTotalPrice(orders);

					/** 结算第一次进入更新shopItems，获取活动id和类型 */
					if(firstLoad){
						// Copies each group's activity id, type and type flag into the shopItems
						// entry at the same index, so orders must not outnumber shopItems.
						firstLoad = false;
						for (int i = 0; i < orders.size(); i++) {
							ArrayList<BuyTempOrderActivityItemVo> actives = new ArrayList<BuyTempOrderActivityItemVo>();
							for (int j = 0; j < orders.get(i).getActiveItem().size(); j++) {
								BuyTempOrderActivityItemVo activeItem = new BuyTempOrderActivityItemVo();
								activeItem.setActivityId(orders.get(i).getActiveItem().get(j).getActivityId());
								activeItem.setActivityType("" + orders.get(i).getActiveItem().get(j).getActivityType());
								activeItem.setType(orders.get(i).getActiveItem().get(j).getType());
								actives.add(activeItem);
							}
							shopItems.get(i).setActiveItem(actives);
						}
					}
				}
				/** 全部展开ExpandableListView */
				if (adapter != null) {
					// Expands every group after each load, including a failed reload once an
					// adapter exists.
					int groupCount = adapter.getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						listView.expandGroup(i);
					}
				}
				
				break;
			case 2:
				// checkResult decides success. On success, the "ids" from the reply open the
				// result screen and this screen finishes. On failure, the reply's "outIds" mark
				// the items that are out of stock.
				loadingDialog.dismiss();
				if(checkResult(result, "订单提交失败,请重试", "订单提交成功")){//订单提交成功
					try {
						String id = new JSONObject(result).getString("ids");
						if(id != null){
							Intent intent = new Intent(context,BuySubOrderResult.class);
							intent.putExtra("ids", id);
							if("1".equals(buyVirtualFlag)){
								intent.putExtra("isVirtuals", "1");
							}
							startActivity(intent);
							HQCHApplication.tempMsgVos.clear();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{//订单提交失败，结果依然调整
					applyStockReasons(result);
				}
				break;
			}
		}

	}

}
