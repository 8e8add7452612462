/*
 * Shows one topic, whose id comes from the topicid extra, with its body in fixed text views and
 * its replies in a list. A single getTopicDetail response carries both the topic fields and its
 * commentList. The top bar's report button and the reply button share onClick, which launches
 * TEdit with the matching operateType. When TEdit returns RESULT_OK, the whole detail reloads.
 * Tapping a reply opens TCommentList for that reply's thread.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.tieba.TCommentVo;
import cn.cyrenia.mcd.vo.tieba.TTopicVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

/**
 * 主题帖详情：帖子内容和回复，可回复、举报
 */
public class TTopicDetail extends BaseAct implements OnClickListener {

	private String topicId;
	private TTopicVo topicVo;
	private ArrayList<TCommentVo> comments = new ArrayList<TCommentVo>();
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_topic_detail);
		// The lower-case topicid key is the one TMain and TMsg put in; this screen passes it on as
		// topicId to TEdit and TCommentList.
		topicId = getIntent().getStringExtra("topicid");
		TBaseParam.initTopMenu(this, getString(R.string.t_topic), R.string.t_report, this);
		findViewById(R.id.t_detail_btn_reply).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.t_detail_list);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, TBaseParam.ROW_FROM, TBaseParam.ROW_TO);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 一条回复和对它的回复
				Intent intent = new Intent(mContext, TCommentList.class);
				intent.putExtra("topicId", topicId);
				// comments and rows are cleared and rebuilt together in the handler, so the tapped
				// position points to the same reply.
				intent.putExtra("commentId", comments.get(position).getCommentId());
				startActivity(intent);
			}
		});
		loadDetail();
	}

	private void loadDetail() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("topicId", topicId);
		WebServicePool wsPool = new WebServicePool(1, handler, "json", map2Json(paramMap),
				TBaseParam.NAMESPACE, YYGYContants.TB_WS, "getTopicDetail");
		wsPool.doRequest(wsPool);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, TEdit.class);
		// The only views wired to this listener are the reply button and the top bar's right
		// button, so anything that is not the reply button means report.
		intent.putExtra("operateType", v.getId() == R.id.t_detail_btn_reply ? TBaseParam.OPERATE_COMMENT : TBaseParam.OPERATE_REPORT);
		// Only topicId is sent, so TEdit finds no commentId extra and the reply goes to the topic
		// itself.
		intent.putExtra("topicId", topicId);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadDetail();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (!checkResultRetMsg(result, "帖子加载失败")) {
				return;
			}
			// The whole response is parsed as the topic; its commentList field supplies the
			// replies below.
			topicVo = JsonParserUtil.parseJson2Vo(result, TTopicVo.class);
			((TextView) findViewById(R.id.t_detail_tv_title)).setText(topicVo.getTitle());
			((TextView) findViewById(R.id.t_detail_tv_info)).setText(topicVo.getNickName() + "  " + topicVo.getTime());
			((TextView) findViewById(R.id.t_detail_tv_content)).setText(topicVo.getContent());
			// Cleared so a reload after a reply or report replaces the old replies instead of
			// adding to them.
			comments.clear();
			rows.clear();
			if (topicVo.getCommentList() != null) {
				comments.addAll(topicVo.getCommentList());
				for (TCommentVo vo : comments) {
					TBaseParam.addRow(rows, vo.getNickName() + "  " + vo.getTime(), vo.getContent());
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
}
