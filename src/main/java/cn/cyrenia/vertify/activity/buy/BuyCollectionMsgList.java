/*
 * Shows the signed-in member's favorited news items as a paged list, opens an item in DynMsgDetail
 * on tap and deletes it after a confirmed long press. Every request goes through WebServicePool
 * with a what code: 1 loads the next page, 2 reloads from page 1 for pull-down refresh, and 3
 * deletes one favorite. Each reply comes back as a message to CollectionMsgHandler, which updates
 * dataList, currPage and the adapter on the UI thread. The adapter holds dataList itself, so the
 * list is only changed in place and then followed by notifyDataSetChanged. A delete depends on
 * deletePosition being set by the long press before del() runs, and canDelete blocks a second
 * delete until the first reply arrives.
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCollectionMsgAdapter;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgDetail;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态收藏列表
 */
public class BuyCollectionMsgList extends BuyBaseAct implements View.OnClickListener {
    /**
     * Service method that returns one page of favorites; METHOD_DEL below removes a single
     * favorite by its id.
     */
    public static final String METHOD = "newsFavorites";
    public static final String METHOD_DEL = "deleteNewsFavorites";
    /**
     * The activity itself as a Context, used to build the adapter and the delete confirmation
     * dialog.
     */
    private Context context = BuyCollectionMsgList.this;
    private Button backButton;
    private PullDownListView listView;
    private LoadDataProgress loadProgress;
    private CollectionMsgHandler handler;
    /**
     * Next 1-based page to request: it starts at 1, refreshList resets it to 1, and the handler
     * advances it only when a page returns rows.
     */
    private int currPage = 1;
    private BuyCollectionMsgAdapter adapter;
    private LinearLayout emptyLayout;

    /**
     * The same instance is given to the adapter, so replacing it with a new list would leave the
     * adapter showing stale rows.
     */
    private ArrayList<DynMsgListReturnVo> dataList = new ArrayList<DynMsgListReturnVo>();
    /**
     * Holds the last parsed page; each reply with what 1 or 2 overwrites it.
     */
    private ArrayList<DynMsgListReturnVo> parsedList;
    private Dialog loadingDialog;

