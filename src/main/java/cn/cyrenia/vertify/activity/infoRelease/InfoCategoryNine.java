/*
 * Loads the category list for the current member and shows each category as a grid cell. Tapping a
 * cell opens a dialog listing that category's subcategories, and picking one starts
 * InfoReleaseDynamic with the category id, subcategory id and name. The categories array is the
 * shared state: the handler fills it and the grid click reads it by position, so grid positions
 * and array indexes must stay in step. A failed load shows an error whose retry runs loadData
 * again.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.slideGridView.GridViewAdapter;
import cn.cyrenia.mcd.widget.slideGridView.Model;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

/**
 * 发布信息：选择大类，再选子类，进入该类的发布表单（InfoReleaseDynamic）
 */
public class InfoCategoryNine extends BaseAct {

	private LoadDataProgress loadProgress;
	private GridView gridView;
	/**
	 * Null until the first successful reply; it becomes an empty array if the reply lacks a
	 * readable "categoryList".
	 */
	private JSONArray categories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_category_nine);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.info_category_nine_topbg));
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		gridView = (GridView) findViewById(R.id.info_category_nine_grid);
		findViewById(R.id.info_category_nine_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position is used directly as an index into categories, because the
				// models were built from this array in the same order.
				chooseSub(categories.optJSONObject(position));
			}
		});
		loadData();
	}

	private void loadData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		// Each request is scoped to the logged-in member's id.
		map.put("memberId", getInfo().getUserId());
		WebServicePool pool = new WebServicePool(1, new ResultHandler(), "json", map2Json(map),
				"http://ws.release.example", YYGYContants.INFO_RELEASE_BASE, "getInfoReleaseCategoryList");
		pool.doRequest(pool);
	}

	private void chooseSub(final JSONObject category) {
		// The dialog's names array is filled in "subs" order, so the index "which" passed to the
		// click callback indexes subs directly.
		final JSONArray subs = category.optJSONArray("subs");
		String[] names = new String[subs.length()];
		for (int i = 0; i < subs.length(); i++) {
			names[i] = subs.optJSONObject(i).optString("name");
		}
		new AlertDialog.Builder(this).setTitle(category.optString("name"))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject sub = subs.optJSONObject(which);
						Intent intent = new Intent(InfoCategoryNine.this, InfoReleaseDynamic.class);
						// The category id comes from "categoryId" on the parent, and the
						// subcategory id comes from "categoryAppSubId" on the picked child.
						intent.putExtra("cateId", category.optString("categoryId"));
						intent.putExtra("subCateId", sub.optString("categoryAppSubId"));
						intent.putExtra("title", sub.optString("name"));
						startActivity(intent);
					}
				}).show();
	}

	class ResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)
					|| !YYGYContants.checkResult(result)) {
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
			try {
				// A missing "categoryList" or bad JSON gives an empty array, so the grid is simply
				// empty rather than left with stale cells.
				categories = new JSONObject(result).getJSONArray("categoryList");
			} catch (JSONException e) {
				categories = new JSONArray();
			}
			List<Model> models = new ArrayList<Model>();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.optJSONObject(i);
				models.add(new Model(c.optString("name"), c.optString("picUrl"), c.optString("categoryId")));
			}
			// Each successful load sets a new adapter, replacing whatever the grid showed before.
			gridView.setAdapter(new GridViewAdapter(InfoCategoryNine.this, models, 0, models.size()));
		}
	}
}
