/*
 * Shows one content package, given by the "sortId" and "title" intent extras, with a header for
 * price, item count, purchase state and favourite, and a paged list of the package's items.
 * Loading starts in onResume rather than onCreate, so the header and list are fetched again each
 * time the screen comes back, including after the order screen. Three requests, for loading a
 * page, adding a favourite and removing it, go through WebServicePool with message codes 1, 2 and
 * 3 and return to ResultHandler. A load reply refreshes contentVo, the header, collectionState and
 * items. A favourite reply sets the icon and collectionState, which onClick reads to choose
 * whether to add or remove. Buying and favouriting first call checkLogin, which opens the login
 * screen when there is no user id.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.free.PayReadSortContentVo;
import cn.cyrenia.mcd.vo.free.SortListItemVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.adapter.DynPaySourceNineAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品包详情
 *
 */
public class DynPaySourceSortDetail extends BaseAct implements View.OnClickListener {
    private RelativeLayout topMenuBg;
    private Button backButton;//顶部返回按钮
    private TextView countText;
    private TextView priceText;
    private TextView buyNowText;
    private TextView titleText;
    private ImageView collectionIcon;
    private ImageView buyedIcon;
    private PullDownListView listView;
    private ResultHandler handler;
    /**
     * Sent as typeId when loading the list, and as sourceId for favourites and the order screen.
     */
    private String sortId;
    private String title;
    private LoadDataProgress loadProgress;

    private DynPaySourceNineAdapter adapter;

    /**
     * Set from the latest successful load; the header and the footer total both read it.
     */
    private PayReadSortContentVo contentVo;

    /**
     * "1" means favourited. It is set from the server on each load and after each accepted toggle;
     * before the first load it is null, so a tap adds a favourite.
     */
    private String collectionState;

    private final String listMethod = "getPayReadTypeDetail";
    private final String collectMethod = "collectSource";
    private final String cancelCollectMethod = "deletePayReadCollection";

    /**
     * These codes tell the handler which request a reply belongs to; the switch cases must use the
     * same values.
     */
    private final int loadWhat = 1;
    private final int collectWhat = 2;
    private final int cancelWhat = 3;

    /**
     * Next page to request; it advances only when a page returns items.
     */
    private int currentPage = 1;

