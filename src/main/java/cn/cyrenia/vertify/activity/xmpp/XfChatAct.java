/*
 * Runs a one-to-one chat screen. It reads the contact from the launching intent, builds the full
 * peer JID and pages stored history from the local message database into a pull-to-refresh list.
 * Outgoing text and images are saved locally first, shown at once and announced by an in-app
 * broadcast. They are then sent over XMPP on a background request whose result updates the row's
 * send status. Background results (history pages, contact info fetched over HTTP, send outcomes,
 * prepared images) and keyboard resize events come back to the main thread through ChatHandler,
 * keyed by what codes 1 to 5. msgList is the list the adapter shows: history pages are prepended
 * to it, and sent or received messages are appended.
 */
package cn.cyrenia.vertify.activity.xmpp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.widget.MyChatTextView;
import cn.cyrenia.mcd.widget.MyResizeLinearLayout;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMethod;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.mcd.xmpptool.XmppStringUtil;
import cn.cyrenia.vertify.activity.xmpp.adapter.XfChatAdapter;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmojiParser;
import cn.cyrenia.vertify.activity.xmpp.emoji.EmoticonView;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.XmppRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//聊天详情
public class XfChatAct extends XBaseAct implements View.OnClickListener, XfChatAdapter.OnCellClickListeners, EmoticonView.OnEmoticonTapListener {
    /**
     * Request-source flags read from the REQUEST_FROM_PARAM extra. initChatSession falls back to
     * REQUEST_FORM_CHATLIST when the extra is absent, and only the notification and template
     * sources consult the stored roster record before fetching contact info.
     */
    public static int REQUEST_FORM_PAGE = 0x0001;//从公共页面点击进入
    public static int REQUEST_FORM_CHATLIST = 0x0002;//从消息列表界面点击进入
    public static int REQUEST_FORM_TEMPLATE = 0x0004;//从模板点击进入
    public static int REQUEST_FORM_NOTIFICATION = 0x0003;//从点击通知点击进入
    public static String REQUEST_FROM_PARAM = "requestFrom";
    public static String SERVER_INFO_PARAM = "serverInfo";

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private RoasterInfoVo roaster;
    private List<XChartMsgVo> msgList = new ArrayList<>();
    /**
     * Content-type codes stored on each XChartMsgVo and written into the XMPP extension as their
     * decimal string, so "1" marks text and "2" marks a picture.
     */
    private final int msgTypeText = 1;
    private final int msgTypeImage = 2;
    private final int msgTypeSystem = 3;

    private PullDownListView listView;
    private XfChatAdapter adapter;
    private EditText contentEdit;
    private MyChatTextView sendView;
    private Button selPicButton;//文件选择

    private Context context = this;
    private ChatHandler handler;
    /**
     * Filled on the request pool's side by loadChatHistory and consumed by ChatHandler case 1,
     * which adds the page to msgList.
     */
    private List<XChartMsgVo> historyList;
    /**
     * 0 means the history has not been counted yet. The first load sets it to 1, and each
     * completed page moves it forward until it reaches pageCount.
     */
    private int pageIndex = 0;//当前第几页历史记录
    private int pageCount;//总的历史记录页数
    private int msgCount;//总的msg数
    /**
     * Kept as a float so msgCount / pageSize divides in floating point and Math.ceil can round a
     * partial page up.
     */
    private float pageSize = 20;//每页多少条记录

    /**
     * Passed unchanged to XfChatAdapter as its mode when the adapter is built.
     */
    private int adapterMode = -1;

    /**
     * Full JID built from the roster name and the server name. It also serves as the broadcast
     * action this screen registers for.
     */
    private String serverJid;//对方的JID
    private int topMenuColor;

    private MyResizeLinearLayout rootLayout;
    private Button faceButton;
    private EmoticonView emoticonView;
    private RelativeLayout faceChooseLayout;
    private LinearLayout fileLayout;

    private Button picButton;
    private Button cameraButton;
    /**
     * Shared by encodeImageBase64, sendImageFromUri and buildXmppMessage. buildXmppMessage reads
     * its width and height, so it must hold the image that was just encoded.
     */
    private Bitmap bitmap;

