/*
 * Lets the user pick a place. The city comes from the saved user choice, or from the current
 * location if that is empty. A keyword confirmed with Enter, or a tapped entry from the saved
 * history, is sent to InfoSearchAddress along with the city, template id and release flag. When
 * that screen returns RESULT_OK for request 1, its result intent is passed back unchanged and this
 * screen closes, so the caller receives the picked address as if it came from here.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;

/**
 * 位置选择：输入关键字或点最近选择的地点，在当前城市里检索（InfoSearchAddress），选中后原样返回给调用方
 */
public class InfoAddressSelect extends BaseAct {

	/**
	 * This may stay null if both the saved choice and the location are empty; the city label then
	 * shows an empty string.
	 */
	private String cityName;
	private String templateId;
	private String isInfoRelease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_address_select);
		templateId = getIntent().getStringExtra("id");
		isInfoRelease = getIntent().getStringExtra("isInfoRelease");
		ClientInitInfoHelpler helper = new ClientInitInfoHelpler(this, "10893181");
		cityName = helper.getUserSelectCityName();
		// The location is used only when no city was saved and a location detail exists.
		if (StringUtil.isNull(cityName) && YYGYContants.LOCATION_DETAIL != null) {
			cityName = YYGYContants.LOCATION_DETAIL.getCity();
		}
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.info_address_select_topbg));
		((TextView) findViewById(R.id.info_address_select_city)).setText(StringUtil.isNull(cityName) ? "" : cityName);
		findViewById(R.id.info_address_select_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final EditText searchEdit = (EditText) findViewById(R.id.info_address_select_et);
		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of Enter starts a search, so one press triggers one search; the
				// key-down returns false and is left to the field.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					String keyword = searchEdit.getText().toString().trim();
					// A blank or whitespace-only keyword only shows a toast, but the event is
					// still consumed.
					if (StringUtil.isNull(keyword)) {
						initToast("请输入关键词");
					} else {
						search(keyword);
					}
					return true;
				}
				return false;
			}
		});
		// Names are copied in the same order as the history list, so list position i in the click
		// handler maps to history.get(i).
		final ArrayList<BaiduiAddressVo> history = helper.getInfoDataList("_InfoListData");
		ArrayList<String> names = new ArrayList<String>();
		for (BaiduiAddressVo vo : history) {
			names.add(vo.getName());
		}
		ListView historyView = (ListView) findViewById(R.id.info_address_select_history);
		historyView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search(history.get(position).getName());
			}
		});
	}

	private void search(String keyword) {
		Intent intent = new Intent(this, InfoSearchAddress.class);
		intent.putExtra("cityName", cityName);
		intent.putExtra("keyword", keyword);
		intent.putExtra("templateId", templateId);
		intent.putExtra("isInfoRelease", isInfoRelease);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, or any other request code, leaves this screen open so the user can search
		// again.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