    private ArrayList<SortListItemVo> items = new ArrayList<SortListItemVo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dyn_paysource_sort_detail);
        sortId = this.getIntent().getStringExtra("sortId");
        title = this.getIntent().getStringExtra("title");
        // No request is made here because onResume runs right after and does the first load.
        initViews();

    }

    private void initViews() {
        topMenuBg = (RelativeLayout) findViewById(R.id.dyn_pay_sort_topmenubg);

        backButton = (Button) findViewById(R.id.dyn_pay_sort_btn_back);
        countText = (TextView) findViewById(R.id.dyn_pay_sort_count);
        priceText = (TextView) findViewById(R.id.dyn_pay_sort_price);
        buyNowText = (TextView) findViewById(R.id.dyn_pay_sort_buynow);
        collectionIcon = (ImageView) findViewById(R.id.dyn_pay_sort_collection);
        buyedIcon = (ImageView) findViewById(R.id.dyn_pay_sort_buyed);
        listView = (PullDownListView) findViewById(R.id.dyn_pay_sort_listview);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        titleText = (TextView) findViewById(R.id.dyn_pay_sort_title);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topMenuBg);

        handler = new ResultHandler();
        titleText.setText(title);

        backButton.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        buyNowText.setOnClickListener(this);

        listView.setonRefreshListener(
                new PullDownListView.OnRefreshListener() {
                    public void onRefresh() {
                        // Resetting to 1 makes bindList clear items before adding the fresh first
                        // page.
                        currentPage = 1;
                        requestData(loadWhat);
                    }
                }, true);

        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                // Continues from currentPage, which bindList already advanced.
                requestData(loadWhat);
            }
        });
    }

    /**
     * Requests 20 items of the package for currentPage under the message code given.
     */
    private void requestData(int what) {
        Map<String, Object> map = new HashMap<>();

        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("typeId", sortId);
        map.put("pageSize", 20);
        map.put("currPage", currentPage);

        WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.paysource.example",
                YYGYContants.PAY_READ_BASE, listMethod);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Adds this package as a favourite; type "2" is the same value passed to the order screen for
     * a package.
     */
    private void requestCollect(int what) {
        Map<String, Object> map = new HashMap<>();

        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sortId);
        map.put("type","2");

        WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.paysource.example",
                YYGYContants.PAY_READ_BASE, collectMethod);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Sends the same parameters as requestCollect to the remove method, so both requests name the
     * same package.
     */
    private void requestCancelCollect(int what){
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sortId);
        map.put("type","2");

        WebServicePool webServicePool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.paysource.example",
                YYGYContants.PAY_READ_BASE, cancelCollectMethod);
        webServicePool.doRequest(webServicePool);
    }

    class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case loadWhat://查询列表信息
                    // Both indicators are stopped before success is checked so a failed load does
                    // not leave a spinner running.
                    listView.onFootRefreshComplete();
                    listView.onHeadRefreshComplete();

                    // A failed load shows a retry that requests the same currentPage again.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(
                                new IReloadDataProgress() {
                                    public void reloadData() {
                                        loadProgress.show(R.string.loaddata, true, true, "255");
                                        requestData(loadWhat);
                                    }
                                });
                    } else {
                        loadProgress.hidden();
                        // Items come from the "videoSourceList" array, and the whole reply is also
                        // parsed into PayReadSortContentVo for the header.
                        ArrayList<SortListItemVo> list = JsonParserDyn.parseItem2Vo(result,new TypeToken<ArrayList<SortListItemVo>>() {}.getType(),"videoSourceList");
                        contentVo = (PayReadSortContentVo) JsonParserUtil.parseJson2Vo(result, PayReadSortContentVo.class);

                        bindList(list);
                        updateFooter();
                    }
                    break;
                case collectWhat://收藏
                    // The icon and collectionState change only when checkResult returns true; the
                    // two strings are its failure and success messages.
                    if(checkResult(result, "收藏失败，请重试", "收藏成功")){
                        collectionIcon.setImageResource(R.drawable.icon_liked);
                        collectionState = "1";
                    }

                    break;
                case cancelWhat://取消收藏
                    if(checkResult(result, "取消收藏失败，请重试", "取消收藏成功")){
                        collectionIcon.setImageResource(R.drawable.icon_like);
                        collectionState = "0";
                    }
                    break;

            }
        }

        private void bindList(ArrayList<SortListItemVo> list){

            // The header is updated only when the header object parsed, but the list is merged
            // either way.
            if(contentVo != null){
                collectionState = contentVo.getIsCollection();
                // This price text is the default and is overwritten below for free or bought
                // packages.
                priceText.setText(YYGYContants.moneyFlag + contentVo.getPrice());
                countText.setText("共" + contentVo.getTotalNumber() + "个内容");

                // A free package hides both the buy button and the bought icon whatever isBuy
                // says.
                if("0".equals(contentVo.getIsPay())){//免费
                    priceText.setText(" 免费");
                    FunctionPublic.setTextColor(priceText, "#2BBA43");
                    buyNowText.setVisibility(View.GONE);
                    buyedIcon.setVisibility(View.GONE);

                    // A free package that holds any paid item shows no price label. A free package
                    // with all free items keeps " 免费". A reply without an item list counts as all free.
                    for (int i = 0; list != null && i < list.size(); i++) {
                        if("1".equals(list.get(i).getIsPay())){//收费
                            priceText.setText("");
                            break;
                        }
                    }

                }else{//收费
                    // Only isBuy "0" counts as not bought; any other value, including null, shows
                    // the bought state.
                    if("0".equals(contentVo.getIsBuy())){//未购买
                        buyNowText.setVisibility(View.VISIBLE);
                        buyedIcon.setVisibility(View.GONE);
                    }else{//已购买
                        priceText.setText(" 已购买");
                        FunctionPublic.setTextColor(priceText, "#2BBA43");
                        buyedIcon.setVisibility(View.VISIBLE);
                        buyNowText.setVisibility(View.GONE);
                    }
                }

                // The icon follows the server's favourite flag.
                if("1".equals(contentVo.getIsCollection())){
                    collectionIcon.setImageResource(R.drawable.icon_liked);
                }else{
                    collectionIcon.setImageResource(R.drawable.icon_like);
                }
            }

            // A first-page reply replaces the list, so a reload in onResume does not duplicate
            // items.
            if(currentPage == 1){
                items.clear();
            }
            if(list != null && list.size() > 0){//有数据
                items.addAll(list);
                currentPage ++;
            }
            if(adapter==null){
                // The adapter is built once around items and later only notified.
                adapter = new DynPaySourceNineAdapter(DynPaySourceSortDetail.this, items, "2", "");
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateFooter(){
        if(items.size() == 0){
            HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
        }
        // The total item count from contentVo, converted by str2int, is compared against the
        // number loaded. For example, 30 and 20 after one page.
        if(items != null && items.size() > 0)
            listView.onFootNodata(FunctionPublic.str2int(contentVo.getTotalNumber()), items.size());
        else
            listView.onFootNodata(0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dyn_pay_sort_btn_back:
                this.finish();
                break;
            case R.id.dyn_pay_sort_buynow:
                // Without a user id, checkLogin opens the login screen and neither buying nor
                // favouriting proceeds.
                if(checkLogin()){
                    Intent intent = new Intent(DynPaySourceSortDetail.this,DynPaySourceOrderPay.class);
                    intent.putExtra("type","2");
                    intent.putExtra("sourceId", sortId);
                    startActivityForResult(intent,1);
                }
                break;
            case R.id.dyn_pay_sort_collection:
                if(checkLogin()){
                    // The current favourite flag decides the action, so a tap toggles between add
                    // and remove.
                    if("1".equals(collectionState)){
                        requestCancelCollect(cancelWhat);
                    }else{
                        requestCollect(collectWhat);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Every return to the foreground reloads from page 1, so the header reflects any purchase
        // or favourite made elsewhere.
        super.onResume();
        currentPage = 1;
        requestData(loadWhat);
    }

    /**
     * Only a null user id counts as logged out; in that case the login screen is started and false
     * is returned.
     */
    private boolean checkLogin(){
        if(this.getInfo().getUserId() == null){
            Intent it = new Intent(this, YYGYContants.getLoginClass());
            this.startActivity(it);
            return false;
        }else{
            return true;
        }

    }
}
