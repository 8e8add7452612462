/*
 * Shows a list of options passed in the Intent as "array" and lets the user tick several of them.
 * Each checkbox tap, which InfoSelectMutiAdapter reports with the row position, flips that
 * option's select flag in itemList, the same list the adapter was built on. Finish collects the
 * ticked options into "tagList" and returns them with cateId under result code 1, while back
 * closes the screen without setting a result.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.inforelease.ItemOptions;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoSelectMutiAdapter;

import java.util.ArrayList;

/**
 * 可多项选择列表
 */
public class InfoSelectMuti extends BaseAct implements View.OnClickListener {

	private RelativeLayout topBar;
	
	private Button backButton; //返回按钮
	
	private TextView titleView;//头部标题
	
	private PullDownListView listView; //下拉listview
	
	private LoadDataProgress loadProgress; //请求网络		
	
	private TextView finishButton;//完成按钮
	
	private ArrayList<ItemOptions> itemList; //传递过来是选项列表
	
	/**
	 * Filled only when Finish is pressed, in itemList order.
	 */
	private ArrayList<ItemOptions> selectedItems=new ArrayList<ItemOptions>();
	
	private InfoSelectMutiAdapter adapter;
	
	private String cateId; //栏目id
	
	private String showPic; //是否显示图片
	
	private String title; //标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_subcategory_list);
		// The extra key is "shwoPic"; its value goes straight to the adapter.
		showPic=getIntent().getStringExtra("shwoPic");
		title=getIntent().getStringExtra("title");
		initViews();		
	}
	/**
	 * 初始化页面
	 */
	private void initViews(){
		backButton = (Button) findViewById(R.id.info_subcategory_list_btn_back);
		titleView = (TextView) findViewById(R.id.info_subcategory_list_menu_title);
		topBar = (RelativeLayout) findViewById(R.id.info_subcategory_list_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topBar);
		listView = (PullDownListView) findViewById(R.id.info_subcategory_list_listview);
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		finishButton=(TextView)findViewById(R.id.info_subcategory_list_btn_finish);
		finishButton.setVisibility(View.VISIBLE);
		// itemList is the list from the Intent, so select flags already set in it are included on
		// Finish as well.
		itemList=(ArrayList<ItemOptions>) getIntent().getSerializableExtra("array");
		cateId=getIntent().getStringExtra("cateId");
		adapter=new InfoSelectMutiAdapter(this, itemList,showPic);
		listView.setAdapter(adapter);	
		loadProgress.hidden();
		finishButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// A missing title falls back to the literal "标题".
		if(title==null)
			titleView.setText("标题");
		else 
			titleView.setText(title);
		
		
		//添加listview 的checkbox点击事件
		adapter.setClickListenner(new InfoSelectMutiAdapter.InfoCheckBoxClickListenner() {										
					@Override
					public void onCheckBoxClick(ImageView view, int position) {	
						//根据position切换该条目的选中状态
						// Toggle on the shared item list so the adapter and the finish handler see
						// the same state.
						itemList.get(position).setSelect(!itemList.get(position).isSelect());//点击后改变状态
						adapter.notifyDataSetChanged();
					} 
		});
		// There is no paging here; the footer is set with zero counts because the whole list comes
		// from the Intent.
		listView.onFootNodata(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_subcategory_list_btn_back:
			finish();			
			break;
		case R.id.info_subcategory_list_btn_finish:
			// Keeps list order: for example, ticks on positions 0 and 2 give a tagList of item 0
			// followed by item 2.
			for(int i=0;i<itemList.size();i++){
				if(itemList.get(i).isSelect()){
					selectedItems.add(itemList.get(i));
				}			
			}			
			Intent in=new Intent();
			in.putExtra("tagList", selectedItems);
			in.putExtra("cateId", cateId);
			// Result code 1 is used rather than RESULT_OK, so the caller must check for 1.
			setResult(1, in);
			finish();
			break;	
		}

	}
}
