/*
 * Screen for editing an order note. It opens showing the "remark" extra. OK returns the trimmed
 * text, together with the caller's position, under resultCode 1.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.cyrenia.ckj10893181.R;

/**
 * 订单留言：返回resultCode 1及remark、position(确认订单中的订单位置)
 */
public class BuyOrderRemark extends BuyBaseAct implements View.OnClickListener {
	private EditText remarkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_orderremark);
		remarkView = (EditText) findViewById(R.id.buy_orderremark_et_remark);
		remarkView.setText(getIntent().getStringExtra("remark"));
		findViewById(R.id.buy_orderremark_btn_back).setOnClickListener(this);
		findViewById(R.id.buy_orderremark_btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buy_orderremark_btn_ok) {
			Intent data = new Intent();
			data.putExtra("remark", remarkView.getText().toString().trim());
			// The position is echoed back unchanged so the caller knows which order the note
			// belongs to. It is -1 if none was given.
			data.putExtra("position", getIntent().getIntExtra("position", -1));
			setResult(1, data);
		}
		// Back and OK both close the screen. Only OK sets a result, so back returns no data.
		finish();
	}
}
