/*
 * Lists the user's takeaway orders page by page and routes each order's buttons to other screens.
 * currPage is the next page to ask for: a full refresh or a pull-down resets it to 1, and onLoaded
 * moves it forward only when a page brings rows. Each page reply uses code LOAD, so it arrives in
 * onLoaded; a delete uses code 1 and arrives in onReply, which reloads from the first page. Any
 * screen opened for a result also reloads the list when it returns, whatever its result code.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.takeaway.TakewayOrderListVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.take_away.adapter.TakeawayOrderListAdapter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的外卖订单
 */
public class TakeawayOrderList extends TakeawayBaseAct implements TakeawayOrderListAdapter.OrderBtnClickListener
{
	private final String listMethod = "takeawayOrderList";
	private PullDownListView listView;
	/**
	 * Owned by this activity and shared with the adapter; it is changed in place, then
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<TakewayOrderListVo> orderList = new ArrayList<TakewayOrderListVo>();
	private TakeawayOrderListAdapter adapter;
	/**
	 * Starts at 1; sent as currPage in every list request.
	 */
	private int currPage = 1;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initPage(R.layout.takeaway_list_layout, "我的外卖订单");
		listView = (PullDownListView) findViewById(R.id.takeaway_list_listview);
		adapter = new TakeawayOrderListAdapter(orderList, this);
		adapter.setOrderBtnClickListener(this);
		listView.setAdapter(adapter);
		listView.setonRefreshListener(new PullDownListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				currPage = 1;
				// Sends a request directly instead of calling load, so no loading overlay covers
				// the list during a pull-down.
				request(LOAD, YYGYContants.TAKE_AWAY, listMethod, pageParams());
			}
		}, true);
		listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener()
		{
			public void onFootRefresh()
			{
				// Asks for currPage, which onLoaded has already moved past the last page that
				// brought rows.
				request(LOAD, YYGYContants.TAKE_AWAY, listMethod, pageParams());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(TakeawayOrderList.this, TakeAwayOrderDetail.class);
				// getItemAtPosition goes through the list view, so any header rows are taken into
				// account.
				intent.putExtra("orderId", ((TakewayOrderListVo) parent.getItemAtPosition(position)).getOrderId());
				startActivityForResult(intent, 1);
			}
		});
		refresh();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after every returned screen, even when the user backed out without a change.
		refresh();
	}

	private void refresh()
	{
		// Must be reset before pageParams, which reads currPage when it builds the map.
		currPage = 1;
		load(YYGYContants.TAKE_AWAY, listMethod, pageParams());
	}

	/**
	 * A new map each call, since request adds appId and memberId into the map it is given.
	 */
	private Map<String, Object> pageParams()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("currPage", currPage);
		map.put("pageSize", pageSize);
		return map;
	}

	protected void onLoaded(String result)
	{
		listView.onHeadRefreshComplete();
		// Page 1 replaces the list; later pages append to it.
		if (currPage == 1)
		{
			orderList.clear();
		}
		ArrayList<TakewayOrderListVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<TakewayOrderListVo>>() {
		}.getType(), "orderList");
		// After page 1 brings 10 orders, currPage becomes 2 and the next foot refresh asks for
		// page 2; an empty page leaves currPage unchanged.
		if (list != null && list.size() > 0)
		{
			orderList.addAll(list);
			currPage++;
		}
		adapter.notifyDataSetChanged();
		// Passes the server's total count and the loaded count so the footer can tell whether more
		// pages remain.
		listView.onFootNodata(FunctionPublic.str2int(JsonParserBuy.parseNodeResult(result, "count")), orderList.size());
	}

	protected void onReply(int what, String result)
	{
		// Only the delete request uses a code other than LOAD, so any reply here is a delete
		// result.
		if (checkResultShowRet(result, "删除失败"))
		{
			refresh();
		}
	}

	/**
	 * Passes all order fields that the target screens read; each screen uses only the extras it
	 * needs.
	 */
	private void open(Class<?> cls, int position)
	{
		TakewayOrderListVo order = orderList.get(position);
		Intent intent = new Intent(this, cls);
		intent.putExtra("orderId", order.getOrderId());
		intent.putExtra("shopId", order.getShopId());
		intent.putExtra("shopName", order.getShopName());
		intent.putExtra("type", order.getType());
		intent.putExtra("productList", order.getProductList());
		startActivityForResult(intent, 1);
	}

	public void onCommClick(int position)
	{
		open(TakeAwayEvaluate.class, position);
	}

	public void onCheckCommClick(int position)
	{
		open(TakeawayChcekSingleEvaluate.class, position);
	}

	public void onOnemoreClick(int position)
	{
		open(TakeawayShopDetail.class, position);
	}

	public void onApplyRefund(int position)
	{
		open(TakeawayRefundApply.class, position);
	}

	public void onRefundDetailClick(int position)
	{
		open(TakeawayRefundSchedule.class, position);
	}

	public void onDelClick(int position)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", orderList.get(position).getOrderId());
		// Message code 1 sends the reply to onReply, not onLoaded.
		request(1, YYGYContants.TAKE_AWAY, "takeawayDelOrder", map);
	}
}
