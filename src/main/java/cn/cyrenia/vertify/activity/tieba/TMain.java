/*
 * Lists the topics of the tieba whose id arrives in the launching intent, one page at a time. A
 * tapped row opens TTopicDetail, and the top bar button opens TEdit to post. The tieba id and top
 * bar color are stored in TBaseParam first, because initTopMenu and the other tieba screens read
 * them from there. loadTopics passes the requested page number as the request's what, so the
 * handler can tell whether to replace the list (page 1) or append to it. topics and rows grow
 * together, so one list position indexes both. The response also gives the tieba name for the
 * title and a total count that decides whether the more link shows.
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

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.tieba.TTopicVo;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

/**
 * 贴吧首页：贴吧的主题帖列表，可发帖
 */
public class TMain extends BaseAct {

	private TextView moreText;
	private ArrayList<TTopicVo> topics = new ArrayList<TTopicVo>();
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_main);
		// Must run before initTopMenu below and before TEdit reads TB_ID, since these statics are
		// shared across the tieba screens.
		TBaseParam.TB_ID = getIntent().getStringExtra("tiebaId");
		TBaseParam.TOPMENU_BGCOLOR = HQCHApplication.PERSIONCENTER_TOP_COLOR;
		// The title starts empty and is filled from tiebaName when a page loads.
		TBaseParam.initTopMenu(this, "", R.string.t_post, new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TEdit.class);
				intent.putExtra("operateType", TBaseParam.OPERATE_TOPIC);
				startActivityForResult(intent, 1);
			}
		});

		ListView listView = (ListView) findViewById(R.id.t_main_list);
		moreText = (TextView) findViewById(R.id.t_main_tv_more);
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, TBaseParam.ROW_FROM, TBaseParam.ROW_TO);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, TTopicDetail.class);
				// The position indexes topics directly because the handler appends to rows and
				// topics from the same list in the same order.
				intent.putExtra("topicid", topics.get(position).getTopicId());
				startActivity(intent);
			}
		});
		moreText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the page after the last one that loaded; currPage changes only when a
				// response arrives, so repeated taps before then request the same page again.
				loadTopics(currPage + 1);
			}
		});
		loadTopics(1);
	}

	private void loadTopics(int page) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("tiebaId", TBaseParam.TB_ID);
		paramMap.put("currPage", page);
		paramMap.put("pageSize", pageSize);
		WebServicePool wsPool = new WebServicePool(page, handler, "json", map2Json(paramMap),
				TBaseParam.NAMESPACE, YYGYContants.TB_WS, "getTopicList");
		wsPool.doRequest(wsPool);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发帖成功后从第一页重新加载
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadTopics(1);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			if (!checkResultRetMsg(result, "贴吧加载失败")) {
				return;
			}
			ArrayList<TTopicVo> list = JsonParserUtil.parseJson2List(result, new TypeToken<ArrayList<TTopicVo>>() {
			}.getType(), "topicList");
			// msg.what是请求的页码
			currPage = msg.what;
			// Page 1 covers both the first load and the reload after posting, so old entries are
			// dropped. For example, after pages 1 and 2, a new post loads page 1 and the list
			// restarts with that page alone.
			if (currPage == 1) {
				topics.clear();
				rows.clear();
			}
			if (list != null) {
				topics.addAll(list);
				for (TTopicVo vo : list) {
					TBaseParam.addRow(rows, vo.getNickName() + "  " + vo.getTime() + "  回复 " + vo.getCommentNum(), vo.getTitle());
				}
			}
			adapter.notifyDataSetChanged();
			try {
				JSONObject json = new JSONObject(result);
				((TextView) findViewById(R.id.t_topmenu_tv_title)).setText(json.getString("tiebaName"));
				// For example, if count is 45 and each page returns 20, the link shows after pages
				// 1 and 2 (20, then 40 topics) and hides after page 3 (45).
				moreText.setVisibility(topics.size() < json.getInt("count") ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
