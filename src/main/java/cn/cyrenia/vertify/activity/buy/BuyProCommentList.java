/*
 * Lists the user's products in two tabs: those already reviewed (type 1) and those still waiting
 * for a review (type 0). Each tab has a pull-to-refresh list with its own adapter and empty-state
 * text. Both lists are fetched by loadComments through WebServicePool with the same
 * "commentByUser" method, and the shared CommentHandler tells the responses apart by request id (1
 * for pending, 2 for reviewed). Only the pending list loads at start; the reviewed list loads the
 * first time its tab is opened or pulled. Tapping a pending item opens the review form for a
 * result, and both lists reload when it returns.
 */
package cn.cyrenia.vertify.activity.buy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyProCommentVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.buy.adapter.BuyProCommentAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/****
 * 评价列表
 * 
 * 
 */
@SuppressWarnings("unchecked")
public class BuyProCommentList extends BuyBaseAct implements View.OnClickListener
{

	private Button backButton;

	// tab按钮
	private TextView commentTab, noCommentTab; // 评价，未评价
	private TextView commentLine, noCommentLine; // line
	private RelativeLayout commentLayout, noCommentLayout; // 按钮栏

	private PullDownListView commentListView, noCommentListView;
	private RelativeLayout commentListLayout, noCommentListLayout;

	private CommentHandler handler;
	private BuyProCommentAdapter commentAdapter, noCommentAdapter;
	private TextView commentEmptyText, noCommentEmptyText;

	private LoadDataProgress loadProgress;

	private Context context;

	/**
	 * Each list stays null until its response arrives; null is how onClick and the handler tell an
	 * unloaded list from an empty one.
	 */
	private ArrayList<BuyProCommentVo> comments, noComments;

	public final String METHOD = "commentByUser";
	/**
	 * The request ids double as case labels in CommentHandler, so they must be compile-time
	 * constants and must differ from each other.
	 */
	private final int noCommentRequestId = 1;
	private final int commentRequestId = 2;

	public BuyProCommentList()
	{
		context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_productcommentlist);

		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new CommentHandler();
		initViews();

