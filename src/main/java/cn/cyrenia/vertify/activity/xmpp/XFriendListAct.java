/*
 * Lists the chat threads the user has with service accounts, read from the local message store,
 * and opens or deletes them. On creation it registers for connection status, starts the chat
 * service if it is not connected or not logged in, and loads the list. Loading and deleting run
 * through XmppRequestPool away from the UI thread; results come back to FriendListHandler, which
 * refreshes the shared friendList or, after a delete, loads again. New incoming messages and
 * returning to the screen also trigger a reload. Tapping a row opens XChatAct for that service
 * account; a long press asks before deleting its chat log.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.vertify.activity.xmpp.adapter.ServerFriendsAdapter;
import cn.cyrenia.vertify.network.XmppRequestPool;

import java.util.ArrayList;
import java.util.List;

/**
 * xmpp消息列表
 *
 */
@SuppressLint("HandlerLeak")
public class XFriendListAct extends XBaseAct implements View.OnClickListener {
    private PullDownListView listView;

    private FriendListHandler handler;
    private Button backButton;
    private TextView tipText;

    private ServerFriendsAdapter adapter;

    /**
     * Request codes double as msg.what values, letting one handler tell a finished load from a
     * finished delete.
     */
    private final int refreshCode = 1;
    private final int deleteCode = 2;
    private View emptyView;

