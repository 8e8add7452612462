/*
 * Screen that fetches the member's withdraw and exchange records once on creation and shows them
 * in a two-line list. loadData sends appId and memberId. HistoryHandler turns the "withdrawList"
 * array into rows for a SimpleAdapter. Every failure, whether a bad response or a JSON error,
 * lands in one catch that shows a reload prompt calling loadData again.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class SpreadWithdrawHistory extends BaseAct {

	private ListView listView;
	private LoadDataProgress loadProgress;
	private HistoryHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_withdraw_history_layout);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.spread_history_topmenubg));
		listView = (ListView) findViewById(R.id.spread_history_listview);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		findViewById(R.id.spread_history_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler = new HistoryHandler();
		loadData();
	}

	private void loadData() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "YOUR_APP_ID");
		parameters.put("memberId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(parameters),
				"http://ws.service.example", YYGYContants.APP_SPREAD_BASE, "getWithdrawList");
		pool.doRequest(pool);
	}

	class HistoryHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// A fresh list is built for each response, so a reload replaces the earlier rows
			// instead of adding to them.
			ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			try {
				if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
					// Throwing here sends transport and retFlag failures into the same catch as a
					// JSON parse error.
					throw new Exception(result);
				}
				JSONArray list = new JSONObject(result).getJSONArray("withdrawList");
				// Walks the array from last to first, so the list shows the server's order
				// reversed. With three records, index 2 becomes the first row.
				for (int i = list.length() - 1; i >= 0; i--) {
					JSONObject o = list.getJSONObject(i);
					Map<String, String> row = new HashMap<String, String>();
					// Type "2" is labelled as an exchange and every other type as a withdrawal.
					// For example, type "2" with points "50" gives "兑换 50 点".
					row.put("title", ("2".equals(o.optString("type")) ? "兑换 " : "提现 ") + o.optString("points") + " 点");
					row.put("desc", o.optString("withdrawAccount") + "  " + o.optString("createTime"));
					rows.add(row);
				}
			} catch (Exception e) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						loadProgress.show(R.string.loaddata, true, true, "255");
						loadData();
					}
				});
				return;
			}
			loadProgress.hidden();
			// An empty list still counts as success: the toast explains it and the empty adapter
			// is set anyway.
			if (rows.isEmpty()) {
				initToast("暂无内容");
			}
			// The "title" and "desc" keys map onto the two text views of the shared spread_item
			// layout.
			listView.setAdapter(new SimpleAdapter(SpreadWithdrawHistory.this, rows, R.layout.spread_item,
					new String[] { "title", "desc" }, new int[] { R.id.spread_item_tv_title, R.id.spread_item_tv_desc }));
		}
	}
}
