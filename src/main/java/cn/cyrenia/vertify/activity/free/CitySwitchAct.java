/*
 * Fetches the city list for the page given by the "pageId" extra and shows each entry as the city
 * name, plus the area name when there is one. cities and the adapter are filled in the same order,
 * so a tapped position indexes both. Choosing an entry stores its code, city and area on the
 * application helper, broadcasts the city-selection action and closes.
 */
package cn.cyrenia.vertify.activity.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.CityListVo;
import cn.cyrenia.mcd.vo.free.CityVo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 城市切换：列出服务端的城市（及区），选中后保存并广播BROADCAST_ACTION_SELECTCITY
 */
public class CitySwitchAct extends Activity {

	/**
	 * Runs in step with the adapter's strings: entry i here is the city shown at row i.
	 */
	private ArrayList<CityVo> cities = new ArrayList<CityVo>();
	private ArrayAdapter<String> adapter;
	private TextView tipView;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// Parsing is tried only when the shared result check passes; a failed check, failed
			// parse or missing list leaves the tip showing the load-failure text.
			CityListVo vo = YYGYContants.checkResult(result) ? JsonParserUtil.parseJson2Vo(result, CityListVo.class) : null;
			if (vo == null || vo.getCityList() == null) {
				tipView.setText(R.string.page_load_fail);
				return;
			}
			tipView.setVisibility(View.GONE);
			for (CityVo city : vo.getCityList()) {
				// Added to both lists together so positions keep matching.
				cities.add(city);
				// City "A" with area "B" shows "A B"; when StringUtil rejects the area, only "A"
				// is shown.
				adapter.add(StringUtil.isNotNull(city.getAreaName()) ? city.getCityName() + " " + city.getAreaName() : city.getCityName());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_switch);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.city_switch_top));
		tipView = (TextView) findViewById(R.id.city_switch_tv_tip);
		findViewById(R.id.city_switch_btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.city_switch_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityVo city = cities.get(position);
				// All three values are stored before the broadcast, so receivers read the new
				// choice.
				HQCHApplication.mHelper.setUserSelectCityCode(city.getCityCode());
				HQCHApplication.mHelper.setUserSelectCityName(city.getCityName());
				HQCHApplication.mHelper.setUserSelectAreaName(city.getAreaName());
				sendBroadcast(new Intent(YYGYContants.BROADCAST_ACTION_SELECTCITY));
				finish();
			}
		});

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("pageId", getIntent().getStringExtra("pageId"));
		// Uses request code 1, but the handler does not check it and treats any reply as the city
		// list.
		WebServicePool pool = new WebServicePool(1, handler, "json", PublicUtil.map2Json(params),
				YYGYContants.METHOD_DOMAIN, YYGYContants.BUY_SUBURL_BUSINESS, "getCityList");
		pool.doRequest(pool);
	}
}
