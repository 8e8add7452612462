/*
 * Two-step picker backed by one provinceList request: the first list shows provinces, each
 * carrying a cities array, and tapping one replaces the rows in place with its cities. Tapping a
 * city returns result code 1 with cityName and provinceName, then closes.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Intent;

import cn.cyrenia.ckj10893181.YYGYContants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省份再选择城市，返回resultCode 1及cityName、provinceName
 */
public class BuySelProvience extends BuySimpleListAct {

	@Override
	protected String title() {
		return "选择城市";
	}

	@Override
	protected String url() {
		return YYGYContants.BUY_SUBURL_PRODUCT;
	}

	@Override
	protected String method() {
		return "provinceList";
	}

	@Override
	protected Map<String, Object> params() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		return map;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// Province rows have a cities key and get an empty second line; city rows built in
		// onRowClick show their province there instead.
		return new String[] { row.optString("name"), row.has("cities") ? "" : row.optString("province") };
	}

	@Override
	protected void onRowClick(JSONObject row) {
		JSONArray cities = row.optJSONArray("cities");
		if (cities != null) {
			ArrayList<JSONObject> list = new ArrayList<JSONObject>();
			try {
				for (int i = 0; i < cities.length(); i++) {
					// Each city becomes a row with no cities key, so the next tap takes the else
					// branch; province "A" with cities ["x","y"] gives rows {name:x, province:A}
					// and {name:y, province:A}.
					list.add(new JSONObject().put("name", cities.getString(i)).put("province", row.optString("name")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showRows(list);
		} else {
			Intent data = new Intent();
			data.putExtra("cityName", row.optString("name"));
			data.putExtra("provinceName", row.optString("province"));
			setResult(1, data);
			finish();
		}
	}
}
