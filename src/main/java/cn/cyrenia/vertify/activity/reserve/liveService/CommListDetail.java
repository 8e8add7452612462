/*
 * Shows a paged list of comments for the service whose "serviceId" arrives in the starting intent,
 * filtered by five tabs. A tab click, or a pull at the list's foot, calls loadComments, which
 * posts the current type and currPage to the service. The reply goes to CommListHandler, which
 * parses it into a GetServiceShopCommList. showComments then updates the tab counts, merges the
 * page into infoList and advances currPage. Page 1 replaces the list and later pages append to it,
 * so currPage and infoList must change together; tabs reset currPage to 1 before requesting.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.CommListInfoVo;
import cn.cyrenia.mcd.vo.reserve.liveService.GetServiceShopCommList;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.CommListDetailAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论详情
 */
public class CommListDetail extends BaseAct implements View.OnClickListener {

    private Button backButton;
    private PullDownListView listView;
    private TextView allTab, dissatisfiedTab, commonlyTab, mapTab, recommendTab;
    private LoadDataProgress loadProgress;
    private Dialog loadingDialog;
    /**
     * Holds the handler of the latest request; CommListHandler compares itself against this field
     * to decide whether a reply is current.
     */
    private CommListHandler handler;
    /**
     * Server total taken from the reply's "count" field and used for the footer.
     */
    private String count;
    private String serviceId;
    /**
     * The last parsed reply, kept so showComments can read the per-category counts for the tab
     * labels.
     */
    private GetServiceShopCommList commList;
    private CommListDetailAdapter adapter;
    private final int requestType = 1;
    /**
     * The page to ask for next. A tab click resets it to 1, and it rises by one only when a
     * non-empty page arrives.
     */
    private int currPage = 1;
    private final String methodName = "getServiceShopCommList";
    /**
     * Every comment on screen; the adapter is built once over this same list object.
     */
    private ArrayList<CommListInfoVo> infoList = new ArrayList<CommListInfoVo>();
    private String type = "0";//  0:全部  1：推荐  2：一般  3：不满意  4：有图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_comm);
        HQCHApplication.addActivity(this);
        serviceId = this.getIntent().getStringExtra("serviceId");
        this.initViews();
    }

    private void initViews() {
        loadProgress = (LoadDataProgress) this.findViewById(R.id.liveservice_comment_view_listview_loaddata);

        listView = (PullDownListView) this.findViewById(R.id.liveservice_comment_view_listview);
        backButton = (Button) this.findViewById(R.id.comm_back);
        allTab = (TextView) this.findViewById(R.id.liveservice_comment_but_all);
        recommendTab = (TextView) this.findViewById(R.id.liveservice_comment_but_recommend);
        commonlyTab = (TextView) this.findViewById(R.id.liveservice_comment_but_commonly);
        mapTab = (TextView) this.findViewById(R.id.liveservice_comment_but_map);
        dissatisfiedTab = (TextView) this.findViewById(R.id.liveservice_detail_but_dissatisfied);

        loadingDialog = createLoadingDialog(R.string.loaddata);
        // The all tab starts highlighted, matching the initial type "0".
        FunctionPublic.setTextColor(allTab, "ffffff");

        backButton.setOnClickListener(this);
        commonlyTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        mapTab.setOnClickListener(this);
        dissatisfiedTab.setOnClickListener(this);
        handler = new CommListHandler();
        // A pull at the foot asks for currPage, which after a full page already points at the
        // following page.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                loadComments(requestType);
            }
        });
        loadComments(this.requestType);

    }

    /**
     * 加载商家评论列表
     */
    private void loadComments(int requestType) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("type", type);
        paramsMap.put("serviceId", serviceId);
        // The page number and a fixed page size of 20 define the slice requested.
        paramsMap.put("currPage", currPage);
        paramsMap.put("pageSize", 20);

        // Each request gets its own handler, so the reply of a request that a later one replaced
        // (another tab chosen while a page is loading) reaches an old handler and is dropped.
        WebServicePool wsp = new WebServicePool(requestType, this.handler = new CommListHandler(), "json", map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, methodName);
        wsp.doRequest(wsp);
    }

    /**
     * 初始化评论列表
     */
    private void showComments(ArrayList<CommListInfoVo> serviceShopArrayList) {

        // Tab labels are refreshed from the counts in each reply; the all tab carries no count.
        if (commList != null) {
            allTab.setText("全部");
            recommendTab.setText("推荐(" + commList.getRecommendedCount() + ")");
            commonlyTab.setText("一般(" + commList.getNormalCount() + ")");
            mapTab.setText("有图(" + commList.getPicCount() + ")");
            dissatisfiedTab.setText("不满意(" + commList.getUnsatisfyCount() + ")");
        }

        // The list is cleared when the first page's reply arrives, not at the tab click, so the
        // old rows stay visible until then.
        if (currPage == 1) {
            infoList.clear();
        }

        if (serviceShopArrayList != null && serviceShopArrayList.size() > 0) {
            infoList.addAll(serviceShopArrayList);

            // Example: page 1 returns 20 rows, infoList holds 20 and currPage becomes 2. An empty
            // page leaves currPage as it is, so the next pull asks for the same page again.
            currPage++;

        }

        // The adapter is made once over infoList; later pages only notify it, since they change
        // the same list.
        if (adapter == null) {
            adapter = new CommListDetailAdapter(this, infoList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comm_back:
                finish();
                break;
            case R.id.liveservice_comment_but_all:
                // Each tab sets its filter code and restarts at page 1 before requesting, then
                // resets all tabs and highlights itself.
                type = "0";
                currPage = 1;
                loadComments(this.requestType);
                resetTabs();
                allTab.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(allTab, "ffffff");
                break;
            case R.id.liveservice_comment_but_recommend:
                type = "1";
                currPage = 1;
                loadComments(this.requestType);
                resetTabs();
                recommendTab.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(recommendTab, "ffffff");
                break;
            case R.id.liveservice_comment_but_commonly:
                type = "2";
                currPage = 1;
                loadComments(this.requestType);
                resetTabs();
                commonlyTab.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(commonlyTab, "ffffff");

                break;
            case R.id.liveservice_comment_but_map:
                // This tab sends code 4 and the dissatisfied tab sends code 3, which differs from
                // the order of the tabs on screen.
                type = "4";
                currPage = 1;
                loadComments(this.requestType);
                resetTabs();
                mapTab.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(mapTab, "ffffff");
                break;
            case R.id.liveservice_detail_but_dissatisfied:
                type = "3";
                currPage = 1;
                loadComments(this.requestType);
                resetTabs();
                dissatisfiedTab.setBackgroundResource(R.drawable.shape_liveservice_comm_no);
                FunctionPublic.setTextColor(dissatisfiedTab, "ffffff");
                break;
        }
    }

    private void resetTabs() {
        // Puts all five tabs in the unselected colour and background, so only the tab highlighted
        // afterwards stands out.
        FunctionPublic.setTextColor(allTab, "666666");
        FunctionPublic.setTextColor(dissatisfiedTab, "666666");
        FunctionPublic.setTextColor(commonlyTab, "666666");
        FunctionPublic.setTextColor(mapTab, "666666");
        FunctionPublic.setTextColor(recommendTab, "666666");
        allTab.setBackgroundResource(R.drawable.shape_liveservice_comm);
        dissatisfiedTab.setBackgroundResource(R.drawable.shape_liveservice_comm);
        commonlyTab.setBackgroundResource(R.drawable.shape_liveservice_comm);
        mapTab.setBackgroundResource(R.drawable.shape_liveservice_comm);
        recommendTab.setBackgroundResource(R.drawable.shape_liveservice_comm);
    }

    class CommListHandler extends Handler {
        private CommListHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String resultStr = bundle.getString("soresult");
            if (msg.what == requestType && this == handler) {
                // Both the head and foot refresh indicators are ended before the reply is checked,
                // so a failed load also stops them.
                listView.onHeadRefreshComplete();
                listView.onFootRefreshComplete();
                // A reply counts as good only if it is neither NO_DATA nor WEB_ERROR and
                // YYGYContants.checkResult accepts it. Otherwise the error state offers a retry.
                if (!WebServiceRequest.NO_DATA.equals(resultStr) && !WebServiceRequest.WEB_ERROR.equals(resultStr) && YYGYContants.checkResult(resultStr)) {
                    loadProgress.hidden();
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // A missing "count" is only logged, leaving count at its earlier value.
                        count = jsonObject.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    commList = JsonParserUtil.parseJson2Vo(resultStr, GetServiceShopCommList.class);

                    // If parsing yields no object, a null list is passed on, and showComments
                    // treats it like an empty page.
                    ArrayList<CommListInfoVo> serviceShopArrayList = commList == null ? null : commList.getServiceShopList();
                    showComments(serviceShopArrayList);
                    refreshAdapter();
                } else {
                    loadProgress.showError(R.string.loadfail, true, false, "255");
                    loadProgress.setInterfaceRef(new IReloadDataProgress() {

                        @Override
                        public void reloadData() {
                            loadProgress.show(R.string.loaddata, true, true, "255");
                            // The retry repeats the request with the type and currPage current at
                            // that moment.
                            loadComments(requestType);
                        }
                    });
                }

            }
        }

        // 刷新评论列表
        private void refreshAdapter() {
            // An empty list gives a toast, and the footer below is given zero total and zero
            // loaded.
            if (infoList.size() == 0) {
                HQCHApplication.instance.initToast("暂无内容", 0);
            }

            if (infoList != null && infoList.size() > 0) {
                // The footer gets the server total and the number of rows loaded so far, e.g. 45
                // and 40 after two pages of 20.
                listView.onFootNodata(FunctionPublic.str2int(count), infoList.size());
            } else
                listView.onFootNodata(0, 0);
        }
    }

}
