/*
 * Runs the checkout for a paid subscription. It loads up to three purchasable items and the
 * payment methods on offer, lets the user pick an item and either Alipay or WeChat, commits an
 * order, and then confirms payment with the server. Every network reply and every Alipay worker
 * thread reports back through one ResultHandler, keyed by message code: 1 item list, 2 commit, 8
 * Alipay check, 5 Alipay sign, 7 Alipay result, 9 WeChat sign, 6 order state. The fields
 * orderItems, selectedItemId, selectedItemType, payType and orderId carry state from step to step,
 * so items must load and one must be chosen before commitOrder, and orderId must be set before any
 * signing or state request. A WeChat result arrives as a broadcast instead of a message and joins
 * the same order-state check. A confirmed state sets result 1 and closes the screen.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.buy.BuySignVo;
import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.buy.PayResult;
import cn.cyrenia.mcd.vo.free.OrderIdVo;
import cn.cyrenia.mcd.vo.free.PayReadOrderPayVo;
import cn.cyrenia.mcd.vo.free.PaySourceOrderItemVo;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.mcd.widget.DialogShowTxt;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 付费订阅项目的下单支付页面
 */
public class DynPaySourceOrderPay extends BaseAct implements View.OnClickListener {
    private LoadDataProgress loadDataProgress;// 用于数据读取和重新加载
    /**
     * One progress dialog is shared by the commit, signing, payment and state-check steps. Each
     * handler case that ends a wait hides or dismisses it, and case 5 and the 9000 branch of case
     * 7 show it again.
     */
    private Dialog loadingDialog;
    private Button backButton;
    private Button payButton;
    /**
     * Created in initViews on the main thread, so messages posted from the Alipay worker threads
     * are handled on the UI thread.
     */
    private ResultHandler handler;
    private ImageView cbWeixin, cbZhifubao;
    private LinearLayout sortRoot;

    /**
     * Rows fill from the bottom. With n items, the last n rows are used and any unused rows at the
     * top are hidden, so row 3 always holds the last item.
     */
    private LinearLayout itemLayout1, itemLayout2, itemLayout3;// 三条数据，都有的情况
    private View line1, line2;
    private TextView name1, name2, name3, subtitle2, price1, price2, price3;
    private ImageView check1, check2, check3;
    private RelativeLayout topMenuBg;
    private LinearLayout descriptionLayout, payWeixinLayout, payZhifubaoLayout;
    private View centerLine;

    /**
     * Read from the launching intent and sent by loadOrderDetail. The retry hook in case 1 reuses
     * them.
     */
    private String sourceId, sourceType;

    /**
     * Null until case 1 parses a reply. The check-row taps index into it by its size, so they
     * depend on that load.
     */
    private ArrayList<PaySourceOrderItemVo> orderItems;

    /**
     * Parsed from the same reply as orderItems. It controls the notice row and which payment rows
     * are visible.
     */
    private PayReadOrderPayVo payInfo;
    private OrderIdVo orderIdInfo;
    private String selectedItemId;// 选中的订阅项目的id
    private String selectedItemType;// 选中的订阅项目的类型
    /**
     * Set from the commit reply in case 2. Both signing requests and requestOrderState send it,
     * and the broadcast receiver checks it for null.
     */
    private String orderId;//保存的orderId

    /**
     * Web-service method names passed to WebServicePool for the item-list and commit requests.
     */
    private final String orderDetailMethod = "getPayOrderDetail";
    private final String commitOrderMethod = "payReadCommitOrder";

    private final int PAY_TYPE_ZHIFUBAO = 1;//支付方式，支付宝
    private final int PAY_TYPE_WEIXIN = 2;//支付方式，微信
    /**
     * Stays -1 until a payment box is tapped. The pay button does not check it; case 2 checks it
     * after the order is committed.
     */
    private int payType = -1;//-1表示未选中，1支付宝，2微信

