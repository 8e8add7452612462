/*
 * Requests the first page of up to 50 system messages for the logged-in member and lists each one
 * on two lines: title and time, then content. The reply lands on the handler field. A failed check
 * shows the load-failure text; otherwise the parsed rows go into a SimpleAdapter, and the tip
 * shows only when there are no rows.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息：会员收到的系统消息列表(标题、时间和内容)
 */
public class PersonLbsMsg extends BaseAct {

	private TextView tipView;
	private ListView listView;

	/**
	 * Created with the activity on the main thread, so the reply can update views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// On failure only the tip text changes; the list adapter is not set.
			if (!YYGYContants.checkResult(result)) {
				tipView.setText(R.string.loadfail);
				return;
			}
			try {
				JSONArray array = new JSONObject(result).getJSONArray("msgList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Title and time are joined with two spaces, so "Notice" and "10:00" show as
					// "Notice  10:00".
					map.put("title", o.optString("title") + "  " + o.optString("time"));
					map.put("content", o.optString("content"));
					list.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tipView.setText(R.string.person_no_msg);
			// The tip shows the "no message" text only when no row was parsed.
			tipView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			listView.setAdapter(new SimpleAdapter(mContext, list, android.R.layout.simple_list_item_2,
					new String[] { "title", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_lbsmsg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.buy_rel_topmenubg));
		tipView = (TextView) findViewById(R.id.lbsmsg_tv_tip);
		listView = (ListView) findViewById(R.id.lbsmsg_listview);
		findViewById(R.id.lbsmsg_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "YOUR_APP_ID");
		params.put("memberId", getInfo().getUserId());
		// Only page 1 with 50 items is requested, so messages beyond the first 50 are not fetched.
		params.put("currPage", 1);
		params.put("pageSize", 50);
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params),
				"http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, "getSystemMsgList");
		pool.doRequest(pool);
	}
}
