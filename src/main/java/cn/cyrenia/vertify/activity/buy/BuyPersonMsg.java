/*
 * Shows the buyer's message centre, where one entry opens the favourites list, another opens the
 * comment-reply list, and a badge shows how many replies the user has. Each time the screen
 * resumes, loadReplyCount sends a member "detail" request through WebServicePool with the user id.
 * ReplyCountHandler receives the response, reads replyCount from the JSON and shows or hides the
 * badge. The handler is created in onCreate, which runs before onResume, so it already exists when
 * the first request is sent.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BUY消息中心
 * 
 * 
 */
public class BuyPersonMsg extends BuyBaseAct implements View.OnClickListener
{
	private LinearLayout myCollectionLayout; // 我的收藏夹
	private LinearLayout replyMsgLayout; // 评论回复
	private TextView msgCount; // 回复总数
	private Button backButton;

	private Context context;

	private final String method = "detail";
	/**
	 * Request code passed to WebServicePool and matched against msg.what in ReplyCountHandler; it
	 * must stay a compile-time constant because it is used as a case label there.
	 */
	private final int requestCode = 5;

	private ReplyCountHandler handler;

	public BuyPersonMsg()
	{
		context = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_personmsg);

		initViews();

		loadDialog = createLoadingDialog(R.string.loaddata);
		handler = new ReplyCountHandler();
	}

	private void initViews()
	{
		// 设置顶部菜单栏背景色
		RelativeLayout top = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, top);

		myCollectionLayout = (LinearLayout) findViewById(R.id.buy_personmsg_ll_mycollection);
		replyMsgLayout = (LinearLayout) findViewById(R.id.buy_personmsg_ll_replaymsg);
		backButton = (Button) findViewById(R.id.buy_personmsg_btn_back);
		msgCount = (TextView) findViewById(R.id.buy_personmsg_tv_msgcount);

		myCollectionLayout.setOnClickListener(this);
		replyMsgLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(backButton);

	}

	@Override
	protected void onResume()
	{
		// Runs on every return to the screen, so the badge is refreshed after the user has read
		// replies elsewhere.
		loadReplyCount(requestCode);
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// 点击其它按钮验证用户是否登录
		if (v.getId() != R.id.buy_personmsg_btn_back && getInfo().getUserId() == null)
		{
			// Any tap other than back needs a logged-in user; with no user id the login screen
			// opens instead and the tap is dropped.
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
			return;
		}

		switch (v.getId())
		{
		case R.id.buy_personmsg_btn_back:
			finish();
			break;
		case R.id.buy_personmsg_ll_mycollection:
			startActivity(new Intent(this, BuyCollectionMsgList.class));
			break;
		case R.id.buy_personmsg_ll_replaymsg:
			startActivity(new Intent(this, BuyMsgCommentList.class));
			break;

		default:
			break;
		}
	}

	private void loadReplyCount(int requestCode)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("id", this.getInfo().getUserId());
		WebServicePool webServicePool = new WebServicePool(requestCode, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_MEMBER, method);
		webServicePool.doRequest(webServicePool);
	}

	@SuppressLint("HandlerLeak")
	class ReplyCountHandler extends Handler
	{
		private ReplyCountHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			// The raw response body is carried under the "soresult" key of the message bundle.
			String res = bundle.getString("soresult");
			switch (msg.what)
			{
			case requestCode:
				String replyCount = null;
				try
				{
					// For example, {"replyCount":"3"} shows the badge with 3, and
					// {"replyCount":"0"} hides it.
					JSONObject jsonObject = new JSONObject(res);
					replyCount = jsonObject.getString("replyCount");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

				// A missing field or unparsable JSON leaves the badge as it was; a count of "0"
				// hides it.
				if (replyCount != null && !"0".equals(replyCount))
				{
					msgCount.setVisibility(View.VISIBLE);
					msgCount.setText(replyCount);
				} else if ("0".equals(replyCount))
				{
					msgCount.setVisibility(View.GONE);
				}
				break;
			}
		}

	}
}
