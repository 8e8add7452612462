/*
 * Shows the signed-in member's purchased items as a paged list that can be refreshed from the top
 * or extended from the bottom. onCreate finds the views and requests the first page. Each request
 * goes through WebServicePool with message code 1 and returns to ResultHandler under the
 * "soresult" key. The handler parses the item list and a PayReadBuyVo from the same reply, then
 * bindList merges the page into items and updateFooter passes the totals to the list. currentPage
 * and items are shared by the request, parse and merge steps, and a top refresh resets currentPage
 * so the next merge replaces the list instead of appending.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.free.PayReadBuyVo;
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

/**
 * 我的购买页面
 *
 */
public class DynPaySourcePurchased extends BaseAct implements View.OnClickListener{
    private LinearLayout buyAllLayout;
    private PullDownListView listView;
    private RelativeLayout topMenuBg;
    private Button backButton;
    private LoadDataProgress loadProgress;
    /**
     * Receives every web service reply on the main thread, so view updates in the callbacks need
     * no extra posting.
     */
    private ResultHandler handler;
    /**
     * Replaced by each successful reply; bindList and updateFooter read it, so it must be assigned
     * before they run.
     */
    private PayReadBuyVo buyVo;
    private DynPayReadBuylistAdapter adapter;

    private final String methodName = "getBuySourceList";

    /**
     * currentPage is the next page to ask for; it advances only when a page brings items, so an
     * empty page is asked for again on the next footer pull.
     */
    private final int initialPage = 1;
    private int currentPage = initialPage;

    /**
     * Backing list handed to the adapter by reference, so it is changed in place and the adapter
     * is notified rather than rebuilt.
     */
    private ArrayList<SortListItemVo> items = new ArrayList<SortListItemVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dyn_paysource_purchased);
        initViews();
        // Code 1 is the only message code the handler acts on; any other value would leave the
        // reply unread.
        requestData(1);
    }

    private void initViews(){
        buyAllLayout = (LinearLayout)findViewById(R.id.dyn_paysource_buyall);
        listView = (PullDownListView)findViewById(R.id.pay_source_purchased);
        topMenuBg = (RelativeLayout)findViewById(R.id.dyn_pay_purchase_topmenubg);
        backButton = (Button)findViewById(R.id.dyn_pay_purchase_btn_back);
        handler = new ResultHandler();
        loadProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
        backButton.setOnClickListener(this);
        listView.setonRefreshListener(
                new PullDownListView.OnRefreshListener() {
                    public void onRefresh() {
                        // Going back to initialPage makes bindList clear items before adding the
                        // new first page.
                        currentPage = initialPage;
                        requestData(1);
                    }
                }, true);
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                // Asks for currentPage, which bindList already moved past the last page that had
                // items.
                requestData(1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list positions are one ahead of items, so tapping position 1 opens items[0].
                // payType "1" opens a video or article screen by sourceType, payType "2" opens the
                // package screen, and any other value does nothing.
                if("1".equals(items.get(position - 1).getPayType())){//商品
                    if("1".equals(items.get(position - 1).getSourceType())){//视频
                        Intent intent = new Intent(DynPaySourcePurchased.this, DynPaySourceVideoDetail.class);
                        intent.putExtra("payReadContentId", items.get(position - 1).getReadId());
                        startActivity(intent);
                    }else if("2".equals(items.get(position - 1).getSourceType())){//文章
                        Intent intent = new Intent(DynPaySourcePurchased.this, DynPaySourceTxtDetail.class);
                        intent.putExtra("sourceId", items.get(position - 1).getReadId());
                        startActivity(intent);
                    }
                }else if("2".equals(items.get(position - 1).getPayType())){//商品包
                    // The package screen reads "sortId" and "title", and its title bar shows the
                    // name passed here.
                    Intent intent = new Intent(DynPaySourcePurchased.this, DynPaySourceSortDetail.class);
                    intent.putExtra("sortId", items.get(position - 1).getReadId());
                    intent.putExtra("title", items.get(position - 1).getName());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Sends one page request of 20 items for currentPage; what becomes the message code the reply
     * arrives with.
     */
    private void requestData(int what){
        Map<String, Object> map = new HashMap<>();

        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("pageSize", 20);
        map.put("currPage", currentPage);

        WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.paysource.example",
                YYGYContants.PAY_READ_BASE, methodName);
        webServicePool.doRequest(webServicePool);
    }

    private void bindList(ArrayList<SortListItemVo> list){
        // When isBuyAll is "1" the list is hidden and the buy-all layout shown, but items are
        // still merged below.
        if("1".equals(buyVo.getIsBuyAll())){
            listView.setVisibility(View.GONE);
            buyAllLayout.setVisibility(View.VISIBLE);
        }

        if(currentPage == initialPage){
            items.clear();
        }

        // With pages of 20, a first load leaves 20 items and currentPage 2; a reply with no items
        // leaves both unchanged.
        if(list != null && list.size() > 0){//有数据
            items.addAll(list);
            currentPage++ ;
        }
        // The adapter is built once around items; later pages only notify it.
        if(adapter==null){
            adapter = new DynPayReadBuylistAdapter(this, items);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    private void updateFooter(){
        if(items.size() == 0){
            HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
        }
        // Passes the server's total, converted by str2int, and the loaded count, for example 45
        // and 40 after two full pages.
        if(items != null && items.size() > 0)
            listView.onFootNodata(FunctionPublic.str2int(buyVo.getItemListCount()), items.size());
        else
            listView.onFootNodata(0, 0);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.dyn_pay_purchase_btn_back){
            finish();
        }
    }

    class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");

            if (msg.what == 1) {//查询购买内容列表
                // Both refresh indicators are stopped whichever one started the request, before
                // success is checked, so neither keeps spinning after an error.
                listView.onFootRefreshComplete();
                listView.onHeadRefreshComplete();

                // On NO_DATA or WEB_ERROR the error view offers a retry that requests the same
                // currentPage again.
                if(WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)){
                    loadProgress.showError(R.string.loadfail, true, false, "255");
                    loadProgress.setInterfaceRef(
                            new IReloadDataProgress() {
                                public void reloadData() {
                                    loadProgress.show(R.string.loaddata, true, true, "255");
                                    requestData(1);
                                }
                            });
                }else{
                    loadProgress.hidden();
                    // Items come from the "itemList" array, while the whole reply is parsed
                    // separately into PayReadBuyVo for the buy-all flag and total count.
                    ArrayList<SortListItemVo> list = JsonParserDyn.parseItem2Vo(result,new TypeToken<ArrayList<SortListItemVo>>() {}.getType(),"itemList");
                    buyVo = (PayReadBuyVo) JsonParserUtil.parseJson2Vo(result, PayReadBuyVo.class);

                    bindList(list);
                    updateFooter();
                }
            }
        }
    }
}
