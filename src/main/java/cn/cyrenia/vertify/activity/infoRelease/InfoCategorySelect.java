/*
 * Shows the options passed in as the "array" extra and returns the first one tapped. The tapped
 * option gets the caller's cateId stamped on it and goes back as the "tempVo" extra with
 * RESULT_OK, then the screen closes. Nothing is loaded from the network, so the loading widget is
 * hidden straight away.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoSelectMutiAdapter;

/**
 * 单选选项列表：点一项即返回该选项（tempVo），cateId为调用方的模板项id
 */
public class InfoCategorySelect extends BaseAct {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_subcategory_list);
		// The "array" extra has to be a serialized ArrayList of ItemOptions; the cast is
		// unchecked.
		final ArrayList<ItemOptions> options = (ArrayList<ItemOptions>) getIntent().getSerializableExtra("array");
		final String cateId = getIntent().getStringExtra("cateId");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.info_subcategory_list_menu_title)).setText(title == null ? "请选择" : title);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.info_subcategory_list_topmenubg));
		((LoadDataProgress) findViewById(R.id.wid_loaddata)).hidden();
		findViewById(R.id.info_subcategory_list_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PullDownListView listView = (PullDownListView) findViewById(R.id.info_subcategory_list_listview);
		// Passing "0" hides option pictures, since the adapter shows them only for "1".
		InfoSelectMutiAdapter adapter = new InfoSelectMutiAdapter(this, options, "0");
		adapter.setClickListenner(new InfoSelectMutiAdapter.InfoCheckBoxClickListenner() {
			@Override
			public void onCheckBoxClick(ImageView view, int position) {
				ItemOptions picked = options.get(position);
				// Stamping cateId lets the caller tell which template item this option answers.
				picked.setCateId(cateId);
				Intent intent = new Intent();
				intent.putExtra("tempVo", picked);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		listView.setAdapter(adapter);
		listView.onFootNodata(0, 0);
	}
}
