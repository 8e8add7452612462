/*
 * One form screen for posting a topic, reporting, or replying, chosen by the operateType extra,
 * with topic posting as the default. The send button in the top bar calls onClick. If there is no
 * user id, onClick opens login. Otherwise it builds a JSON body whose url and extra fields depend
 * on operateType, and posts it. The handler sets RESULT_OK and finishes only when checkResult
 * accepts the response, so callers reload only after a successful submit.
 */
package cn.cyrenia.vertify.activity.tieba;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;

/**
 * 发帖、回复、举报(operateType见TBaseParam)；提交成功后返回RESULT_OK
 */
public class TEdit extends BaseAct implements OnClickListener {

	private int operateType;
	private EditText titleEdit;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t_edit);
		operateType = getIntent().getIntExtra("operateType", TBaseParam.OPERATE_TOPIC);
		// Any operateType other than topic or report falls through to the reply title, matching
		// the final else branch in onClick.
		int title = operateType == TBaseParam.OPERATE_TOPIC ? R.string.t_post
				: operateType == TBaseParam.OPERATE_REPORT ? R.string.t_report : R.string.t_reply;
		TBaseParam.initTopMenu(this, getString(title), R.string.t_send, this);
		titleEdit = (EditText) findViewById(R.id.t_edit_et_title);
		contentEdit = (EditText) findViewById(R.id.t_edit_et_content);
		// 只有发帖有标题
		titleEdit.setVisibility(operateType == TBaseParam.OPERATE_TOPIC ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (getInfo().getUserId() == null) {
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
			return;
		}
		// Report and reply ids come from the launching intent extras, while a topic post uses the
		// static TBaseParam.TB_ID set by TMain.
		Intent intent = getIntent();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("appId", "YOUR_APP_ID");
		paramMap.put("memberId", getInfo().getUserId());
		paramMap.put("nickName", getInfo().getUserNikeName());
		paramMap.put("content", contentEdit.getText().toString());
		String url;
		// Each branch picks its own endpoint; the appId, member, nickname and content entries
		// above are common to all three.
		if (operateType == TBaseParam.OPERATE_TOPIC) {
			url = YYGYContants.TB_SENDTOPIC;
			paramMap.put("tiebaId", TBaseParam.TB_ID);
			paramMap.put("title", titleEdit.getText().toString());
		} else if (operateType == TBaseParam.OPERATE_REPORT) {
			url = YYGYContants.TB_SENDREPORT;
			paramMap.put("isInfo", intent.getStringExtra("isInfo"));
			paramMap.put("infoReleaseId", intent.getStringExtra("infoReleaseId"));
			paramMap.put("topicId", intent.getStringExtra("topicId"));
		} else {
			url = YYGYContants.TB_SENDCOMMENT;
			paramMap.put("topicId", intent.getStringExtra("topicId"));
			paramMap.put("commentId", intent.getStringExtra("commentId"));
		}
		HttpPostRequestPool pool = new HttpPostRequestPool(1, url, handler, map2Json(paramMap));
		pool.doRequest(pool);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When the check fails, the activity does not finish and nothing clears the fields, so
			// the typed text stays for another send.
			if (checkResult(msg.getData().getString("soresult"), "提交失败", "提交成功")) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};
}