    /**
     * Registers the payment receiver, binds the views, reads the sourceId and type extras, and
     * starts the item-list request under code 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_paysource_orderpay);
        // Registered before any request is sent, so a WeChat result broadcast cannot arrive
        // unheard. It is unregistered in onDestroy, and the two calls must stay paired. Only senders
        // holding the app's own signature permission reach it.
        registerReceiver(payResultReceiver, new IntentFilter("cn.cyrenia.weixinpayresult"), getPackageName() + ".permission.PAY_RESULT", null);
        initViews();

        sourceId = getIntent().getStringExtra("sourceId");
        sourceType = getIntent().getStringExtra("type");
        // Code 1 routes the reply to case 1, which either fills the rows or shows the retry view.
        loadOrderDetail(1);

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        name1 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_name1);
        price1 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_price1);
        check1 = (ImageView) findViewById(R.id.pay_source_orderpay_item_iv_check1);

        name2 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_name2);
        subtitle2 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_subtitle2);
        price2 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_price2);
        check2 = (ImageView) findViewById(R.id.pay_source_orderpay_item_iv_check2);

        name3 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_name3);
        price3 = (TextView) findViewById(R.id.pay_source_orderpay_item_tv_price3);
        check3 = (ImageView) findViewById(R.id.pay_source_orderpay_item_iv_check3);

        itemLayout1 = (LinearLayout) findViewById(R.id.pay_source_orderpay_item_ll_1);
        itemLayout2 = (LinearLayout) findViewById(R.id.pay_source_orderpay_item_ll_2);
        itemLayout3 = (LinearLayout) findViewById(R.id.pay_source_orderpay_item_ll_3);

        line1 = findViewById(R.id.pay_source_orderpay_item_line1);
        line2 = findViewById(R.id.pay_source_orderpay_item_line2);

        topMenuBg = (RelativeLayout) findViewById(R.id.dyn_pay_orderpay_topmenubg);
        descriptionLayout = (LinearLayout) findViewById(R.id.dyn_paysource_orderpay_description);
        payWeixinLayout = (LinearLayout) findViewById(R.id.dyn_paysource_payweixin);
        payZhifubaoLayout = (LinearLayout) findViewById(R.id.dyn_paysource_payzhifubao);

        backButton = (Button) findViewById(R.id.dyn_pay_orderpay_btn_back);
        cbWeixin = (ImageView) findViewById(R.id.dyn_paysource_cb_weixin);
        cbZhifubao = (ImageView) findViewById(R.id.dyn_paysource_cb_zhifubao);
        payButton = (Button) findViewById(R.id.dyn_paysource_btn_pay);

        centerLine = findViewById(R.id.dyn_paysource_line_center);
        sortRoot = (LinearLayout) findViewById(R.id.dyn_sort_root);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);

        loadDataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        // Created once here and reused by every later step.
        loadingDialog = createLoadingDialog(R.string.loaddata);

        //监听
        descriptionLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cbWeixin.setOnClickListener(this);
        cbZhifubao.setOnClickListener(this);
        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);

        // Must exist before any request is sent, because each request is given this handler for
        // its reply.
        handler = new ResultHandler();
    }

    /**
     * 加载阅读订阅订单信息
     */
    private void loadOrderDetail(int action) {
        // The action argument is the message code the reply arrives under. Code 1 is used both on
        // first load and on retry.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("sourceId", sourceId);
        paramsMap.put("sourceType", sourceType);

        // The request carries the parameters as JSON and names the web-service method; doRequest
        // receives the pool itself.
        WebServicePool wsPool = new WebServicePool(action, handler, "json", map2Json(paramsMap), "http://ws.payread.example", YYGYContants.PAY_READ_BASE, orderDetailMethod);
        wsPool.doRequest(wsPool);
    }

    /**
     * 提交用户选中的订阅信息，生成订单
     */
    private void commitOrder(int action) {
        // Shown here and hidden again in case 2 when the commit reply arrives.
        loadingDialog.show();

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        // Under the keys sourceId and type, this request sends the chosen item's id and its source
        // type, not the screen's own sourceId.
        paramsMap.put("sourceId", selectedItemId);
        paramsMap.put("type", selectedItemType);

        WebServicePool wsPool = new WebServicePool(action, handler, "json", map2Json(paramsMap), "http://ws.payread.example", YYGYContants.PAY_READ_BASE, commitOrderMethod);
        wsPool.doRequest(wsPool);

    }

    /**
     * 获取alipay签名信息
     */
    private void requestAlipaySign(int action) {
        // Needs orderId from case 2. The reply comes back under code 5.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");

        HttpPostRequestPool requestPool = new HttpPostRequestPool(action, YYGYContants.PAY_READ_GET_SIGN, handler, PublicUtil.map2Json(paramsMap));
        requestPool.doRequest(requestPool);
    }

    /**
     * 获取微信签名信息
     */
    private void requestWeixinSign(int action) {
        // Needs orderId from case 2. The reply comes back under code 9 with the fields for the
        // WeChat payment call.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");

        HttpPostRequestPool requestPool = new HttpPostRequestPool(action, YYGYContants.PAY_READ_GET_SIGN_WEIXIN, handler, PublicUtil.map2Json(paramsMap));
        requestPool.doRequest(requestPool);
    }

