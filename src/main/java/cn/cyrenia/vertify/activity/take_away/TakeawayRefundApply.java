/*
 * Lets the user give a reason and ask for an order refund, reusing the evaluation layout with its
 * rating bar hidden and its header text changed. Submit sends the order id and the trimmed reason
 * under code 1; a reply accepted by checkResultShowRet closes the screen with RESULT_OK.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退单
 */
public class TakeawayRefundApply extends TakeawayBaseAct
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPage(R.layout.takeaway_evaluate, "申请退单");
		findViewById(R.id.takeaway_evaluate_ratingbar).setVisibility(View.GONE);
		((TextView) findViewById(R.id.takeaway_evaluate_tv_info)).setText("退单原因");
		findViewById(R.id.takeaway_evaluate_btn_submit).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orderId", getIntent().getStringExtra("orderId"));
				// Trimmed text is sent even when empty; the server decides whether it is accepted.
				map.put("reason", ((EditText) findViewById(R.id.takeaway_evaluate_et_content)).getText().toString().trim());
				request(1, YYGYContants.TAKE_AWAY, "takeawayRefundApply", map);
			}
		});
	}

	protected void onReply(int what, String result)
	{
		if (checkResultShowRet(result, "提交失败"))
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