    /**
     * Cleared by del() and set again in handler case 3, so only one delete request is pending at a
     * time.
     */
    private boolean canDelete = true;
    /**
     * Index into dataList, not an adapter position, of the row chosen for deletion.
     */
    private int deletePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_collectionmsg);
        // This dialog is shown only while a delete request is pending.
        loadingDialog = createLoadingDialog(R.string.loaddata);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        handler = new CollectionMsgHandler();
        initViews();
        // what 1 routes the first reply through handler case 1, which also puts up the retry
        // screen when the first load fails.
        requestList(currPage, 1);
    }

    private void initViews() {

        //头部背景颜色处理
        RelativeLayout rel_topbg = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rel_topbg);

        emptyLayout = (LinearLayout) findViewById(R.id.buy_ll_null);
        emptyLayout.setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.buy_collectionmsg_btn_back);
        ButtonColorFilter.setButtonFocusChanged(backButton);
        backButton.setOnClickListener(this);

        listView = (PullDownListView) findViewById(R.id.buy_collectionmsg_listview);

        //刷新
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

            public void onRefresh() {
                refreshList();
            }
        }, true);
        //加载更多
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {

            public void onFootRefresh() {
                // currPage already points past the last page received, so this asks for the
                // following page and the reply is appended.
                requestList(currPage, 1);
            }
        });

        //listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent mIntent = new Intent(HQCHApplication.mainActivity,
                        DynMsgDetail.class);
                mIntent.putExtra("type", 2);
                Bundle mBundle = new Bundle();
                // The list has a pull-down header at index 0, so adapter positions are one ahead
                // of dataList; position 1 maps to dataList.get(0).
                // The detail screen reads getId(), but a favorite row carries the news item's id
                // in newsId, so a vo with that id is passed on; the row keeps its favorite id.
                DynMsgListReturnVo vo = new DynMsgListReturnVo();
                vo.setId(dataList.get(position - 1).getNewsId());
                mBundle.putSerializable("vo", vo);
                mIntent.putExtra("bund", mBundle);
                HQCHApplication.mainActivity.startActivity(mIntent);
            }
        });

        //listview长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Converted to a dataList index the same way item clicks are, and kept until del()
                // runs from the dialog's positive button.
                deletePosition = position - 1;
                new DialogTwoBtn.Builder(context).setTitle(R.string.alertTitle)
                        .setMessage("确定删除？")
                        .setPositiveButton(R.string.alertYES, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                del();
                            }
                        })
                        .setNegativeButton(R.string.alertNO, new DialogInterface.OnClickListener() {

                            // Cancel does nothing; deletePosition is simply overwritten by the
                            // next long press.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().show();
                // Returning true consumes the long press, so the list does not also treat it as a
                // normal item click.
                return true;
            }
        });
    }

    private void refreshList() {
        // Restarting at page 1 with what 2 makes the handler replace the rows instead of appending
        // them.
        currPage = 1;
        requestList(currPage, 2);
    }

    /**
     * Ignored while an earlier delete is still pending; sends the favorite's own id, not its
     * newsId.
     */
    public void del() {
        if (canDelete) {
            loadingDialog.show();
            canDelete = false;
            requestDelete(dataList.get(deletePosition).getId(), 3);
        }
    }

    //请求数据
    private void requestList(int searchPage, int what) {
        // 实例化一个WebService请求池
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("currPage", searchPage);
        // Twenty rows per page; the total used by the footer comes from the server's count, not
        // from this size.
        map.put("pageSize", 20);
        WebServicePool myPool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.shop.example",
                YYGYContants.BUY_SUBURL_MEMBER, METHOD);
        // The reply is posted to handler with the given what as msg.what, which selects the case
        // that handles it.
        myPool.doRequest(myPool);
    }

    //请求数据
    private void requestDelete(String id, int what) {
        // 实例化一个WebService请求池
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        // The favorite record's id, as taken by del() from getId().
        map.put("id", id);
        WebServicePool myPool = new WebServicePool(what, handler, "json", this.map2Json(map), "http://ws.shop.example",
                YYGYContants.BUY_SUBURL_MEMBER, METHOD_DEL);
        myPool.doRequest(myPool);
    }

    /**
     * 更新空布局
     */
    private void updateEmptyState() {
        // Runs after every load and refresh, so the toast appears each time such a reply leaves
        // the list empty.
        if (dataList.size() == 0) {
            HQCHApplication.instance.initToast("暂无收藏", 0);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        if (dataList != null && dataList.size() > 0) {
            // Passes the total reported in the first row's getCount() and the number loaded, e.g.
            // a total of 45 after two pages of 20 gives (45, 40).
            listView.onFootNodata(dataList.get(0).getCount(), dataList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.buy_collectionmsg_btn_back) {
            this.finish();
        }
    }

    /**
     * Created in onCreate, so it is bound to the UI thread's looper and can touch views directly.
     */
    class CollectionMsgHandler extends Handler {
        private CollectionMsgHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle httpData = msg.getData();
            // Response text, or one of the NO_DATA and WEB_ERROR markers from WebServiceRequest.
            String result = httpData.getString("soresult");
            switch (msg.what) {
                case 1: {

                    // Ends the footer's loading state first, so it is cleared even when the error
                    // branch returns early.
                    listView.onFootRefreshComplete();

                    // adapter is null only before any page has been shown; only then does a
                    // failure replace the screen with the retry view.
                    if (adapter == null
                            && (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result))) {// 请求第一页时，如果返回为空或请求出错
                        loadProgress.showError(R.string.loadfail, true, false,
                                "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true,
                                        "255");
                                // Asks for page 1 directly; currPage is still 1 here because it
                                // only advances after a page with rows.
                                requestList(1, 1);
                            }
                        });
                        return;
                    }

                    loadProgress.hidden();

                    Type listType = new TypeToken<ArrayList<DynMsgListReturnVo>>() {
                    }.getType();
                    parsedList = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(result, listType);
                    // An empty page leaves currPage unchanged, so the next load-more asks for the
                    // same page again.
                    if (parsedList != null && parsedList.size() > 0) {
                        if (dataList == null)
                            dataList = new ArrayList<DynMsgListReturnVo>();
                        dataList.addAll(parsedList);
                        currPage++;
                    }

                    if (adapter == null) {
                        adapter = new BuyCollectionMsgAdapter(context, dataList);
                        listView.setAdapter(adapter);
                    } else {
                        // 无论dataList是否更新，都要主动更新adapter
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyState();
                    break;
                }
                case 2: {
                    // Ends the header's refresh state before the failure check, so the spinner
                    // stops either way.
                    listView.onHeadRefreshComplete();

                    // On failure the rows already shown stay as they are.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result)) {
                        return;
                    }

                    Type type = new TypeToken<ArrayList<DynMsgListReturnVo>>() {
                    }.getType();

                    parsedList = (ArrayList<DynMsgListReturnVo>) JsonParserDyn.parseJson2List(result, type);
                    // Cleared even when the new page is empty, so a list emptied on the server
                    // shows the empty layout.
                    dataList.clear();// 把原来的list清空

                    if (parsedList != null && parsedList.size() > 0) {
                        // refreshList set currPage to 1, so one page of rows moves it to 2 for the
                        // next load-more.
                        currPage++;
                        dataList.addAll(parsedList);
                    }
                    // After a failed first load the adapter does not exist yet, so it is made here.
                    if (adapter == null) {
                        loadProgress.hidden();
                        adapter = new BuyCollectionMsgAdapter(context, dataList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyState();
                }
                break;
                case 3: {
                    // Re-enabled before the reply is checked, so a failed delete can be retried.
                    canDelete = true;
                    loadingDialog.dismiss();
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only retFlag "1" counts as success; any other value, or a reply that is
                        // not JSON, shows the failure toast.
                        if ("1".equals(json.getString("retFlag"))) {
                            initToast("删除成功", 1);
                            // Removes by the index stored at long press; the list is not reloaded.
                            dataList.remove(deletePosition);
                            adapter.notifyDataSetChanged();
                        } else {
                            initToast("删除失败,请重试", 1);
                        }
                    } catch (JSONException e) {
                        initToast("删除失败,请重试", 1);
                        e.printStackTrace();
                    }

                    // Checked here directly instead of through updateEmptyState, so no toast
                    // appears and the footer totals are not updated.
                    if (dataList.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }
}
