/*
 * Loads one order's detail and shows its refund state in the info text: either that no refund was
 * asked for, or that one was submitted, together with its reason.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.os.Bundle;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;

import java.util.HashMap;
import java.util.Map;

/**
 * 退单详情
 */
public class TakeawayRefundSchedule extends TakeawayBaseAct
{
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPage(R.layout.takeaway_list_layout, "退单详情");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", getIntent().getStringExtra("orderId"));
		load(YYGYContants.TAKE_AWAY, "takeawayOrderDetail", map);
	}

	protected void onLoaded(String result)
	{
		// Only the exact text "0" counts as not applied; any other value, including a missing
		// node, takes the submitted branch.
		if ("0".equals(JsonParserBuy.parseNodeResult(result, "refundStatus")))
		{
			showInfo("未申请退单");
		}
		else
		{
			showInfo("退单申请已提交，等待商家处理\n原因：" + JsonParserBuy.parseNodeResult(result, "refundReason"));
		}
	}
}
