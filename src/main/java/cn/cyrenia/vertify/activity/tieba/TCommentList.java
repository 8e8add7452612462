/*
 * Shows replies fetched from the getCommentList web service for the topic and comment ids in the
 * launching intent, and lets the user add a reply through TEdit. loadComments runs on creation and
 * again when TEdit returns RESULT_OK for request code 1. Each response replaces all rows. The
 * SimpleAdapter built in onCreate reads that same rows list, so the handler only has to notify it.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 回复列表：一条回复和对它的回复(commentId为空时是主题帖的全部回复)，可回复
 */
public class TCommentList extends BaseAct {

	private String topicId;
	private String commentId;
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_comment_list);
		topicId = getIntent().getStringExtra("topicId");
		commentId = getIntent().getStringExtra("commentId");
		TBaseParam.initTopMenu(this, getString(R.string.t_comments), R.string.t_reply, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards both ids so the new reply goes to the same topic and comment this list
				// shows; request code 1 is the value onActivityResult checks before reloading.
				Intent intent = new Intent(mContext, TEdit.class);
				intent.putExtra("operateType", TBaseParam.OPERATE_COMMENT);
				intent.putExtra("topicId", topicId);
				intent.putExtra("commentId", commentId);
				startActivityForResult(intent, 1);
			}
		});
		ListView listView = (ListView) findViewById(R.id.t_comment_list);
		// SimpleAdapter holds on to rows, so the handler changes that list in place and calls
		// notifyDataSetChanged instead of building a new adapter.
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, TBaseParam.ROW_FROM, TBaseParam.ROW_TO);
		listView.setAdapter(adapter);
		loadComments();
	}

	private void loadComments() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("topicId", topicId);
		paramMap.put("commentId", commentId);
		// The request uses what 1, and the handler treats every response the same way without
		// reading msg.what.
		WebServicePool wsPool = new WebServicePool(1, handler, "json", map2Json(paramMap),
				TBaseParam.NAMESPACE, YYGYContants.TB_WS, "getCommentList");
		wsPool.doRequest(wsPool);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadComments();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (!checkResultRetMsg(result, "回复加载失败")) {
				return;
			}
			ArrayList<TCommentVo> list = JsonParserUtil.parseJson2List(result, new TypeToken<ArrayList<TCommentVo>>() {
			}.getType(), "commentList");
			// Cleared before refilling so a reload after posting shows the fresh replies instead
			// of adding them after the old ones.
			rows.clear();
			if (list != null) {
				for (TCommentVo vo : list) {
					// The lower line is nickname and time joined by two spaces; the reply body
					// becomes the main line.
					TBaseParam.addRow(rows, vo.getNickName() + "  " + vo.getTime(), vo.getContent());
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
}
