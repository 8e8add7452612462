/*
 * Lists replies to the member's comments from commentReplyList. Each row shows product, comment
 * and reply. A tap opens BuyProCommentDetail with the row's id as the comment id.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;

import cn.cyrenia.ckj10893181.YYGYContants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的评价收到的回复
 */
public class BuyMsgCommentList extends BuySimpleListAct {

	@Override
	protected String title() {
		return "评论回复";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_MEMBER;
	}

	@Override
	protected String method() {
		return "commentReplyList";
	}

	@Override
	protected Map<String, Object> params() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("memberId", getInfo().getUserId());
		return map;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// For example, productName "Tea", content "good" and reply "thanks" give "Tea: good" over
		// "回复: thanks".
		return new String[] { row.optString("productName") + ": " + row.optString("content"), "回复: " + row.optString("reply") };
	}

	@Override
	protected void onRowClick(JSONObject row) {
		Intent intent = new Intent(this, BuyProCommentDetail.class);
		intent.putExtra("id", row.optString("id"));
		startActivity(intent);
	}
}
