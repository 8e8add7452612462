/*
 * Shows a paged list for one paid-reading source, 20 items per request, and opens a detail screen
 * for the tapped item. currentPage holds the page to ask for next and advances only when a reply
 * brings items. Pull-down resets it to 1 so the next reply replaces the list; the footer asks for
 * currentPage as it is, so the reply is appended. items is one list shared with the adapter, so
 * changes show after notifyDataSetChanged. The purchased button opens DynPaySourcePurchased.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynPayReadBuylistAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 付费阅读栏目首页：栏目的商品包和单篇内容，进入我的购买
 */
public class DynPaySourceBase extends BaseAct implements View.OnClickListener {
    private PullDownListView listView;
    private LoadDataProgress loadProgress;
    private TextView titleText;
    private DynPayReadBuylistAdapter adapter;
    private ResultHandler handler;
    private String sourceId;
    /**
     * The page number for the next request. It is read both when building the request and when the
     * reply arrives.
     */
    private int currentPage = 1;
    /**
     * The server's total item count as a string. It stays at its previous value if a reply's JSON
     * does not parse.
     */
    private String count;
    /**
     * The same instance is handed to the adapter, so it is cleared and appended in place, never
     * replaced.
     */
    private ArrayList<SortListItemVo> items = new ArrayList<SortListItemVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_paysource_base);
        sourceId = getIntent().getStringExtra("sourceId");
        listView = (PullDownListView) findViewById(R.id.dyn_pay_base_listview);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        titleText = (TextView) findViewById(R.id.dyn_pay_base_title);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.dyn_pay_base_topmenubg));
        findViewById(R.id.dyn_pay_base_btn_back).setOnClickListener(this);
        findViewById(R.id.dyn_pay_base_btn_purchased).setOnClickListener(this);
        handler = new ResultHandler();
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            public void onRefresh() {
                // With currentPage at 1 the handler clears items before adding the reply.
                currentPage = 1;
                requestData();
            }
        }, true);
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            public void onFootRefresh() {
                requestData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing, so position 1 opens
                // items[0].
                openItem(items.get(position - 1));
            }
        });
        requestData();
    }

    private void openItem(SortListItemVo vo) {
        Intent intent = null;
        // payType "2" is checked first and wins over sourceType. Otherwise sourceType "1" opens
        // the video page and "2" the article page, and any other value opens nothing. Each target
        // gets the id under the extra it reads: "sortId", "payReadContentId" or "sourceId".
        if ("2".equals(vo.getPayType())) {//商品包
            intent = new Intent(this, DynPaySourceSortDetail.class);
            intent.putExtra("sortId", vo.getId());
            intent.putExtra("title", vo.getName());
        } else if ("1".equals(vo.getSourceType())) {//视频
            intent = new Intent(this, DynPaySourceVideoDetail.class);
            intent.putExtra("payReadContentId", vo.getId());
        } else if ("2".equals(vo.getSourceType())) {//文章
            intent = new Intent(this, DynPaySourceTxtDetail.class);
            intent.putExtra("sourceId", vo.getId());
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("sourceId", sourceId);
        map.put("pageSize", 20);
        map.put("currPage", currentPage);
        WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.paysource.example", YYGYContants.PAY_READ_BASE, "getPayReadSourceList");
        pool.doRequest(pool);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dyn_pay_base_btn_back) {
            finish();
        } else if (v.getId() == R.id.dyn_pay_base_btn_purchased) {
            startActivity(new Intent(this, DynPaySourcePurchased.class));
        }
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("soresult");
            // Both the header and the footer indicator are ended on every reply, success or
            // failure, because either kind of refresh may have started the request.
            listView.onFootRefreshComplete();
            listView.onHeadRefreshComplete();
            if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                loadProgress.showError(R.string.loadfail, true, false, "255");
                loadProgress.setInterfaceRef(new IReloadDataProgress() {
                    public void reloadData() {
                        loadProgress.show(R.string.loaddata, true, true, "255");
                        requestData();
                    }
                });
                return;
            }
            loadProgress.hidden();
            try {
                JSONObject json = new JSONObject(result);
                titleText.setText(json.optString("name"));
                count = json.optString("count");
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<SortListItemVo> list = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<SortListItemVo>>() {}.getType(), "itemList");
            // currentPage still equals the page that was requested, because it only moves after
            // adding. For example, a first reply of 20 items clears the list, fills it with 20 and
            // sets currentPage to 2. A footer request for page 2 that returns 5 items appends them
            // (25 total) and sets currentPage to 3.
            if (currentPage == 1) {
                items.clear();
            }
            // An empty or unparsable page leaves currentPage unchanged, so the next footer refresh
            // asks for the same page again.
            if (list != null && list.size() > 0) {
                items.addAll(list);
                currentPage++;
            }
            // The adapter is created on the first successful reply and only notified afterwards.
            if (adapter == null) {
                adapter = new DynPayReadBuylistAdapter(DynPaySourceBase.this, items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The footer is given the total and the loaded count to decide whether more pages
            // remain. For example, count "25" with 25 items loaded.
            listView.onFootNodata(FunctionPublic.str2int(count), items.size());
        }
    }
}
