/*
 * Shows the payment result for the order passed as the "buyOrderVo" extra, or finishes at once if
 * that extra is missing. The return button closes this screen and opens the order list, filtered
 * to virtual orders when the "isVirtual" extra is "1".
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.buy.BuyOrderVo;

/**
 * 支付结果
 */
public class BuyPayResult extends BuyBaseAct implements View.OnClickListener {
	private LinearLayout returnOrderLayout;// 返回订单列表按钮
	private TextView orderNumberView;
	private TextView priceView;
	private TextView payTypeView;
	private TextView moneyFlagView;
	private BuyOrderVo orderVo;
	private String isVirtual;//是否是虚拟商品
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_payresult);

		orderVo = (BuyOrderVo) this.getIntent().getSerializableExtra("buyOrderVo");
		isVirtual = this.getIntent().getStringExtra("isVirtual");
		
		if (orderVo != null) {
			initViews();
		} else {
			finish();
		}

	}

	private void initViews() {
		/* 用于控件的初始化工作 */
		returnOrderLayout = (LinearLayout) findViewById(R.id.buy_payresult_ll_returnorder);
		orderNumberView = (TextView) findViewById(R.id.buy_payresult_item_tv_ordernumber);
		priceView = (TextView) findViewById(R.id.buy_payresult_tv_price);
		payTypeView = (TextView) findViewById(R.id.buy_payresult_item_tv_paytype);
		moneyFlagView = (TextView) findViewById(R.id.buy_payresult_tv_moneyflag);
		// The label ends with the app-wide currency sign.
		moneyFlagView.setText("订单金额: " + YYGYContants.moneyFlag);

		/* 订单编号 */
		orderNumberView.setText(orderVo.getOrderNumber());
		/* 总金额 */
		priceView.setText(orderVo.getTotalPrice());
		/* 支付方式文字 */
		payTypeView.setText("在线支付");

		returnOrderLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_payresult_ll_returnorder:
			finish();
			// Virtual orders open the list with isVirtual "1" and status "-2"; other orders open
			// it without extras.
			if("1".equals(isVirtual)){//虚拟商品
				Intent intent = new Intent(this, BuyMyOrderList.class);
				intent.putExtra("isVirtual", "1");
				intent.putExtra("status", "-2");
				startActivity(intent);
			}else{
				startActivity(new Intent(this, BuyMyOrderList.class));
			}
			
			break;
		}
	}

}
