/*
 * Lists coupons with title, amount and validity span, and puts a "(已选) " prefix on the one whose
 * id equals selectedCouponId. Taps go to an optional listener: the use button reports the position
 * and coupon id, and a tap on the row itself asks for the coupon's applicable products. With no
 * listener set, both taps do nothing.
 */
package cn.cyrenia.vertify.activity.buy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.vo.buy.BuyCouponListVo;

import java.util.ArrayList;

/**
 * 优惠券列表；selectedCouponId为当前已选的券(可为null)
 */
public class BuyCouponListAdapter extends BaseAdapter {
	private ArrayList<BuyCouponListVo> list;
	private Activity activity;
	private String selectedCouponId;
	/**
	 * Set after construction through setOnGetCouponListener; may stay null.
	 */
	private onClickGetCoupon listener;

	public interface onClickGetCoupon {
		void onclickGetCoupon(int position, String couponId);

		void getCouponDetailProduct(int position);
	}

	public BuyCouponListAdapter(ArrayList<BuyCouponListVo> list, Activity activity, String selectedCouponId) {
		this.list = list;
		this.activity = activity;
		this.selectedCouponId = selectedCouponId;
	}

	public void setOnGetCouponListener(onClickGetCoupon listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.buy_coupon_item, parent, false);
		}
		final BuyCouponListVo vo = list.get(position);
		// A coupon with a null id is never marked, even when selectedCouponId is also null.
		String selected = vo.getCouponId() != null && vo.getCouponId().equals(selectedCouponId) ? "(已选) " : "";
		((TextView) convertView.findViewById(R.id.buy_coupon_item_tv_title))
				.setText(selected + vo.getCouponTitle() + "  ￥" + vo.getCouponMoney());
		((TextView) convertView.findViewById(R.id.buy_coupon_item_tv_time))
				.setText(vo.getCouponStartTime() + " 至 " + vo.getCouponEndTime());
		// Listeners are set again on every bind so a recycled row reports its new position and
		// coupon, not those of the item it last showed.
		convertView.findViewById(R.id.buy_coupon_item_btn_use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onclickGetCoupon(position, vo.getCouponId());
				}
			}
		});
		// Handles taps on the row itself, separate from the use button.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.getCouponDetailProduct(position);
				}
			}
		});
		return convertView;
	}
}
