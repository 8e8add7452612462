/*
 * Binds a list of takeaway order records to list rows. Each row shows the shop name, a
 * count-and-price line, one inflated sub-row per product, a coloured status label picked from the
 * order's status code, and up to three action buttons whose text and action depend on that status.
 * Each button tap goes through a ButtonClickListener that carries the row position and an action
 * code and forwards to the OrderBtnClickListener given to setOrderBtnClickListener, so that
 * listener must be set before a forwarding button is tapped. Row views are recycled, with their
 * child lookups cached in a ViewHolder kept as the view's tag.
 */
package cn.cyrenia.vertify.activity.take_away.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;

import java.util.ArrayList;

public class TakeawayOrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Holds the caller's list reference; a null list yields zero rows in getCount, while getItem
	 * and getView index it directly.
	 */
	private ArrayList<TakewayOrderListVo> orderList;
	private OrderBtnClickListener orderBtnClickListener;
	
	private Context context;
	
	/**
	 * Written by the "more" toggle (type 7) and shared by every row, so it reflects only the most
	 * recent toggle on any row.
	 */
	private boolean moreCollapsed = true;

	public TakeawayOrderListAdapter(ArrayList<TakewayOrderListVo> orderList,
									Context context) {
		super();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orderList = orderList;
		this.context = context;

	}

	/**
	 * Receives every forwarded button action; the ButtonClickListener instances read this field
	 * when tapped, so setting it after binding still takes effect.
	 */
	public void setOrderBtnClickListener(OrderBtnClickListener orderBtnClickListener){
		this.orderBtnClickListener = orderBtnClickListener;
	}

	public int getCount() {
		return orderList == null ? 0 : orderList.size();
	}

	public Object getItem(int position) {
		return orderList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so row identity comes from position alone.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child lookups run once per inflated view; recycled views reuse the holder stored in the
		// tag below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.takeaway_orderlist_item_layout, null);
			holder = new ViewHolder();
			holder.shopName = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_shop);
			holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.takeaway_orderlist_item_ll_shop);
			holder.button1 = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_btn1);
			holder.button2 = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_btn2);
			holder.button3 = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_btn3);
			holder.moreView = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_more);
			holder.dotView = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_dot);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.takeaway_orderlist_item_iv_delete);
			holder.productContainer = (LinearLayout) convertView.findViewById(R.id.takeaway_orderlist_item_ll_dynroot);
			holder.priceAndCount = (TextView) convertView.findViewById(R.id.takeaway_orderlist_item_tv_priceandcount);
			holder.statusView = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_status);
			holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.takeaway_orderlist_item_ll_more);
			holder.refundStatusView = (TextView)convertView.findViewById(R.id.takeaway_orderlist_item_tv_refund_status);
			((GradientDrawable)holder.button1.getBackground()).setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
			// The button1 tint just above is applied once per inflated view and casts its
			// background to GradientDrawable, so that layout background must be a shape drawable
			// or the cast throws.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.shopName.setText(orderList.get(position).getShopName());
		// For an order with total number 3 and price 25.5 this shows "共3件商品，实付" followed by
		// moneyFlag and "25.5".
		holder.priceAndCount.setText("共" + orderList.get(position).getTotalNumber() + "件商品，实付" + YYGYContants.moneyFlag + orderList.get(position).getOrderPrice());
		// A recycled row still holds the previous order's product sub-rows; without this clear
		// they would pile up on every rebind.
		holder.productContainer.removeAllViews();
		// Adds one sub-row per product, e.g. three products give three name/"xN" rows; the product
		// list must not be null.
		for (int i = 0; i < orderList.get(position).getProductList().size();i++){
			View viewTemp = inflater.inflate(R.layout.takeaway_orderlist_item_productitem, null);
			TextView productName = (TextView)viewTemp.findViewById(R.id.takeaway_orderlist_item_productitem_tv_name);//商品名
			TextView productNumber = (TextView)viewTemp.findViewById(R.id.takeaway_orderlist_item_productitem_tv_number);//商品数量
			holder.productContainer.addView(viewTemp);
			productName.setText(orderList.get(position).getProductList().get(i).getProductName());
			productNumber.setText("x" + orderList.get(position).getProductList().get(i).getProductNumber());
		}
		
		// Resets state a recycled view may carry: the delete icon shown by a "more" tap and the
		// more layout.
		holder.deleteView.setVisibility(View.GONE);
		holder.moreLayout.setVisibility(View.GONE);
		// Tapping "more" toggles this row's delete icon; tapping the icon reports a delete (type
		// 3) for this position.
		holder.moreView.setOnClickListener(new ButtonClickListener(holder.deleteView,position,7));
		holder.deleteView.setOnClickListener(new ButtonClickListener(null,position,3));
		// Status codes are compared as strings; a code other than "0" to "6" leaves the status
		// text, button labels, visibility and listeners as the recycled view or the layout last
		// had them.
		if ("0".equals(orderList.get(position).getOrderStatus())){
			holder.statusView.setText("待接单");
			FunctionPublic.setTextColor(holder.statusView, "2BBA43");	
			holder.moreLayout.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
			holder.button1.setText("再来一单");
			holder.button1.setOnClickListener(new ButtonClickListener(null,position,4));
			
		}else if ("1".equals(orderList.get(position).getOrderStatus())){
			holder.statusView.setText("备货中");
			FunctionPublic.setTextColor(holder.statusView, "FD8F33");	
			holder.moreLayout.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
			holder.button1.setText("再来一单");
			holder.button1.setOnClickListener(new ButtonClickListener(null,position,4));
		}else if ("2".equals(orderList.get(position).getOrderStatus())){
			holder.statusView.setText("备货中");
			FunctionPublic.setTextColor(holder.statusView, "FD8F33");	
			holder.moreLayout.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
			holder.button1.setText("再来一单");
			holder.button1.setOnClickListener(new ButtonClickListener(null,position,4));
		}else if ("3".equals(orderList.get(position).getOrderStatus())){
			holder.statusView.setText("正在配送");
			FunctionPublic.setTextColor(holder.statusView, "FD8F33");	
			holder.moreLayout.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
			holder.button1.setText("再来一单");
			holder.button1.setOnClickListener(new ButtonClickListener(null,position,4));
		}else if ("4".equals(orderList.get(position).getOrderStatus())){
			// Status "4" picks its label from the order type: "1" gives one wording, any other
			// value (including null) gives the in-store pickup wording.
			if ("1".equals(orderList.get(position).getType())){
				holder.statusView.setText("待取货");
			}else{
				holder.statusView.setText("店内取货");
			}
			FunctionPublic.setTextColor(holder.statusView, "FD8F33");	
			holder.moreLayout.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.GONE);
			holder.button3.setVisibility(View.GONE);
			holder.button1.setText("再来一单");
			holder.button1.setOnClickListener(new ButtonClickListener(null,position,4));
		}else if ("5".equals(orderList.get(position).getOrderStatus())){
			// A completed order splits on whether it has been reviewed: "0" offers review (type
			// 1), anything else offers view review (type 2); both also get delete (type 3) and
			// reorder (type 4).
			if ("0".equals(orderList.get(position).getIsComm())){
				holder.statusView.setText("待评价");
				FunctionPublic.setTextColor(holder.statusView, "2BBA43");
				holder.moreLayout.setVisibility(View.GONE);
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button3.setVisibility(View.VISIBLE);
				holder.button2.setText("删除订单");
				holder.button1.setText("评价");
				holder.button3.setText("再来一单");
				holder.button1.setOnClickListener(new ButtonClickListener(null,position,1));
				holder.button2.setOnClickListener(new ButtonClickListener(null,position,3));
				holder.button3.setOnClickListener(new ButtonClickListener(null,position,4));
			}else{
				holder.statusView.setText("已完成");
				FunctionPublic.setTextColor(holder.statusView, "999999");
				holder.moreLayout.setVisibility(View.GONE);
				holder.button1.setVisibility(View.VISIBLE);
				holder.button2.setVisibility(View.VISIBLE);
				holder.button3.setVisibility(View.VISIBLE);
				holder.button2.setText("删除订单");
				holder.button1.setText("查看评价");
				holder.button3.setText("再来一单");
				holder.button1.setOnClickListener(new ButtonClickListener(null,position,2));
				holder.button2.setOnClickListener(new ButtonClickListener(null,position,3));
				holder.button3.setOnClickListener(new ButtonClickListener(null,position,4));
			}
		}else if ("6".equals(orderList.get(position).getOrderStatus())){
			// Net result for a cancelled order is two buttons: button1 deletes (type 3) and
			// button2 reorders (type 4), because button3 is hidden after being shown.
			holder.statusView.setText("已取消");
			FunctionPublic.setTextColor(holder.statusView, "999999");
			holder.moreLayout.setVisibility(View.GONE);
			holder.button1.setVisibility(View.VISIBLE);
			holder.button2.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.VISIBLE);
			holder.button3.setVisibility(View.GONE);
			holder.button1.setText("删除订单");
			holder.button2.setText("再来一单");
			holder.button1.setOnClickListener(new ButtonClickListener(null,position,3));
			holder.button2.setOnClickListener(new ButtonClickListener(null,position,4));
		}
		
		// The refund label is hidden on every bind regardless of status.
		holder.refundStatusView.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	private class ViewHolder {
		TextView shopName; // 店名
		TextView button1;
		TextView button2;
		TextView button3;
		TextView moreView;
		TextView dotView;
		TextView priceAndCount;//总价和商品数量
		TextView statusView;//状态按钮;
		TextView refundStatusView;
		LinearLayout shopLayout;
		LinearLayout productContainer;//展示商品的父容器
		LinearLayout moreLayout;//展开后的更多
		ImageView deleteView;
	}

	/**
	 * Callbacks receive the adapter position of the tapped row; the host resolves the order
	 * through getItem or its own list.
	 */
	public interface OrderBtnClickListener {
		void onCheckCommClick(int position);//点击查看评论
		void onCommClick(int position);
		void onDelClick(int position);
		void onOnemoreClick(int position);
		void onApplyRefund(int position);
		void onRefundDetailClick(int position);
	}

	/**
	 * Maps the action code fixed at bind time to one OrderBtnClickListener callback, or for code 7
	 * toggles a view locally.
	 */
	class ButtonClickListener implements View.OnClickListener {
		/**
		 * Used only by code 7; getView passes null for every other code.
		 */
		private  ImageView target;
		private int position;
		private int type;
		//type 1评价2查看评价3删除4再来一单5查看退款详情6申请退款7更多

		public ButtonClickListener(ImageView target, int position,int type) {
			super();
			this.target = target;
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Codes 1 to 6 forward to the host listener without touching views; code 7 never calls
			// the host.
			switch(type){
			case 1:
				orderBtnClickListener.onCommClick(position);
				break;
			case 2:
				orderBtnClickListener.onCheckCommClick(position);
				break;
			case 3:
				orderBtnClickListener.onDelClick(position);
				break;
			case 4:
				orderBtnClickListener.onOnemoreClick(position);
				break;
			case 5:
				orderBtnClickListener.onRefundDetailClick(position);
				break;
			case 6:
				orderBtnClickListener.onApplyRefund(position);
				break;
			case 7:
				// Requires a non-null target, which getView supplies as the row's delete icon;
				// each tap flips it between GONE and VISIBLE and records the result in
				// moreCollapsed.
				if (target.getVisibility() == View.GONE) {
					target.setVisibility(View.VISIBLE);
					moreCollapsed = false;
				}else{
					target.setVisibility(View.GONE);
					moreCollapsed = true;
				}
				break;
			
			// Any other code does nothing.
			default:
				break;
			}
			
		}

	}
}
