/*
 * Shows one customer's chat history with one service account, fetched from a web service one page
 * at a time. onCreate reduces both JIDs to user names and sets the first start time, then
 * initViews runs the first loadHistory, and pulling down repeats it. HistoryHandler parses each
 * reply, prepends the converted messages to messageList, and moves startMsgTime to the last
 * record's time for the next page. The adapter is built on the first reply and later only
 * notified, because it shares messageList. Tapping an image opens every image message of the list
 * in a pager.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartHistoryMsgVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.xmpp.adapter.ChatAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录列表
 *
 */
public class XChatHistory extends BaseAct implements View.OnClickListener,
        ChatAdapter.OnCellClickListener {
    private PullDownListView listView;

    private HistoryHandler handler;
    private Button backButton;
    private View emptyView;

    /**
     * Head image URL from the intent; it is passed to the adapter for drawing the service side's
     * messages.
     */
    private String serviceHeadUrl;
    private String serviceJid;//对方jid
    private String userJid;//客户jid

    private ChatAdapter adapter;
    private List<XChartHistoryMsgVo> historyList;

    /**
     * Used as both the request code and the reply's msg.what; the handler ignores replies with any
     * other value.
     */
    private final int refreshCode = 1;
    /**
     * Sent as the lower paging bound; after each non-empty page it holds the time of that page's
     * last record.
     */
    private String startMsgTime;//起始时间

    public static final String PARAM_SERVERJID = "serviceJID";
    public static final String PARAM_SERVERHEAD = "serviceHeadUrl";

    /**
     * Backing list for the adapter, oldest page at the top; it grows with each page and is never
     * cleared.
     */
    private List<XChartMsgVo> messageList = new ArrayList<XChartMsgVo>();//消息体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_chathistory);
        serviceHeadUrl = getIntent().getStringExtra(PARAM_SERVERHEAD);
        serviceJid = getIntent().getStringExtra(PARAM_SERVERJID);
        // Both JIDs are reduced to user names so that the senderJID comparison in the handler
        // matches the userJid format.
        serviceJid = XmppStringUtil.getUserNameByJid(serviceJid);
        userJid = XmppStringUtil.getUserNameByJid(getInfo().getUserJIDUserName());
        // Starts at the current time plus a fixed offset, so the first page is requested from a
        // point later than now.
        startMsgTime = (System.currentTimeMillis() + 52560000L) + "";
        // Without a service name there is nothing to query, so the screen closes right after the
        // toast.
        if (StringUtil.isNotNull(serviceJid)) {
            initTopMenu();
            initViews();
        } else {
            initToast("数据初始化错误");
            finish();
        }

    }

    private void initTopMenu() {
        RelativeLayout topmenu = (RelativeLayout) findViewById(R.id.topmenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topmenu);
        backButton = (Button) findViewById(R.id.t_topmenu_btn_left);
        backButton.setBackgroundResource(R.drawable.t_back);

        TextView title = (TextView) findViewById(R.id.t_topmenu_tv_title);
        title.setText("历史消息");
        backButton.setOnClickListener(this);
    }

    /* funciton:初始化View事件 */
    private void initViews() {
        loadDialog = createLoadingDialog(R.string.loaddata);
        handler = new HistoryHandler();

        emptyView = findViewById(R.id.chathistory_empty);
        listView = (PullDownListView) findViewById(R.id.chathistory_listview);

        listView.setDividerHeight(0);
        listView.onFootNodata(0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.onFootNodata(0, 0);
        // Each pull-down requests the next older page using the current startMsgTime.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadHistory(refreshCode);
            }
        }, true);

        // The dialog is dismissed by the handler when the reply arrives.
        loadDialog.show();
        loadHistory(refreshCode);
    }

    /*
     * 功能：获取聊天记录
     */
    private void loadHistory(int what) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("senderJID", userJid);
        paramsMap.put("receiverJID", serviceJid);
        paramsMap.put("startMsgTime", startMsgTime);

        // The request runs off the UI thread and posts its result to handler with msg.what set to
        // the given code and the body in the "soresult" bundle entry.
        WebServicePool xmppGetPool = new WebServicePool(what, handler, "json",
                map2Json(paramsMap), "http://ws.service.example",
                YYGYContants.XMPP_MEG, "getChatlogs");
        xmppGetPool.doRequest(xmppGetPool);

    }

    /**
     * Runs on the UI thread, so it can touch views and messageList directly.
     */
    class HistoryHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("soresult");
            loadDialog.dismiss();
            if (msg.what == refreshCode) {
                listView.onHeadRefreshComplete();
                // Only a reply that is neither NO_DATA nor WEB_ERROR is parsed; in those two cases
                // the list and the empty view stay unchanged.
                if (!WebServiceRequest.NO_DATA.equals(result) && !WebServiceRequest.WEB_ERROR.equals(result)) {
                    Type type = new TypeToken<ArrayList<XChartHistoryMsgVo>>() {
                    }.getType();
                    XChartMsgVo chartMsgVo;
                    // Takes the "msgArray" member of the reply and converts it into history
                    // records.
                    historyList = (List<XChartHistoryMsgVo>) JsonParserUtil.parseJson2List(result, type, "msgArray");
                    int count = 0;
                    if (historyList != null && historyList.size() > 0) {
                        //将聊天记录传给adapter
                        if (adapter != null) {
                            // Row count before this page is prepended, used later to keep the
                            // scroll position; it stays 0 when the adapter does not exist yet.
                            count = adapter.getCount();
                        }
                        for (int i = 0; i < historyList.size(); i++) {
                            XChartHistoryMsgVo msgVo = historyList.get(i);
                            chartMsgVo = new XChartMsgVo();
                            chartMsgVo.setMsgContent(msgVo.getMsgBody());
                            chartMsgVo.setMsgContentType(msgVo.getMsgType());
                            // Records from the server are treated as read and already sent, so no
                            // unread or resend state appears.
                            chartMsgVo.setReadStatus(1);
                            chartMsgVo.setSendStatus(2);
                            chartMsgVo.setId(msgVo.getId() + "");
                            // A record whose senderJID is the customer becomes an outgoing message
                            // (1); anything else becomes incoming (2).
                            if (msgVo.getSenderJID().equals(userJid)) {
                                chartMsgVo.setSendType(1);
                            } else {
                                chartMsgVo.setSendType(2);
                            }
                            // Inserting each record at index 0 reverses the page's order and puts
                            // it above the rows already shown; with records A, B, C the list
                            // starts C, B, A. The next start time comes from the last record, C.
                            messageList.add(0, chartMsgVo);
                        }
                        //取最后一条的时间作为下次的起始时间
                        startMsgTime = historyList.get(historyList.size() - 1).getMsgTime();
                    }

                    // Shown only when no message has been loaded on any page.
                    if (messageList == null || messageList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // On the first reply the adapter is created on messageList and the list
                    // scrolls to its end, the newest message.
                    if (adapter == null) {
                        int tpColor = FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR);
                        ServerInfoVo serverInfoVo = new ServerInfoVo();
                        serverInfoVo.setServiceHeadFace(serviceHeadUrl);
                        adapter = new ChatAdapter(mContext, messageList, -1, tpColor, serverInfoVo);
                        adapter.setOnCellClickListener(XChatHistory.this);
                        listView.setAdapter(adapter);
                        listView.setSelected(true);
                        listView.setSelection(adapter.getCount());
                    } else {
                        adapter.notifyDataSetChanged();
                        if (historyList != null && historyList.size() != 0) {
                            // With 10 rows shown and 5 new ones, the selection lands at 15 − 10 =
                            // 5, the number of rows just prepended, so the view does not jump to
                            // the top.
                            listView.setSelection(adapter.getCount() - count);
                        } else {
                            // An empty page after the first load means the history is exhausted.
                            initToast("已无更多内容");
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.t_topmenu_btn_left) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the pager on every image message (content type 2) of the loaded history, starting at
     * the tapped one.
     */
    @Override
    public void onImgClick(int position) {
        List<XChartMsgVo> listImgVo = new ArrayList<XChartMsgVo>();
        int initPosition = 0;
        String clickedId = messageList.get(position).getId();
        for (int i = 0; i < messageList.size(); i++) {
            // Example: types [1, 2, 1, 2] with position 3 tapped gives two images and initPosition
            // 1; if the tapped row is not an image, initPosition stays 0.
            if (messageList.get(i).getMsgContentType() == 2) {
                listImgVo.add(messageList.get(i));
                if (clickedId.equals(messageList.get(i).getId())) {
                    initPosition = listImgVo.size()-1;
                }
            }
        }

        // Nothing opens when the history has no image messages.
        if (listImgVo != null && listImgVo.size() > 0 ) {
            Intent i = new Intent(mContext,PhotoViewPagerActivity.class);
            i.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, (ArrayList<XChartMsgVo>)listImgVo);
            i.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, initPosition);
            startActivity(i);
        }
    }

    @Override
    public void onReSendBtnClick(int position) {
    }

}