		// The full-screen progress covers only this first pending load and its retries; pull
		// refreshes do not touch it.
		loadProgress.show(R.string.loaddata, true, true, "255");
		loadComments(0, noCommentRequestId);
	}

	private void initViews()
	{
		// 设置顶部菜单栏背景色
		RelativeLayout top = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, top);

		backButton = (Button) findViewById(R.id.buy_btn_back);
		ButtonColorFilter.setButtonFocusChanged(backButton);
		backButton.setOnClickListener(this);

		commentTab = (TextView) findViewById(R.id.buy_procomment_tv_comment);
		noCommentTab = (TextView) findViewById(R.id.buy_procomment_tv_nocomment);
		commentLine = (TextView) findViewById(R.id.buy_procomment_tv_linecomment);
		noCommentLine = (TextView) findViewById(R.id.buy_procomment_tv_linenocomment);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, commentLine);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, noCommentLine);
		commentLayout = (RelativeLayout) findViewById(R.id.buy_procomment_rel_comment);
		noCommentLayout = (RelativeLayout) findViewById(R.id.buy_procomment_rel_nocomment);
		commentLayout.setOnClickListener(this);
		noCommentLayout.setOnClickListener(this);

		commentEmptyText = (TextView) findViewById(R.id.buy_replayproductlist_tv_replay);
		noCommentEmptyText = (TextView) findViewById(R.id.buy_replayproductlist_tv_noreplay);
		commentListView = (PullDownListView) findViewById(R.id.buy_replayproductlist_list_replay);
		noCommentListView = (PullDownListView) findViewById(R.id.buy_replayproductlist_list_noreplay);
		commentListView.setDividerHeight(0);
		noCommentListView.setDividerHeight(0);
		commentListLayout = (RelativeLayout) findViewById(R.id.buy_replayproductlist_rel_replay);
		noCommentListLayout = (RelativeLayout) findViewById(R.id.buy_replayproductlist_rel_noreplay);

		// 评论回复列表
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
			{
				Intent intent = new Intent();
				intent.setClass(context, BuyProCommentDetail.class);
				// The position is one ahead of the list index, so the row at position 1 opens
				// comments.get(0); the pending list uses the same offset.
				intent.putExtra("id", comments.get(position - 1).getId());
				startActivity(intent);
			}
		});

		commentListView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				loadComments(1, commentRequestId);
			}
		}, true);

		// 未评论列表
		noCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3)
			{
				Intent intent = new Intent();
				intent.setClass(context, BuyProCommentSub.class);
				intent.putExtra("id", noComments.get(position - 1).getId());
				intent.putExtra("name", noComments.get(position - 1).getProductName());
				// Request code 1 is checked in onActivityResult to reload both lists after the
				// review form closes.
				startActivityForResult(intent, 1);
			}
		});

		noCommentListView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				loadComments(0, noCommentRequestId);
			}
		}, true);

	}

	// type:1发布，0待发布
	private void loadComments(int type, int requestId)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "YOUR_APP_ID");
		map.put("userId", getInfo().getUserId());
		map.put("type", type);

		// The response reaches handler with requestId as msg.what, which is how both lists share
		// one handler.
		WebServicePool webServicePool = new WebServicePool(requestId, handler, "json", map2Json(map),
				"http://ws.shop.example", YYGYContants.BUY_SUBURL_PRODUCT, METHOD);
		webServicePool.doRequest(webServicePool);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.buy_btn_back:
			finish();
			break;
		case R.id.buy_procomment_rel_comment:
			commentListView.setVisibility(View.VISIBLE);
			noCommentListView.setVisibility(View.GONE);

			commentListLayout.setVisibility(View.VISIBLE);
			noCommentListLayout.setVisibility(View.GONE);

			commentLine.setVisibility(View.VISIBLE);
			noCommentLine.setVisibility(View.GONE);

			commentTab.setTextColor(Color.BLACK);
			noCommentTab.setTextColor(Color.GRAY);

			// Only the first switch to this tab fetches the reviewed list; after that it is
			// refreshed by pulling or on return from the review form.
			if (comments == null)
			{
				loadComments(1, commentRequestId);
			}
			break;
		case R.id.buy_procomment_rel_nocomment:
			commentListView.setVisibility(View.GONE);
			noCommentListView.setVisibility(View.VISIBLE);

			commentListLayout.setVisibility(View.GONE);
			noCommentListLayout.setVisibility(View.VISIBLE);

			commentLine.setVisibility(View.GONE);
			noCommentLine.setVisibility(View.VISIBLE);

			commentTab.setTextColor(Color.GRAY);
			noCommentTab.setTextColor(Color.BLACK);
			// Switching back to pending never reloads, because that list is already fetched in
			// onCreate.
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			// Both lists are fetched again whatever resultCode is; autoHeadRefresh is called on
			// each list before its fetch, and onHeadRefreshComplete in the handler ends it.
			commentListView.autoHeadRefresh();
			loadComments(1, commentRequestId);
			noCommentListView.autoHeadRefresh();
			loadComments(0, noCommentRequestId);
		}
	}

	class CommentHandler extends Handler
	{
		private CommentHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.getData();
			// The response body arrives under "soresult"; the NO_DATA and WEB_ERROR values are
			// compared against it below.
			String messageResult = msg.getData().getString("soresult");

			switch (msg.what)
			{
			case noCommentRequestId:
				// The header refresh is completed before the result is checked, so it ends on both
				// success and failure.
				noCommentListView.onHeadRefreshComplete();
				if (WebServiceRequest.NO_DATA.equals(messageResult) || WebServiceRequest.WEB_ERROR.equals(messageResult))
				{
					// A failed pending fetch shows an error whose retry shows the progress again
					// and repeats the type 0 request.
					loadProgress.showError(R.string.loadfail, true, false, "255");
					loadProgress.setInterfaceRef(new IReloadDataProgress()
					{

						@Override
						public void reloadData()
						{
							loadProgress.show(R.string.loaddata, true, true, "255");
							loadComments(0, noCommentRequestId);
						}
					});
				} else
				{
					loadProgress.hidden();
					Type type = new TypeToken<ArrayList<BuyProCommentVo>>()
					{
					}.getType();
					// The Gson TypeToken passes the generic list type to parseToListByNode
					// together with the "item" node; a null result is replaced by an empty list so
					// the size checks below cannot fail.
					noComments = (ArrayList<BuyProCommentVo>) JsonParserBuy.parseToListByNode(messageResult, type, "item");
					if (noComments == null || noComments.size() == 0)
					{
						noComments = new ArrayList<BuyProCommentVo>();
					}

					// The other tab's empty text follows its own list, which may have loaded first.
					commentEmptyText.setVisibility(comments != null && comments.size() == 0 ? View.VISIBLE : View.GONE);
					if (noComments.size() == 0)
					{
						HQCHApplication.instance.initToast("暂无可评价商品", Toast.LENGTH_SHORT);
						noCommentEmptyText.setVisibility(View.VISIBLE);
					} else
					{
						noCommentEmptyText.setVisibility(View.GONE);
					}
					// The label shows the pending count, so three items give 待评价(3).
					noCommentEmptyText.setText("待评价(" + noComments.size() + ")");

					// A new adapter is built on every response rather than the old one being
					// updated; the boolean is false here and true for the reviewed list.
					noCommentAdapter = new BuyProCommentAdapter(context, noComments, false);
					noCommentListView.setAdapter(noCommentAdapter);
					noCommentListView.onFootNodata(0, 0);

				}

				break;
			case commentRequestId:
				commentListView.onHeadRefreshComplete();
				// A failed reviewed fetch only completes the header; the list and its empty text
				// keep their previous state, and no error is shown.
				if (!WebServiceRequest.NO_DATA.equals(messageResult) && !WebServiceRequest.WEB_ERROR.equals(messageResult))
				{
					Type type = new TypeToken<ArrayList<BuyProCommentVo>>()
					{
					}.getType();
					comments = (ArrayList<BuyProCommentVo>) JsonParserBuy.parseToListByNode(messageResult, type, "item");
					if (comments == null || comments.size() == 0)
					{
						comments = new ArrayList<BuyProCommentVo>();
					}

					// Mirrors the pending branch: the pending tab's empty text is shown only when
					// that list has loaded and is empty.
					noCommentEmptyText.setVisibility(noComments != null && noComments.size() == 0 ? View.VISIBLE : View.GONE);
					if (comments.size() == 0)
					{
						HQCHApplication.instance.initToast("暂无已评价商品", Toast.LENGTH_SHORT);
						commentEmptyText.setVisibility(View.VISIBLE);
					} else
					{
						commentEmptyText.setVisibility(View.GONE);
					}

					commentAdapter = new BuyProCommentAdapter(context, comments, true);
					commentListView.setAdapter(commentAdapter);
					commentListView.onFootNodata(0, 0);

				}
				break;
			}
		}
	}

}
