/*
 * Lets the user rate and comment on a takeaway order. The header shows the shop name and then each
 * product name on its own line, both taken from intent extras. Submit sends the star rating, as a
 * whole number, and the trimmed text under message code 1, so TakeawayBaseAct hands the reply to
 * onReply. A reply accepted by checkResultShowRet closes the screen with RESULT_OK.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.takeaway.TakeawayProductVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 外卖订单评价
 */
public class TakeAwayEvaluate extends TakeawayBaseAct
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPage(R.layout.takeaway_evaluate, "评价");
		// The product list comes through as a Serializable extra; a missing extra leaves it null,
		// and the loop below then adds no product lines.
		@SuppressWarnings("unchecked")
		ArrayList<TakeawayProductVo> products = (ArrayList<TakeawayProductVo>) getIntent().getSerializableExtra("productList");
		// String.valueOf turns a missing shop name into the text "null" instead of throwing.
		StringBuilder info = new StringBuilder(String.valueOf(getIntent().getStringExtra("shopName")));
		for (int i = 0; products != null && i < products.size(); i++)
		{
			info.append("\n").append(products.get(i).getProductName());
		}
		((TextView) findViewById(R.id.takeaway_evaluate_tv_info)).setText(info);
		((EditText) findViewById(R.id.takeaway_evaluate_et_content)).setHint("说说您对本单的评价");
		findViewById(R.id.takeaway_evaluate_btn_submit).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				// The order id is read from the intent at click time, not stored when the screen
				// opens.
				map.put("orderId", getIntent().getStringExtra("orderId"));
				// The cast drops the fraction, so a rating of 3.5 is sent as "3".
				map.put("commScore", String.valueOf((int) ((RatingBar) findViewById(R.id.takeaway_evaluate_ratingbar)).getRating()));
				map.put("content", ((EditText) findViewById(R.id.takeaway_evaluate_et_content)).getText().toString().trim());
				request(1, YYGYContants.TAKE_AWAY, "takeawayOrderComment", map);
			}
		});
	}

	protected void onReply(int what, String result)
	{
		if (checkResultShowRet(result, "评价失败"))
		{
			// RESULT_OK only on success; when it fails, the screen stays open with the message
			// shown by checkResultShowRet.
			setResult(RESULT_OK);
			finish();
		}
	}
}