    /**
     * Written by the image worker thread and read by ChatHandler case 2 once that thread posts
     * what 2.
     */
    private String imagePath;
    private TextView tipView;//显示连接提示内容

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_chatlist);
        regisConnectBroadcast();//注册登录状态改变广播
        EmojiParser.getInstance(this);
        // The handler must exist before initRoasterFromIntent runs, because the history load and
        // contact-info request started there deliver their results to it.
        handler = new ChatHandler(this);

        //初始化配色
        ClientInitInfoHelpler helpler = new ClientInitInfoHelpler(this, HQCHApplication.CLIENT_FLAG);
        // Computed before initViews, which colours the send button with it and hands it to the
        // adapter.
        topMenuColor = FunctionPublic.convertColor(helpler.getTopMenuBgColor());

        initBaseDesplaySize();
        initRoasterFromIntent();
    }

    /**
     * 初始化联系人信息
     */
    private void initRoasterFromIntent() {
        roaster = (RoasterInfoVo) getIntent().getSerializableExtra(
                SERVER_INFO_PARAM);
        // A missing roster or empty JID ends the screen. The receiver is nulled so onDestroy skips
        // unregistering one that was never registered.
        if (roaster == null || StringUtil.isNull(roaster.getRoasterJid())) {
            msgBroadCastReceiver = null;
            initToast("数据初始化错误");
            finish();
        } else {
            // Attaches the local user's full JID and the client flag to the roster before
            // saveRoasterStatus stores it.
            roaster.setUserJid(XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
            roaster.setAppId(HQCHApplication.CLIENT_FLAG);
            initChatSession();
        }
    }

    /**
     * 初始化聊天会话
     */
    private void initChatSession() {
        serverJid = XmppStringUtil.getJidByName(roaster.getRoasterJid(),
                HQCHApplication.XMPP_SERVER_NAME);
        // Publishes the open chat's JID in an application-wide field; onDestroy clears it again.
        HQCHApplication.currentChatServerJID = serverJid;
        roaster.setRoasterJid(serverJid);
        int requestFrom = getIntent().getIntExtra(REQUEST_FROM_PARAM, REQUEST_FORM_CHATLIST);

        //从消息跳转没有服务信息请求http补全
        if (requestFrom == REQUEST_FORM_NOTIFICATION
                || requestFrom == REQUEST_FORM_TEMPLATE) {
            RoasterInfoVo tempVo = RoasterMessageDao.getInstance(context)
                    .getRosterInfoByJID(serverJid);
            if (tempVo != null
                    && (tempVo.getRoasterHeadFace() == null || tempVo
                    .getRoasterName() == null)) {
                requestServiceInfo(4,
                        roaster.getRoasterJid());
            } else if (tempVo != null) {
                roaster.setRoasterHeadFace(tempVo.getRoasterHeadFace());
                roaster.setRoasterName(tempVo.getRoasterName());
            } else {
                requestServiceInfo(4,
                        roaster.getRoasterJid());
            }
        } else if (StringUtil.isNull(roaster.getRoasterName())
                || StringUtil.isNull(roaster.getRoasterHeadFace())) {
            requestServiceInfo(4,
                    roaster.getRoasterJid());
        }

        // Views are built before the receiver is registered and history is loaded, because both of
        // those callbacks use the list view and adapter fields.
        initViews();
        registerMsgReceiver();
        regisConnectBroadcast();

        if (requestFrom == REQUEST_FORM_PAGE
                || requestFrom == REQUEST_FORM_TEMPLATE) {
            updateConnectStatus();
        }
        // Index 1 routes the result to ChatHandler case 1. pageIndex is still 0 here, so this
        // first load also counts the stored messages.
        loadChatHistory(1, serverJid);

    }

    /**
     * Shows the connection state in tipView. It starts a connection when the user has no XMPP name
     * yet, when the connection is down, or when it is up without a login.
     */
    private void updateConnectStatus() {
        if (getInfo().getUserJIDUserName() == null) {
            tipView.setText("自动注册中...");
            connnectXmppService();
        }

        if (!XMPPManager.isXmppConnecting()) {
            tipView.setText("聊天服务器连接中...");
            connnectXmppService();
        } else if (XMPPManager.isXmppConnecting() && !XMPPManager.isXmppLogin()) {
            tipView.setText("聊天登录中...");
            connnectXmppService();
        } else {
            tipView.setText("服务器登录成功");
        }

    }

    /**
     * 保存roaster状态
     */
    private void saveRoasterStatus(RoasterInfoVo roaster) {
        // Asks the DAO to set status value 1 on messages stored between this user and this roster,
        // then saves the roster record with its current name and head face.
        RoasterMessageDao.getInstance(context)
                .updateMsgSendStatusByRosterJid(HQCHApplication.CLIENT_FLAG,
                        getInfo().getUserJIDUserName(), roaster.getRoasterJid(),
                        1);
        RoasterMessageDao.getInstance(context).saveOrUpdateRosterInfo(roaster);
    }

    private void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action is the peer's JID, so only broadcasts addressed to this conversation reach
        // msgBroadCastReceiver.
        intentFilter.addAction(serverJid);
        // From Android 13 a receiver flag is required. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app; before it, the app's own signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(msgBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgBroadCastReceiver, intentFilter, "cn.cyrenia.ckj10893181.permission.CHAT", null);
        }
    }

    protected BroadcastReceiver msgBroadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each delivered message is appended to the end of msgList, and refreshAdapter scrolls
            // to it once the adapter exists.
            XChartMsgVo msgVo = (XChartMsgVo) intent
                    .getSerializableExtra("msg");
            if (msgVo != null) {
                msgList.add(msgVo);
                refreshAdapter();
            }
        }
    };

    private void initViews() {
        // Shown while images are prepared; ChatHandler dismisses it at the start of every message
        // it handles.
        loadDialog = createLoadingDialog(R.string.loaddata);//用来加载一推历史聊天记录
        this.tipView = (TextView) this.findViewById(R.id.chat_tip);
        // The connection tip is visible only in debug builds, but its text is still kept up to
        // date.
        if (HQCHApplication.DEBUG) {
            this.tipView.setVisibility(View.VISIBLE);
        } else {
            this.tipView.setVisibility(View.GONE);
        }

        // Points the inherited tv_tipMsg field at the same tip view.
        tv_tipMsg = tipView;
        tv_tipMsg.setText("服务器连接成功");

        this.leftButton = (Button) findViewById(R.id.topmenu_btn_left);
        this.rightButton = (Button) findViewById(R.id.topmenu_btn_right);
        this.titleView = (TextView) findViewById(R.id.topmenu_tv_title);
        titleView.setOnClickListener(this);
        RelativeLayout topMenu = (RelativeLayout) findViewById(R.id.topmenu_rel);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
        sendView = (MyChatTextView) findViewById(R.id.chat_tv_send);
        sendView.setBgColor(topMenuColor, MyChatTextView.ARRORPOS_NONE);
        contentEdit = (EditText) findViewById(R.id.chat_et_content);

        contentEdit.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        sendView.setOnClickListener(this);

        // The title prefers the remark, then the name. With neither, the title stays unset until
        // the contact-info reply in ChatHandler case 4 sets it.
        if (StringUtil.isNotNull(roaster.getRoasterRemark()))
            titleView.setText(roaster.getRoasterRemark());
        else if (StringUtil.isNotNull(roaster.getRoasterName())
                && !StringUtil.isNotNull(roaster.getRoasterRemark()))
            titleView.setText(roaster.getRoasterName());

        initListView();
        bindInputWatcher();//绑定输入框的监听事件
        initEmoticonView();
    }

    /**
     * 绑定输入框的监听事件
     */
    private void bindInputWatcher() {
        // The send and picture buttons swap places: empty input shows the picture button and any
        // text shows send. selPicButton is only assigned later in initEmoticonView, which this
        // relies on because the watcher fires only on later edits.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() <= 0) {
                    sendView.setVisibility(View.GONE);
                    selPicButton.setVisibility(View.VISIBLE);
                } else {
                    sendView.setVisibility(View.VISIBLE);
                    selPicButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化listview相关
     */
    private void initListView() {
        this.listView = (PullDownListView) findViewById(R.id.chat_listview);
        listView.setDividerHeight(0);
        // Pulling down loads the next older page. ChatHandler case 1 turns pulling off once
        // pageIndex reaches pageCount.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadChatHistory(1, serverJid);
            }
        }, true);
        listView.onFootNodata(0, 0);//timeType==0 不显示时间
    }

    /**
     * 初始化表情及图片选择相关
     */
    private void initEmoticonView() {
        rootLayout = (MyResizeLinearLayout) findViewById(R.id.t_main_menu_ll_root);
        rootLayout.setOnResizeListener(new MyResizeLinearLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A shrinking height, as when the soft keyboard opens, sends arg1 2 and makes
                // ChatHandler case 5 scroll to the newest message. A growing height sends 1, which
                // case 5 ignores.
                int change = h < oldh ? 2 : 1;
                Message message = new Message();
                message.what = 5;
                message.arg1 = change;
                handler.sendMessage(message);
            }
        });
        fileLayout = (LinearLayout) findViewById(R.id.t_commentlist_ll_file);
        picButton = (Button) findViewById(R.id.chat_btn_pic);
        cameraButton = (Button) findViewById(R.id.chat_btn_camera);
        faceButton = (Button) findViewById(R.id.chat_btn_face);
        selPicButton = (Button) findViewById(R.id.chat_btn_selpic);
        emoticonView = (EmoticonView) findViewById(R.id.xchat_emoji);
        faceChooseLayout = (RelativeLayout) findViewById(R.id.t_commentlist_rel_facechoose);
        cameraButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        selPicButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        // Registers this activity as the tap listener, so emoticon taps and deletes arrive in
        // onEmoticonTap and onEmoticonDel.
        emoticonView.init(this, this, getResources());
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen in memory;
     * onDestroy also empties the queue.
     */
    static class ChatHandler extends Handler {
        WeakReference<XfChatAct> activityRef;

        ChatHandler(XfChatAct activity) {
            activityRef = new WeakReference<XfChatAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            final XfChatAct activity = activityRef.get();
            // Every result dismisses the loading dialog, including what codes that never showed
            // it.
            activity.loadDialog.dismiss();
            switch (msg.what) {
                case 1:
                    //加载历史记录
                    activity.listView.onHeadRefreshComplete();
                    // A null page is treated as empty so the adds below stay valid.
                    if (activity.historyList == null) {
                        activity.historyList = new ArrayList<>();
                    }
                    // On the first page the adapter is built over msgList itself, so later changes
                    // to msgList appear after notifyDataSetChanged.
                    if (activity.adapter == null) {
                        activity.msgList.addAll(activity.historyList);
                        activity.adapter = new XfChatAdapter(activity.context,
                                activity.msgList, activity.adapterMode,
                                activity.topMenuColor, activity.roaster);
                        activity.adapter.setOnCellClickListener(activity);
                        activity.listView.setAdapter(activity.adapter);
                        activity.refreshAdapter();
                    } else {
                        // Older pages go to the front. Selecting index historyList.size() keeps
                        // the row that was on top before in view; for example, a 20-row page
                        // selects row 20.
                        activity.msgList.addAll(0, activity.historyList);
                        activity.adapter.notifyDataSetChanged();
                        activity.listView.setSelected(true);
                        activity.listView.setSelection(activity.historyList.size());
                    }
                    // Trace with 45 stored messages: pageCount is 3. The first load moves
                    // pageIndex from 1 to 2 and the second pull moves it to 3. On the third pull,
                    // 3 is not below 3, so pull-to-refresh is switched off.
                    if (activity.pageIndex < activity.pageCount) {
                        activity.pageIndex = activity.pageIndex + 1;
                    } else {
                        activity.listView.setRefreshable(false);
                    }
                    break;
                case 2:
                    //发送图片
                    activity.sendChatMessage(activity.msgTypeImage,
                            activity.encodeImageBase64(activity.imagePath),
                            activity.imagePath);
                    break;
                case 3:
                    // requestParam carries the row id passed to sendXmppMessage, and intresult
                    // holds the request's return value: 2 when sent, 0 when not logged in or on an
                    // exception.
                    String id = bundle.getString("requestParam");
                    int res = bundle.getInt("intresult");
                    //来自xmpp处理后回调
                    RoasterMessageDao.getInstance(activity.context)
                            .updateMsgSendStatue(id, res);
                    // Searches from the end because recent sends sit near the bottom; only the
                    // first matching row is updated.
                    for (int i = activity.msgList.size() - 1; i >= 0; i--) {
                        if (activity.msgList.get(i).getId() != null
                                && activity.msgList.get(i).getId()
                                .equals(id)) {
                            activity.msgList.get(i).setSendStatus(res);
                            activity.refreshAdapter();
                            break;
                        }
                    }
                    break;
                case 4:
                    //用户信息查询结果
                    String soResult = bundle.getString("soresult");
                    if (soResult != null) {
                        // The nickname wins over the service name for both the roster and the
                        // title. The head face is replaced only when the reply has one, and the
                        // roster is then saved.
                        ServerInfoVo vo = JsonParserUtil.parseJson2Vo(soResult, ServerInfoVo.class);
                        if (vo != null) {
                            if (StringUtil.isNotNull(vo.getServiceUserNickName())) {
                                activity.roaster.setRoasterName(vo.getServiceUserNickName());
                                activity.titleView.setText(vo.getServiceUserNickName());
                            } else {
                                activity.roaster.setRoasterName(vo.getServiceName());
                                activity.titleView.setText(vo.getServiceName());
                            }
                            if (StringUtil.isNotNull(vo.getServiceHeadFace()))
                                activity.roaster.setRoasterHeadFace(vo
                                        .getServiceHeadFace());
                            activity.saveRoasterStatus(activity.roaster);
                            if (activity.adapter != null)
                                activity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 5:
                    //键盘弹出时显示最新消息
                    if (msg.arg1 == 2)
                        activity.refreshAdapter();
                    break;
            }
        }
    }

    /**
     * 统计聊天记录总数及页数
     *
     * @param userID 对方id
     */
    private void loadMsgCount(String userID) {
        // Example: 45 messages gives 45 / 20f = 2.25, rounded up to 3 pages. With 0 messages
        // pageCount is 0, so the first result already disables pulling.
        msgCount = RoasterMessageDao.getInstance(context).getChatMsgCount2Roster(userID);
        pageCount = (int) Math.ceil(msgCount / pageSize);
        pageIndex = 1;
    }

    /**
     * 设置聊天记录详情
     *
     * @param index  加载索引
     * @param userID 对方id
     */
    private void loadChatHistory(final int index, final String userID) {
        XmppRequestPool requestPool = new XmppRequestPool(index, handler, new XmppRequestPool.DoXmppRequest() {
            @Override
            public int onXmppRequest() {
                if (pageIndex == 0) {
                    loadMsgCount(userID);
                }
                // Runs in the request pool's callback. The page number, page size and total decide
                // which slice the DAO returns into historyList.
                historyList = RoasterMessageDao.getInstance(context).getMessageListByFrom(getInfo().getUserJIDUserName(), userID, pageIndex, (int) pageSize, msgCount);
                return 1;
            }
        });
        requestPool.doRequest(requestPool);

    }

    /**
     * 发送xmpp数据
     *
     * @param index
     * @param message
     */
    private void sendXmppMessage(final int index, final org.jivesoftware.smack.packet.Message message) {
        // What code 3 routes the outcome to ChatHandler case 3. The row id string is the extra
        // parameter that case reads back to find the message.
        XmppRequestPool requestPool = new XmppRequestPool(3, handler, new XmppRequestPool.DoXmppRequest() {
            @Override
            public int onXmppRequest() {
                try {
                    // Sends only when connected and logged in; otherwise, or on any exception, 0
                    // is reported as the send status.
                    if (XMPPManager.isXmppConnecting() && XMPPManager.isXmppLogin()) {
                        XmppMethod.sendTalkMsg(serverJid, message);
                        return 2;
                    } else {
                        return 0;
                    }
                } catch (Exception ex) {
                    return 0;
                }
            }
        }, Integer.toString(index));
        requestPool.doRequest(requestPool);
    }

    /**
     * 请求service信息
     *
     * @param index
     */
    private void requestServiceInfo(int index, String serverJid) {
        //从JID中解析serviceId和userType
        String userNamesJid = XmppStringUtil.getUserNameByJid(serverJid);
        // The user name must hold at least three underscore-separated parts; fewer parts throw
        // ArrayIndexOutOfBoundsException. For example, s_12_3 gives serviceId 12 and userType 3.
        String[] array = userNamesJid.split("_");
        Map<String, Object> map = new HashMap<>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("serviceId", array[1]);
        map.put("userType", array[2]);
        // The reply is delivered to ChatHandler under the given index, which is 4 at every call
        // site in this class.
        WebServicePool requestPool = new WebServicePool(index, handler, "json", map2Json(map), "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, "getServiceInfoById");
        requestPool.doRequest(requestPool);
    }

    /***
     * 发送聊天消息
     *
     * @param msgType 1：消息，2：图片
     */
    private void sendChatMessage(int msgType, String msgContent, String localFilePath) {
        // Clears the input and closes both panels before the message is built.
        contentEdit.setText("");
        faceChooseLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        String createDate = DateUtil.getCurDateStr();
        //超过1分钟显示时间分割
        if (msgList != null && msgList.size() > 0) {
            XChartMsgVo msgVo = msgList.get(msgList.size() - 1);
            String nextTime = msgVo.getCreateTime();
            if (nextTime != null) {
                int diff = DateUtil.getTimeDiffent2Min(nextTime);
                if (diff >= 1) {
                    addTimeSeparator(nextTime);
                }
            }
        }
        XChartMsgVo msgVo = new XChartMsgVo();
        msgVo.setAppId(HQCHApplication.CLIENT_FLAG);
        msgVo.setServerJid(serverJid);
        msgVo.setServerHeadUrl(roaster.getRoasterHeadFace());
        msgVo.setServerName(roaster.getRoasterName());
        msgVo.setUserJid(getInfo().getUserJIDUserName());
        msgVo.setSendType(1);
        msgVo.setSendStatus(0);
        msgVo.setMsgContentType(msgType);
        // Picture messages keep the local file path as their stored content; only the XMPP body
        // carries the base64 data.
        if (msgType == msgTypeImage) {
            msgVo.setMsgContent(localFilePath);
        } else {
            msgVo.setMsgContent(msgContent);
        }
        msgVo.setReadStatus(1);
        msgVo.setCreateTime(createDate);
        // The row is saved with status 0 first so its database id can key the later status update
        // in ChatHandler case 3. The in-memory copy is then shown with status 1 until that update
        // arrives.
        int id = (int) RoasterMessageDao.getInstance(context).saveXIMMessage(
                msgVo);
        msgVo.setId(Integer.toString(id));
        msgVo.setSendStatus(1);
        msgList.add(msgVo);
        refreshAdapter();
        // Receivers of xf_receiveMsg inside this package learn of the sent message.
        broadcastMsg(msgVo);
        // 发送消息
        sendXmppMessage(id, buildXmppMessage(msgType, msgContent));
    }

    /**
     * 发送广播通知消息
     *
     * @param msg
     */
    private void broadcastMsg(XChartMsgVo msg) {
        Intent intent = new Intent();
        intent.setAction("xf_receiveMsg");
        // setPackage limits delivery to components of this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }

    /**
     * 生成发送xmpp消息
     *
     * @param msgType    1：文字，2：图片
     * @param msgContent 消息内容
     * @return
     */
    private org.jivesoftware.smack.packet.Message buildXmppMessage(int msgType, String msgContent) {
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        message.setBody(msgContent);
        // Picture messages need the bitmap field set by encodeImageBase64. Every caller passes
        // that encode call as an argument, so it completes before this message is built.
        if (msgType == msgTypeImage) {
            message.addExtension(XmppMyDefaultMsg.getMyDefaultPicMsg(
                    Integer.toString(msgType),
                    System.currentTimeMillis() + "", HQCHApplication.CLIENT_FLAG,
                    bitmap.getWidth(), bitmap.getHeight(), 3, null, null));

        } else {
            message.addExtension(XmppMyDefaultMsg.getMyDefaultMsg(
                    Integer.toString(msgType),
                    System.currentTimeMillis() + "", HQCHApplication.CLIENT_FLAG, 3, null, null));
        }
        return message;
    }

    /**
     * 将图片转为Base64字符串
     *
     * @return
     */
    private String encodeImageBase64(String path) {
        // Sets the shared bitmap field as a side effect, which buildXmppMessage later reads for
        // the image size. If the path cannot be decoded, decodeFile returns null and compress
        // throws NullPointerException.
        bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
        byte[] bytes = bos.toByteArray();
        // Base64.DEFAULT wraps the output with line breaks every 76 characters.
        bytes = Base64.encode(bytes, Base64.DEFAULT);
        return new String(bytes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_tv_send:
                // The trimmed text decides the path. Any non-blank text is sent as a text message;
                // blank input hides the emoji panel and opens the file panel with the keyboard
                // closed.
                String content = contentEdit.getText().toString().trim();
                if (StringUtil.isNotNull(content)) {
                    // 获取当前时间，即为 发送消息的时间
                    sendChatMessage(msgTypeText, content, null);
                } else {
                    faceChooseLayout.setVisibility(View.GONE);

                    if (faceChooseLayout.getVisibility() == View.VISIBLE) {
                        fileLayout.setVisibility(View.GONE);
                    } else {
                        PublicUtil.closeKeyBoard(XfChatAct.this);
                        // 隐藏键盘
                        fileLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.chat_btn_selpic:
                PublicUtil.closeKeyBoard(XfChatAct.this);
                // 隐藏键盘
                fileLayout.setVisibility(View.VISIBLE);
                faceChooseLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_btn_pic:
                // Album and camera choices come back through onActivityResult.
                ImgUtil.openLocalImage(this);
                fileLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_et_content:
                fileLayout.setVisibility(View.GONE);
                faceChooseLayout.setVisibility(View.GONE);
                break;
            case R.id.chat_btn_face:
                PublicUtil.closeKeyBoard(XfChatAct.this);
                fileLayout.setVisibility(View.GONE);
                faceChooseLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.chat_btn_camera:
                ImgUtil.openCameraImage(this);
                fileLayout.setVisibility(View.GONE);
                break;
            case R.id.topmenu_btn_left:
                finish();
                break;
            case R.id.topmenu_btn_right:
                // Opens the peer's profile. The isChatAct extra is set here and on the own-avatar
                // click, but not on the peer-avatar or add-friend clicks.
                Intent it = new Intent(XfChatAct.this, XfPersonDetail.class);
                it.putExtra("jid", serverJid);
                it.putExtra("name", StringUtil.getUserNameByJid(serverJid));
                it.putExtra("isChatAct", "isChatAct");
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Camera and crop results read URIs kept in ImgUtil's static fields. The album result
        // converts the returned content URI to a file path and then to a file URI.
        switch (requestCode) {
            case ImgUtil.REQUEST_CAMERA:// 调用照相机返回
                if (ImgUtil.imageUriFromCamera != null) {
                    sendImageFromUri(ImgUtil.imageUriFromCamera);
                }
                break;
            case ImgUtil.REQUEST_LOCAL:// 调用相册返回
                if (data != null && data.getData() != null) {
                    String path = ImgUtil.getPath(this, data.getData());
                    uri = Uri.fromFile(new File(path));
                    if (uri != null) {
                        sendImageFromUri(uri);
                    }
                }
                break;
            case ImgUtil.REQUEST_CROP:// 调用系统截图返回
                if (ImgUtil.cropImageUri != null) {
                    sendImageFromUri(ImgUtil.cropImageUri);
                }
                break;
        }
    }

    /**
     * 从uri中获取bitmap
     *
     * @param uri
     */
    private void sendImageFromUri(Uri uri) {
        // A null bitmap stops here before the dialog shows, so nothing waits for a what 2 message.
        bitmap = ImgUtil.getBitmapFromUri(uri, this);
        if (bitmap == null) {
            return;
        }
        loadDialog.show();
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            // Both saves use the same MD5-derived name, so the compressed file
                            // overwrites the first copy and imagePath ends up pointing at it.
                            String currentTimeStr = PublicUtil
                                    .getMD5Str(DateUtil.getCurDateStr());
                            imagePath = ImgUtil.saveMyBitmap4Path(bitmap,
                                    HQCHApplication.baseImgCachePath, currentTimeStr);
                            // Scales the saved image to the screen width at quality 80 before the
                            // second save.
                            bitmap = ImgUtil.compressBywidth(imagePath, YYGYContants.screenWidth, 80);
                            imagePath = ImgUtil.saveMyBitmap4Path(bitmap,
                                    HQCHApplication.baseImgCachePath, currentTimeStr);
                            // Main-thread ChatHandler case 2 then encodes and sends the image. If
                            // an exception occurs, no message is posted and the loading dialog
                            // stays open.
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
    }

    /**
     * 添加时间间隔的数据
     */
    private void addTimeSeparator(String time) {
        // The separator row has sendType 0, the text type, no content and the current time. It is
        // saved to the database like any other row and then appended to the list.
        try {
            XChartMsgVo msgVo;
            msgVo = new XChartMsgVo();
            msgVo.setAppId(HQCHApplication.CLIENT_FLAG);
            msgVo.setServerJid(serverJid);
            msgVo.setUserJid(getInfo().getUserJIDUserName());
            msgVo.setSendType(0);
            msgVo.setMsgContentType(msgTypeText);
            msgVo.setCreateTime(DateUtil.getCurDateStr());
            RoasterMessageDao.getInstance(context).saveXIMMessage(msgVo);
            msgList.add(msgVo);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Clears the application-wide chat markers set in initChatSession and onResume.
        HQCHApplication.currentChatServerJID = null;
        HQCHApplication.isChatActive = false;
        // Errors from unregistering are ignored, such as IllegalArgumentException when the
        // receiver was never registered.
        try {
            if (msgBroadCastReceiver != null)
                unregisterReceiver(msgBroadCastReceiver);
        } catch (Exception ex) {
        }
        if (handler != null) {
            // Drops queued messages so ChatHandler does not act after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    @Override
    public void onEmoticonTap(String code) {
        // The emoticon code is a hex code point. For example, "1f600" parses to 128512, which
        // Character.toChars turns into a surrogate pair of two chars, so the caret moves by 2.
        int hexVal = Integer.parseInt(code, 16);
        String emoji = (new String(Character.toChars(hexVal)));
        Editable edit = contentEdit.getText(); // 获取光标所在位置
        int start = contentEdit.getSelectionEnd();
        // Inserts the emoji at the caret, or appends it when the caret is at the end of the text.
        if (start < contentEdit.length())
            edit.insert(start, emoji);
        else
            edit.append(emoji);
        contentEdit.setSelection(start + emoji.length());
    }

    @Override
    public void onEmoticonDel() {
        // A full key-down and key-up pair for delete makes the EditText remove the char before the
        // caret, as a real backspace press would.
        contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        contentEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onImgClicks(int position) {
        ArrayList<String> urls = new ArrayList<>();//所有要查看的图片的URL
        int initPosition = 0;
        // Collects the content of each stored picture message in this chat so the viewer can page
        // through them. The viewer then opens at the index whose content matches the tapped row.
        ArrayList<XChartMsgVo> instantImageList = RoasterMessageDao.getInstance(context).getRosterHisPicList(serverJid, HQCHApplication.CLIENT_FLAG, XmppStringUtil.getJidByName(getInfo().getUserJIDUserName(), HQCHApplication.XMPP_SERVER_NAME));
        int length = instantImageList.size();
        for (int i = 0; i < length; i++) {
            urls.add(instantImageList.get(i).getMsgContent());
        }
        for (int i = instantImageList.size() - 1; i > 0; i--) {
            if (msgList.get(position).getMsgContent().equals(instantImageList.get(i).getMsgContent())) {
                initPosition = i;
                break;
            }
        }

        if (instantImageList != null && instantImageList.size() > 0) {
            Intent instantIntent = new Intent(mContext, PhotoViewPagerActivity.class);
            instantIntent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, urls);
            instantIntent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, initPosition);
            startActivity(instantIntent);
        }
    }

    @Override
    public void onReSendBtnClicks(int position) {
        // Resending creates a new row at the bottom with a fresh id, then deletes the old row from
        // the database and from the list. For text messages the path argument is ignored.
        XChartMsgVo msgVo = msgList.get(position);
        if (msgVo.getMsgContentType() == msgTypeImage) {
            //发送图片
            sendChatMessage(msgVo.getMsgContentType(), encodeImageBase64(msgVo.getMsgContent()), msgVo.getMsgContent());
        } else {
            sendChatMessage(msgVo.getMsgContentType(), msgVo.getMsgContent(), msgVo.getMsgContent());
        }
        RoasterMessageDao.getInstance(context).delMsgById(msgVo.getId());
        msgList.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Selecting getCount() scrolls to the last row. This does nothing until the first
            // history page has created the adapter.
            listView.setSelection(adapter.getCount());
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        // isChatActive marks whether this screen is in the foreground.
        HQCHApplication.isChatActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HQCHApplication.isChatActive = true;
        // Each resume marks this roster's stored messages with status 1 and stores its current
        // name and head face.
        saveRoasterStatus(roaster);
    }

    @Override
    void onLoginSuccess() {
        tipView.setText("登录成功");

    }

    @Override
    public void clickHeadRight(int position) {
        //自己方的头像点击事件
        Intent it = new Intent(XfChatAct.this, XfPersonDetail.class);
        // Opens the profile for the user JID stored on the tapped row.
        it.putExtra("jid", msgList.get(position).getUserJid());
        it.putExtra("name", StringUtil.getUserNameByJid(msgList.get(position).getUserJid()));
        it.putExtra("isChatAct", "isChatAct");
        startActivity(it);
    }

    @Override
    public void clickHeadLeft(int position) {
        //对方的头像点击事件
        Intent it = new Intent(XfChatAct.this, XfPersonDetail.class);
        // Opens the profile for the peer JID stored on the tapped row, without the isChatAct
        // extra.
        it.putExtra("jid", msgList.get(position).getServerJid());
        it.putExtra("name", StringUtil.getUserNameByJid(msgList.get(position).getServerJid()));
        startActivity(it);
    }

    @Override
    public void clickAddFriend(int position) {
        //推荐添加好友点击事件
        Intent it = new Intent(XfChatAct.this, XfPersonDetail.class);
        // Ignores position and always opens the current peer's profile.
        it.putExtra("jid", serverJid);
        it.putExtra("name", StringUtil.getUserNameByJid(serverJid));
        startActivity(it);
    }

}
