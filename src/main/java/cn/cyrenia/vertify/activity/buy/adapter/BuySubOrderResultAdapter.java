/*
 * Lists submitted orders with number, shop and total, and lets each order pick a payment type and
 * pay online. The adapter only reports taps to the listener. The radio buttons are checked from
 * each order's currentSelectType at bind time, so they change only after that field is updated and
 * the list is bound again.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;
import cn.cyrenia.vertify.activity.buy.BuySubOrderResult;

import java.util.ArrayList;

/**
 * 已提交的订单：选择支付方式(1支付宝 2微信)并在线支付
 */
public class BuySubOrderResultAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BuyOrderVo> orders;
	/**
	 * Optional; with none set, taps on the radio buttons and the pay button are ignored.
	 */
	private OnPayTypeChangeListener listener;

	public interface OnPayTypeChangeListener {
		void onTypeChange(int position, int payType);

		void onPayOnLine(int position);
	}

	public BuySubOrderResultAdapter(Context context, ArrayList<BuyOrderVo> orders, BuySubOrderResult activity) {
		this.context = context;
		this.orders = orders;
	}

	public void setOnPayTypeChangeListener(OnPayTypeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so its buttons and listeners always belong to this
		// order alone.
		View view = LayoutInflater.from(context).inflate(R.layout.buy_suborder_item, parent, false);
		BuyOrderVo order = orders.get(position);
		((TextView) view.findViewById(R.id.buy_suborder_item_tv_order))
				.setText("订单号: " + order.getOrderNumber() + "  " + order.getShopName());
		((TextView) view.findViewById(R.id.buy_suborder_item_tv_price)).setText("金额: " + order.getTotalPrice() + " 元");
		RadioButton alipay = (RadioButton) view.findViewById(R.id.buy_suborder_item_rb_alipay);
		RadioButton weixin = (RadioButton) view.findViewById(R.id.buy_suborder_item_rb_weixin);
		// Type 1 checks alipay and type 2 checks weixin; any other value, such as 0, leaves both
		// unchecked.
		alipay.setChecked(order.getCurrentSelectType() == 1);
		weixin.setChecked(order.getCurrentSelectType() == 2);
		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTypeChange(position, 1);
				}
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTypeChange(position, 2);
				}
			}
		});
		view.findViewById(R.id.buy_suborder_item_btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPayOnLine(position);
				}
			}
		});
		return view;
	}
}
