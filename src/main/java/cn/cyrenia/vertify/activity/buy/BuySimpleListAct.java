/*
 * Base screen for the shopping module's plain lists: a subclass supplies title, endpoint, method,
 * parameters and row texts, and onCreate builds the view, then calls load(). The reply's "item"
 * array becomes rows, which the two-line adapter reads directly. showRows() is the single place
 * that replaces rows and refreshes both the list and the empty hint, and subclasses may call it
 * with rows they build themselves. Row taps go to onRowClick.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物模块的简单列表页：请求一个接口，把返回的item列表逐行显示(两行文字)，点击行交给子类
 */
public abstract class BuySimpleListAct extends BuyBaseAct {
	/**
	 * Backing list for the adapter; replace it through showRows() so notifyDataSetChanged and the
	 * empty hint stay in step.
	 */
	protected ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
	protected BaseAdapter adapter;
	private TextView emptyView;
	private LoadDataProgress loadProgress;
	private ListHandler handler = new ListHandler();

	/**
	 * A subclass may return another layout, but it must still contain every view id looked up in
	 * onCreate.
	 */
	protected int layout() {
		return R.layout.buy_simplelist;
	}

	protected abstract String title();

	protected abstract String url();

	protected abstract String method();

	protected abstract Map<String, Object> params();

	/** 行的两行文字 */
	protected abstract String[] texts(JSONObject row);

	/**
	 * Taps are ignored unless a subclass overrides this.
	 */
	protected void onRowClick(JSONObject row) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		RelativeLayout top = (RelativeLayout) findViewById(R.id.buy_simplelist_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, top);
		((TextView) findViewById(R.id.buy_simplelist_tv_title)).setText(title());
		findViewById(R.id.buy_simplelist_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.buy_simplelist_tv_empty);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		ListView listView = (ListView) findViewById(R.id.buy_simplelist_lv);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.size();
			}

			@Override
			public Object getItem(int position) {
				return rows.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(BuySimpleListAct.this).inflate(R.layout.buy_simple_item, parent, false);
				}
				// texts() must return at least two entries: index 0 fills the title, index 1 the
				// description.
				String[] texts = texts(rows.get(position));
				((TextView) convertView.findViewById(R.id.buy_item_tv_title)).setText(texts[0]);
				((TextView) convertView.findViewById(R.id.buy_item_tv_desc)).setText(texts[1]);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter maps positions onto rows with no offset, so the tapped position is
				// the row index.
				onRowClick(rows.get(position));
			}
		});
		// Runs last, once adapter, emptyView and loadProgress exist, since the reply handler uses
		// all three.
		load();
	}

	protected void load() {
		loadProgress.show(R.string.loaddata);
		// Uses request code 1, but ListHandler never checks the code, so every reply is taken as
		// this list.
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params()), "http://ws.shop.example", url(), method());
		pool.doRequest(pool);
	}

	/** 显示给定的行 */
	protected void showRows(ArrayList<JSONObject> list) {
		rows.clear();
		rows.addAll(list);
		adapter.notifyDataSetChanged();
		// The empty hint shows only when zero rows are shown, such as a reply with no "item"
		// array.
		emptyView.setVisibility(rows.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@SuppressLint("HandlerLeak")
	class ListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// On a network error or no-data reply, the current rows stay and the retry calls
			// load() again.
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
				loadProgress.showError(R.string.loadfail, true, false, "255");
				loadProgress.setInterfaceRef(new IReloadDataProgress() {
					@Override
					public void reloadData() {
						load();
					}
				});
				return;
			}
			loadProgress.hidden();
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			try {
				// A missing "item" key gives null and an empty list; a parse error is logged and
				// whatever rows were gathered before it are still shown.
				JSONArray items = new JSONObject(result).optJSONArray("item");
				for (int i = 0; items != null && i < items.length(); i++) {
					list.add(items.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showRows(list);
		}
	}
}