    /**
     * 获取订单状态
     */
    private void requestOrderState(int action) {
        // Asks the server for the order's state. Both the Alipay 9000 branch and the WeChat
        // broadcast call it with code 6, so both payment paths end in case 6.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("appId", "YOUR_APP_ID");

        HttpPostRequestPool requestPool = new HttpPostRequestPool(action, YYGYContants.PAY_READ_SERVER_ORDERSTATE_PAYREAD, handler, PublicUtil.map2Json(paramsMap));
        requestPool.doRequest(requestPool);
    }

    /**
     * 调用支付宝
     */
    public void payZFB(final int requestCode, String sign, String sign_type) {
        // At the call site this parameter receives vo.getSign(). Spaces are turned back into plus
        // signs and then URL-encoded. For example, "a b=" becomes "a+b=" and then "a%2Bb%3D".
        sign_type = sign_type.replace(" ", "+");
        // UTF-8 is a charset every Java platform must support. If the exception were thrown
        // anyway, sign_type would keep the value with plus signs, unencoded.
        try {
            sign_type = URLEncoder.encode(sign_type, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The first argument is used unchanged, followed by the encoded signature in quotes and a
        // fixed RSA sign type.
        final String orderInfo = sign + "&sign=\"" + sign_type + "\"&sign_type=\"RSA\"";
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(DynPaySourceOrderPay.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                // The raw Alipay result string travels in obj, not in the data bundle, so case 7
                // reads msg.obj.
                Message msg = new Message();
                msg.what = requestCode;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // PayTask.pay blocks until the Alipay flow finishes, so it runs on its own thread and
        // hands its result to the handler.
        payThread.start();

    }

    /**
     * 在子线程构造PayTask后，以8号消息通知支付宝可用
     */
    public void checkExistZFB(int requestCode) {
        // Builds a PayTask off the main thread, then posts code 8 with obj true, which makes case
        // 8 request the Alipay sign.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                new PayTask(DynPaySourceOrderPay.this);
                Message msg = new Message();
                msg.what = 8;
                msg.obj = true;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives every reply on the main thread and moves the purchase along. Each case either
     * updates the UI or issues the next request with the code of the next case.
     */
    class ResultHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Network replies carry their text in the data bundle under "soresult". The messages
            // built by the Alipay threads have no such entry, so result is null for codes 7 and 8,
            // which read obj instead.
            String result = msg.getData().getString("soresult");
            String alipayResult = "";
            BuySignVo vo;
            switch (msg.what) {
                // Any reply other than the NO_DATA or WEB_ERROR markers is parsed twice: the
                // payItem array into orderItems and the whole object into payInfo. Both then drive
                // bindOrderItems.
                case 1:// 读取所有的订阅项目
                    if (!WebServiceRequest.NO_DATA.equals(result)
                            && !WebServiceRequest.WEB_ERROR.equals(result)) {
                        loadDataProgress.hidden();// 隐藏读取进度条

                        Type type = new TypeToken<ArrayList<PaySourceOrderItemVo>>() {
                        }.getType();
                        orderItems = JsonParserDyn.parseItem2Vo(result, type, "payItem");
                        payInfo = JsonParserUtil.parseJson2Vo(result, PayReadOrderPayVo.class);
                        bindOrderItems(orderItems);
                    } else {
                        // Shows the error state and installs a retry hook that shows the loading
                        // state and repeats the request with code 1.
                        loadDataProgress.showError(R.string.loadfail, true, false, "255");
                        loadDataProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadDataProgress.show(R.string.loaddata, true, true, "255");
                                loadOrderDetail(1);
                            }
                        });
                    }
                    break;
                case 2://提交订单
                    loadingDialog.hide();
                    if (checkResult(result, "提交订单失败，请重试", "提交订单成功")) {
                        orderIdInfo = JsonParserUtil.parseJson2Vo(result, OrderIdVo.class);
                        // orderId is stored before the branch so that the later sign and state
                        // requests can send it.
                        orderId = orderIdInfo.getOrderId();
                        // Alipay goes through the availability check (code 8) and then the sign
                        // request (code 5). WeChat requests its sign directly (code 9).
                        if (payType == PAY_TYPE_ZHIFUBAO) {
                            checkExistZFB(8);//支付宝为8
                        } else if (payType == PAY_TYPE_WEIXIN) {
                            requestWeixinSign(9);//微信为9
                        } else {
                            initToast("请选择支付方式", 0);
                        }
                    }
                    break;
                case 5://获取操作的签名，支付宝专用
                    // Case 2 hid the dialog, so it is shown again here. It stays up while payZFB
                    // runs and is dismissed in case 7.
                    loadingDialog.show();
                    vo = JsonParserBuy.parseJson2Vo(result, BuySignVo.class);
                    if (vo != null) {
                        // A missing signature stops the flow here. Otherwise getSignStr becomes
                        // the order string and getSign the signature, and the result comes back
                        // under code 7.
                        if (vo.getSign() == null) {
                            loadingDialog.dismiss();
                            initToast("支付失败，签名为空", 0);
                        } else {
                            payZFB(7, vo.getSignStr(), vo.getSign());
                        }
                    } else {
                        initToast("支付失败，请重试", 0);
                        loadingDialog.dismiss();
                    }
                    break;
                // A confirmed state returns result code 1 to the caller and closes the screen.
                case 6:
                    loadingDialog.dismiss();
                    if (checkResult(result, "支付失败", "支付成功")) {
                        setResult(1);
                        finish();
                    }
                    break;
                case 7:// 支付宝支付结果
                    // Only status 9000 goes on to the server check with code 6. For 8000 and every
                    // other status, the code shows a toast and does not query the order state.
                    loadingDialog.dismiss();
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();

                    if (TextUtils.equals(resultInfo, "9000")) {//9000表示支付成功
                        loadingDialog.show();
                        requestOrderState(6);//6表示获取订单状态
                    } else {
                        // 8000表示支付结果确认中
                        if (TextUtils.equals(resultInfo, "8000")) {//8000
                            alipayResult = "支付结果确认中";
                            initToast(alipayResult, 0);
                        } else {//其它支付失败
                            alipayResult = "支付失败";
                            initToast(alipayResult, 0);
                        }
                    }
                    break;
                case 8:
                    boolean isExist = (Boolean) msg.obj;
                    if (isExist) {
                        requestAlipaySign(5);// 5获取支付签名
                    } else {
                        loadingDialog.dismiss();
                        initToast("支付宝客户端不存在，请检查", 0);
                    }
                    break;
                case 9:
                    // The WeChat helper is built with the app id from the sign reply. Its outcome
                    // arrives later through payResultReceiver, not through this handler.
                    loadingDialog.dismiss();
                    if (checkResult(result, "微信签名获取失败,请重试", "调用微信支付")) {
                        BuyWeiXinSignVo bwsvo = JsonParserBuy.parseJson2Vo(result, BuyWeiXinSignVo.class);
                        WeiXinShareUtil util = new WeiXinShareUtil(DynPaySourceOrderPay.this, bwsvo.getAppid());
                        util.weiXinPay(bwsvo);
                    }
                    break;
            }
        }
    }

    /**
     * 读取完毕后，控制订单UI
     */
    private void bindOrderItems(ArrayList<PaySourceOrderItemVo> items) {

        // If payInfo is null, every row keeps its layout default. The center divider is hidden
        // when either payment method is missing.
        if (payInfo != null) {
            if (payInfo.getPayTip() != null) {
                descriptionLayout.setVisibility(View.VISIBLE);
            } else {
                descriptionLayout.setVisibility(View.GONE);
            }

            if ("1".equals(payInfo.getHaveZhifubao())) {
                payZhifubaoLayout.setVisibility(View.VISIBLE);
            } else {
                payZhifubaoLayout.setVisibility(View.GONE);
                centerLine.setVisibility(View.GONE);
            }

            if ("1".equals(payInfo.getHaveWeixin())) {
                payWeixinLayout.setVisibility(View.VISIBLE);
            } else {
                payWeixinLayout.setVisibility(View.GONE);
                centerLine.setVisibility(View.GONE);
            }
        }
        // Example: with two items, row 1 and its line are hidden, row 2 shows item 0 and row 3
        // shows item 1. Sizes other than 1 to 3 change no row.
        if (items.size() == 3) {
            name1.setText("" + items.get(0).getName());
            // Each price is shown with the currency prefix from moneyFlag.
            price1.setText(YYGYContants.moneyFlag + items.get(0).getPrice());

            name2.setText("" + items.get(1).getName());
            subtitle2.setText(items.get(1).getSubtitle());
            price2.setText(YYGYContants.moneyFlag + items.get(1).getPrice());

            name3.setText("" + items.get(2).getName());
            price3.setText(YYGYContants.moneyFlag + items.get(2).getPrice());

        } else if (items.size() == 2) {
            itemLayout1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);

            name2.setText("" + items.get(0).getName());
            subtitle2.setText(items.get(0).getSubtitle());
            price2.setText(YYGYContants.moneyFlag + items.get(0).getPrice());

            name3.setText("" + items.get(1).getName());
            price3.setText(YYGYContants.moneyFlag + items.get(1).getPrice());
        } else if (items.size() == 1) {
            itemLayout1.setVisibility(View.GONE);
            itemLayout2.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);

            name3.setText("" + items.get(0).getName());
            price3.setText(YYGYContants.moneyFlag + items.get(0).getPrice());
        }


    }

    @Override
    public void onClick(View v) {
        // Taps only record choices, except the pay button, which starts the order, and back, which
        // closes the screen.
        switch (v.getId()) {
            case R.id.dyn_pay_orderpay_btn_back:
                finish();
                break;
            case R.id.dyn_paysource_orderpay_description:
                // The dialog shows the notice text, the row shown above only when it exists.
                // payInfo must be non-null before this row is tapped.
                new DialogShowTxt.Builder(this).setTitle("购买须知")
                        .setMessage(payInfo.getPayTip() + "")
                        .setPositiveButton(R.string.aboutOK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
            // Both the item id and its type must be set, which happens only after a check row is
            // tapped.
            case R.id.dyn_paysource_btn_pay://支付按钮
                if (selectedItemId != null && selectedItemType != null) {
                    commitOrder(2);
                } else {
                    initToast("请选择购买项目", 0);
                }
                break;
            // The two payment boxes act as a radio pair: selecting one unchecks the other and
            // overwrites payType.
            case R.id.dyn_paysource_cb_weixin//微信支付
                    :
                payType = PAY_TYPE_WEIXIN;
                cbWeixin.setImageResource(R.drawable.checkbox_checked);
                cbZhifubao.setImageResource(R.drawable.checkbox_bg);
                break;
            case R.id.dyn_paysource_cb_zhifubao:
                payType = PAY_TYPE_ZHIFUBAO;
                cbZhifubao.setImageResource(R.drawable.checkbox_checked);
                cbWeixin.setImageResource(R.drawable.checkbox_bg);
                break;
            case R.id.pay_source_orderpay_item_iv_check1:
                check1.setImageResource(R.drawable.checkbox_checked);
                check2.setImageResource(R.drawable.checkbox_bg);
                check3.setImageResource(R.drawable.checkbox_bg);
                // Row 1 is visible only when there are three items, so index 0 is the first of
                // three.
                selectedItemId = orderItems.get(0).getId();
                selectedItemType = orderItems.get(0).getSourceType();
                break;
            case R.id.pay_source_orderpay_item_iv_check2:
                check2.setImageResource(R.drawable.checkbox_checked);
                check1.setImageResource(R.drawable.checkbox_bg);
                check3.setImageResource(R.drawable.checkbox_bg);
                // Row 2 shows index 1 of three items or index 0 of two. With one item, row 2 is
                // hidden and this branch selects nothing.
                if (orderItems.size() == 3) {
                    selectedItemId = orderItems.get(1).getId();
                    selectedItemType = orderItems.get(1).getSourceType();
                } else if (orderItems.size() == 2) {
                    selectedItemId = orderItems.get(0).getId();
                    selectedItemType = orderItems.get(0).getSourceType();
                } else if (orderItems.size() == 1) {
                }
                break;
            case R.id.pay_source_orderpay_item_iv_check3:
                check3.setImageResource(R.drawable.checkbox_checked);
                check1.setImageResource(R.drawable.checkbox_bg);
                check2.setImageResource(R.drawable.checkbox_bg);

                // Row 3 always shows the last item, so the index chosen is size minus one, for
                // example 2, 1 or 0 for sizes 3, 2 or 1.
                if (orderItems.size() == 3) {
                    selectedItemId = orderItems.get(2).getId();
                    selectedItemType = orderItems.get(2).getSourceType();
                } else if (orderItems.size() == 2) {
                    selectedItemId = orderItems.get(1).getId();
                    selectedItemType = orderItems.get(1).getSourceType();
                } else if (orderItems.size() == 1) {
                    selectedItemId = orderItems.get(0).getId();
                    selectedItemType = orderItems.get(0).getSourceType();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payResultReceiver);
    }

    /**
     * Handles the WeChat payment outcome broadcast. It only starts the order-state check with code
     * 6, which then finishes through case 6.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // getIntExtra returns the default 0 when the extra is absent, and 0 takes the
                // success branch.
                int result = intent.getIntExtra("msg", 0);
                if (result == 0) {//0表示微信支付成功，向服务器确认订单状态
                    // Without an orderId there is no committed order to check, so a success
                    // broadcast is ignored.
                    if (orderId != null) {
                        loadingDialog.show();
                        requestOrderState(6);//6表示获取订单状态
                    }
                } else {
                    initToast("支付失败,请重试", 0);
                }
            }
        }
    };
}