    /**
     * Adapter's backing list; it is refilled in place so the adapter keeps pointing at the same
     * object.
     */
    private List<XChartMsgVo> friendList = new ArrayList<XChartMsgVo>();
    /**
     * Written by the background load and read by the handler; it holds the last successful result,
     * or null until the first load succeeds.
     */
    private List<XChartMsgVo> loadedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_friendlist);
        initTopMenu();
        initViews();
        registerMsgReceiver();
    }

    private void initTopMenu() {
        RelativeLayout topmenu = (RelativeLayout) findViewById(R.id.topmenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topmenu);
        backButton = (Button) findViewById(R.id.t_topmenu_btn_left);
        backButton.setBackgroundResource(R.drawable.t_back);

        TextView title = (TextView) findViewById(R.id.t_topmenu_tv_title);
        title.setText("客服消息");
        backButton.setOnClickListener(this);
    }

    /** funciton:初始化View事件 */
    private void initViews() {
        loadDialog = createLoadingDialog(R.string.loaddata);
        handler = new FriendListHandler();

        emptyView = findViewById(R.id.friendlist_empty);
        tipText = (TextView) findViewById(R.id.friendlist_tip);
        // The tip view is always assigned to tv_tipMsg below, so base-class status updates always
        // reach it, but it is only visible in debug builds.
        if (HQCHApplication.DEBUG) {
            tipText.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
        }

        tv_tipMsg = tipText;

        listView = (PullDownListView) findViewById(R.id.friendlist_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ServerInfoVo serverInfoVo = new ServerInfoVo();
                // List positions run one ahead of friendList, so row 1 maps to friendList index 0.
                serverInfoVo.setId(friendList.get(position-1).getServerJid());
                serverInfoVo.setServiceHeadFace(friendList.get(position-1).getServerHeadUrl());
                serverInfoVo.setServerJid(friendList.get(position-1).getServerJid());
                serverInfoVo.setServiceName(friendList.get(position-1).getServerName());
                Intent serverSendIntent = new Intent(mContext, XChatAct.class);
                serverSendIntent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_CHATLIST);
                serverSendIntent.putExtra(XChatAct.SERVER_INFO_PARAM, serverInfoVo);
                startActivity(serverSendIntent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // The positive button carries the cancel label and does nothing; deletion runs
                // only from the button with the OK label.
                new DialogTwoBtn.Builder(XFriendListAct.this).setTitle(R.string.alertTitle).setMessage("确定删除与该用户的聊天记录?").setPositiveButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                    }

                }).setNegativeButton(R.string.smsOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        loadDialog.show();
                        // The entry's app id and the current user's name are filled in because the
                        // delete call takes them from this object.
                        XChartMsgVo msgVo = friendList.get(position - 1);
                        msgVo.setAppId("YOUR_APP_ID");
                        msgVo.setUserJid(getInfo().getUserJIDUserName());
                        deleteChatLog(deleteCode, msgVo);
                    }

                }).show();
                // Returning true consumes the long press, so the normal item click does not also
                // open the chat.
                return true;
            }
        });
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.onFootNodata(0, 0);
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadFriendList(refreshCode);
            }
        }, true);

        //注册连接服务器广播
        regisConnectBroadcast();
        // Not connecting means start the service; connecting but not logged in also restarts it;
        // only a logged-in state skips the start.
        if (!XMPPManager.isXmppConnecting()) {
            tipText.setText("连接中...");
            connnectXmppService();
        } else if (XMPPManager.isXmppConnecting() && !XMPPManager.isXmppLogin()) {
            tipText.setText("登录中...");
            connnectXmppService();
        } else {
            tipText.setText("登录成功");
        }

        // The list comes from the local store, so it loads without waiting for the connection.
        loadFriendList(refreshCode);
    }

    /*
     * 功能：获取客服人员
     */
    private void loadFriendList(int what) {
        // The callback's return value (1 or -1) reports success; on failure loadedList keeps its
        // previous value.
        XmppRequestPool xmppGetPool = new XmppRequestPool(what, handler,
                new XmppRequestPool.DoXmppRequest() {

                    @Override
                    public int onXmppRequest() {
                        try {
                            // Runs off the UI thread, so it only reads the list; the handler puts
                            // it into friendList, the adapter's backing list, and notifies.
                            loadedList = ServerMessageDao
                                    .getInstance(mContext).getServerHisList(getInfo().getUserJIDUserName());
                            return 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -1;
                        }
                    }

                });
        xmppGetPool.doRequest(xmppGetPool);
    }

    /*
     * 功能：删除与客服人员的聊天记录
     */
    private void deleteChatLog(int what, final XChartMsgVo chartMsg) {
        XmppRequestPool xmppGetPool = new XmppRequestPool(what, handler,
                new XmppRequestPool.DoXmppRequest() {

                    @Override
                    public int onXmppRequest() {
                        try {
                            // Removes the stored messages matched by app id, service JID and user
                            // JID for this thread.
                            ServerMessageDao.getInstance(mContext).delServiceChatLogByJID(chartMsg.getAppId(), chartMsg.getServerJid(), chartMsg.getUserJid());
                            return 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return -1;
                        }
                    }

                });
        xmppGetPool.doRequest(xmppGetPool);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.t_topmenu_btn_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered and nulled before super.onDestroy, which then unregisters the base class's
        // connection receiver.
        if (msgBroadCastReceiver != null) {
            unregisterReceiver(msgBroadCastReceiver);
            msgBroadCastReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    void onLoginSuccess() {
        tipText.setText("登录成功");
    }

    class FriendListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String result = b.getString("soresult");
            loadDialog.dismiss();
            switch (msg.what) {
                // The result string is not read here; the list comes from loadedList.
                case refreshCode:
                    listView.onHeadRefreshComplete();
                    // A null loadedList leaves the current rows as they are instead of clearing
                    // them.
                    if (loadedList != null) {
                        if (friendList != null) {
                            friendList.clear();
                        }
                        friendList.addAll(loadedList);
                    }
                    if (friendList == null || friendList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // The adapter is created once; later loads only notify it because friendList
                    // is the same object.
                    if (adapter == null) {
                        adapter = new ServerFriendsAdapter(mContext,
                                friendList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // The delete result is not checked; the list is reloaded either way so it shows
                // what the store holds.
                case deleteCode:
                    loadDialog.dismiss();
                    loadFriendList(refreshCode);
                    break;

            }

        }
    }

    /**
     * Every "xmpp_receiveMsg" broadcast reloads the whole list from the store.
     */
    protected BroadcastReceiver msgBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadFriendList(refreshCode);
        }
    };

    private void registerMsgReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("xmpp_receiveMsg");
        registerReceiver(msgBroadCastReceiver, filter);
    }

    @Override
    protected void onRestart() {
        // Reloading when the activity comes back picks up messages read or sent in the chat screen
        // that was opened from here.
        loadFriendList(refreshCode);
        super.onRestart();
    }
}
