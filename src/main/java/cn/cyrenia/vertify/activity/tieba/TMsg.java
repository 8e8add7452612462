/*
 * Loads, once on creation, the getMsgList results for the current member and shows each entry as a
 * reply notice. Tapping a notice opens TTopicDetail for that entry's topic. The handler appends to
 * msgs and rows from the same list, so a list position indexes both. The top bar has no right
 * button because null is passed as its listener.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.tieba.TCommentVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

/**
 * 贴吧消息：别人对我的帖子和回复的回复
 */
public class TMsg extends BaseAct {

	private ArrayList<TCommentVo> msgs = new ArrayList<TCommentVo>();
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_msg);
		TBaseParam.initTopMenu(this, getString(R.string.t_msg), 0, null);
		ListView listView = (ListView) findViewById(R.id.t_msg_list);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, TBaseParam.ROW_FROM, TBaseParam.ROW_TO);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, TTopicDetail.class);
				// Relies on msgs and rows having the same order and size, which holds because both
				// are filled in the same loop.
				intent.putExtra("topicid", msgs.get(position).getTopicId());
				startActivity(intent);
			}
		});

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		// The request uses what 1, which the handler does not read.
		WebServicePool wsPool = new WebServicePool(1, handler, "json", map2Json(paramMap),
				TBaseParam.NAMESPACE, YYGYContants.TB_WS, "getMsgList");
		wsPool.doRequest(wsPool);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (!checkResultRetMsg(result, "消息加载失败")) {
				return;
			}
			ArrayList<TCommentVo> list = JsonParserUtil.parseJson2List(result, new TypeToken<ArrayList<TCommentVo>>() {
			}.getType(), "msgList");
			// A null parse result adds nothing, but the adapter is still notified below.
			if (list != null) {
				msgs.addAll(list);
				for (TCommentVo vo : list) {
					// The lower line is the nickname, a fixed replied-to-you label, then the time;
					// the reply content becomes the main line.
					TBaseParam.addRow(rows, vo.getNickName() + " 回复了你  " + vo.getTime(), vo.getContent());
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
}
