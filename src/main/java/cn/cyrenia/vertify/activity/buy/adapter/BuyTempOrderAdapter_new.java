/*
 * Backs the order-confirmation expandable list: each group is one shop's order with postage,
 * subtotal, note and a cash-on-delivery checkbox, and each child is one activity in that order
 * with its items and chosen coupon. Editing a note or picking a coupon starts a screen for result
 * from the owning BuyOrderTempNew, passing positions so the reply can be matched back. Pay-type
 * changes go straight to activity.setPayType. saveOrder() and getIds() walk the same orders list
 * to build the submission, so they see whatever those callbacks stored on it.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.buy.BuyOrderCartVo;
import cn.cyrenia.mcd.vo.buy.BuyTempActiveItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderActivityItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderItemVo;
import cn.cyrenia.mcd.vo.buy.BuyTempOrderVoNew;
import cn.cyrenia.vertify.activity.buy.BuyBaseParam;
import cn.cyrenia.vertify.activity.buy.BuyOrderRemark;
import cn.cyrenia.vertify.activity.buy.BuyOrderTempNew;
import cn.cyrenia.vertify.activity.buy.BuyUsefulCoupon;

import java.util.ArrayList;

/**
 * 确认订单：组为店铺订单，子项为订单中的活动及其商品
 */
public class BuyTempOrderAdapter_new extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Starts the note and coupon screens and receives pay-type changes; context is only used to
	 * inflate rows and build intents.
	 */
	private BuyOrderTempNew activity;
	private ArrayList<BuyTempOrderVoNew> orders;

	public BuyTempOrderAdapter_new(Context context, BuyOrderTempNew activity, ArrayList<BuyTempOrderVoNew> orders, String buyVirtualFlag) {
		this.context = context;
		this.activity = activity;
		this.orders = orders;
	}

	/** 提交的各店铺结算信息：支付方式("1"在线 "0"货到付款)、留言、各活动所选优惠券 */
	public ArrayList<BuyOrderCartVo> saveOrder() {
		ArrayList<BuyOrderCartVo> carts = new ArrayList<BuyOrderCartVo>();
		for (BuyTempOrderVoNew order : orders) {
			ArrayList<BuyTempOrderActivityItemVo> actives = new ArrayList<BuyTempOrderActivityItemVo>();
			for (BuyTempActiveItemVo item : order.getActiveItem()) {
				BuyTempOrderActivityItemVo active = new BuyTempOrderActivityItemVo();
				active.setActivityId(item.getActivityId());
				active.setActivityType(item.getActivityType());
				active.setType(item.getType());
				// A null coupon issue id is sent as 0; any other value must parse as an int, or
				// Integer.parseInt throws NumberFormatException out of this method.
				active.setCouponsIssueId(item.getCouponsIssueId() == null ? 0 : Integer.parseInt(item.getCouponsIssueId()));
				actives.add(active);
			}
			// A null pay type is sent as "1", online payment.
			String payType = order.getIsSelPayOnLine() == null ? "1" : order.getIsSelPayOnLine();
			carts.add(new BuyOrderCartVo(order.getShopId(), payType, order.getRemark(), actives));
		}
		return carts;
	}

	/** 所有结算商品的购物车id，逗号分隔 */
	public String getIds() {
		StringBuilder ids = new StringBuilder();
		for (BuyTempOrderVoNew order : orders) {
			for (BuyTempActiveItemVo active : order.getActiveItem()) {
				for (BuyTempOrderItemVo item : active.getOrderItem()) {
					// The comma goes in only after something has been written, so items with carId
					// 5 and 9 give "5,9" with no leading comma, and no items give an empty string.
					ids.append(ids.length() == 0 ? "" : ",").append(item.getCarId());
				}
			}
		}
		return ids.toString();
	}

	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are the order's activities, not its single products.
		return orders.get(groupPosition).getActiveItem().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return orders.get(groupPosition).getActiveItem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are inflated fresh on every bind, so the listeners below never sit on a view reused
		// for another shop.
		View view = LayoutInflater.from(context).inflate(R.layout.buy_temporder_group, parent, false);
		BuyTempOrderVoNew order = orders.get(groupPosition);
		((TextView) view.findViewById(R.id.buy_temporder_group_tv_shop)).setText(order.getShopName());
		((TextView) view.findViewById(R.id.buy_temporder_group_tv_price))
				.setText("运费: " + order.getPostage() + " 元  小计: " + order.getTotalPrice() + " 元");
		TextView remarkView = (TextView) view.findViewById(R.id.buy_temporder_group_tv_remark);
		// With no note, the text view keeps the text from its layout.
		if (order.getRemark() != null) {
			remarkView.setText("留言: " + order.getRemark());
		}
		remarkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BuyOrderRemark.class);
				intent.putExtra("position", groupPosition);
				// The note is read at click time rather than at bind time, so the latest stored
				// value is sent.
				intent.putExtra("remark", orders.get(groupPosition).getRemark());
				activity.startActivityForResult(intent, BuyBaseParam.REQUEST_CODE_GET_REMARK);
			}
		});
		CheckBox payType = (CheckBox) view.findViewById(R.id.buy_temporder_group_cb_paytype);
		// Checked means cash on delivery ("0"); unchecked, including a null value, means online.
		payType.setChecked("0".equals(order.getIsSelPayOnLine()));
		// Attached after setChecked, so filling the row does not itself report a pay-type change.
		payType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				activity.setPayType(groupPosition, isChecked ? "0" : "1");
			}
		});
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.buy_temporder_child, parent, false);
		final BuyTempActiveItemVo active = orders.get(groupPosition).getActiveItem().get(childPosition);
		((TextView) view.findViewById(R.id.buy_temporder_child_tv_active)).setText(active.getActivityTitle());
		StringBuilder items = new StringBuilder();
		// One line per item as name, count and price, such as "Tea x2  ￥9.5"; an item without
		// stock gets its reason in brackets.
		for (BuyTempOrderItemVo item : active.getOrderItem()) {
			items.append(items.length() == 0 ? "" : "\n").append(item.getProductName()).append(" x").append(item.getCount())
					.append("  ￥").append(item.getPrice());
			if (!item.isHaveStore()) {
				items.append("  (").append(item.getReason()).append(")");
			}
		}
		((TextView) view.findViewById(R.id.buy_temporder_child_tv_items)).setText(items);
		TextView couponView = (TextView) view.findViewById(R.id.buy_temporder_child_tv_coupon);
		if (active.getCouponTitle() != null) {
			couponView.setText("优惠券: " + active.getCouponTitle());
		}
		couponView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BuyUsefulCoupon.class);
				// The coupon screen gets the activity's platform flag, id and price, plus both
				// positions so the chosen coupon can be written back to this child.
				intent.putExtra("isPlantActive", active.getIsPlatForm());
				intent.putExtra("activeId", active.getActivityId());
				intent.putExtra("price", active.getPrice());
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				activity.startActivityForResult(intent, BuyBaseParam.REQUEST_CODE_GET_COUPONID);
			}
		});
		return view;
	}
}
