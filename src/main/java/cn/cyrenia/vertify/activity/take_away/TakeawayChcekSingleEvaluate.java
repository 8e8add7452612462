/*
 * Shows the signed-in user's review of one order. It loads by order and shop id through
 * TakeawayBaseAct.load, then prints the score in stars, the review text and its time, each read as
 * a single node from the reply.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Bundle;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看订单的评价
 */
public class TakeawayChcekSingleEvaluate extends TakeawayBaseAct
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPage(R.layout.takeaway_list_layout, "我的评价");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", getIntent().getStringExtra("orderId"));
		map.put("shopId", getIntent().getStringExtra("shopId"));
		load(YYGYContants.TAKE_AWAY, "getTakeawayOrderComment", map);
	}

	protected void onLoaded(String result)
	{
		// Each value is looked up by node name; a score of 4 reads "评分：4星".
		showInfo("评分：" + JsonParserBuy.parseNodeResult(result, "commScore") + "星\n" + JsonParserBuy.parseNodeResult(result, "content") + "\n"
				+ JsonParserBuy.parseNodeResult(result, "createTime"));
	}
}
