/*
 * Lets a member cancel a live-service booking and ask for a refund. onCreate reads the order id
 * from the intent, wires the views and requests the order detail. The reply arrives in
 * ResultHandler, which parses it into orderDetail and fills the summary through bindOrderDetail,
 * or shows an error panel with a retry. The user picks one of four fixed refund reasons in a
 * bottom popup that is built on first use, then enters a contact name and phone. Confirm checks
 * those inputs in order and sends the cancel request, whose reply closes the screen when
 * checkResult accepts it; both requests share resultHandler and are told apart by request code.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceOrderDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 取消订单预约
 */
public class LiveServiceCancelOrder extends BaseAct implements View.OnClickListener {
    /**
     * Read once from the "orderId" intent extra in onCreate and sent unchanged in both the detail
     * and the cancel request; a missing extra leaves it null.
     */
    private String orderId;//订单编号
    /**
     * Null until one of the four reason rows in the popup is tapped; each tap overwrites it with
     * that row's fixed text, and the confirm button sends no cancel request while it is empty.
     */
    private String refundReason;//退款原因

    /**
     * Set only by ResultHandler after a detail reply passes its checks; it stays null before that,
     * which is why bindOrderDetail guards on it.
     */
    private LiveServiceOrderDetailVo orderDetail;

    private Dialog loadingDialog;
    /**
     * Receives the replies for both requests; ResultHandler compares msg.what with
     * detailRequestCode and cancelRequestCode to tell them apart.
     */
    private Handler resultHandler;

    private LoadDataProgress loadProgress;//进度条

    private TextView serviceNameText, priceText, orderNumberText, specText, timeText, numberText, payStateText, refundText;//服务名称 价格 预约编号 规格 时间 数量 支付状态 退款金额
    private TextView reasonSureText, reasonText, freeText;//确认 原因
    private ImageView nextImage;//上/下的箭头
    private Button backButton;//返回按钮
    private TextView orderSureText;//确认取消预约按钮
    private TextView reasonText1, reasonText2, reasonText3, reasonText4;//退款原因
    private EditText contactsEdit;//联系人
    private EditText telephoneEdit;//联系电话
    private RemoteImageView logoImage;//显示服务的logo

    private LinearLayout reasonCloseLayout;//关闭气泡的按钮
    private LinearLayout refundPriceLayout;//退款金额的布局
    private RelativeLayout topMenuLayout;//顶部menu
    private RelativeLayout rootLayout, orderSureLayout;//弹窗根据的大布局元素
    private PopupWindow reasonPopup;//退款原因弹窗

    private View reasonView;

    /**
     * These codes must stay final with constant initialisers, because ResultHandler uses them as
     * switch case labels, which need compile-time constants; they must also differ, or the two
     * replies would land in the same branch.
     */
    private final int detailRequestCode = 1;
    private final String detailMethod = "getServiceOrderDetail";

    private final int cancelRequestCode = 2;
    private final String cancelMethod = "cancelLiveServiceOrder";//取消订单接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there looks up views
        // in this layout.
        this.setContentView(R.layout.liveservice_cancel_order_apply);
        orderId = getIntent().getStringExtra("orderId");

        initViews();
    }

    private void initViews() {
        contactsEdit = (EditText) findViewById(R.id.liveservice_cancel_ed_contacts);
        telephoneEdit = (EditText) findViewById(R.id.liveservice_cancel_ed_telephone);
        numberText = (TextView) findViewById(R.id.liveservice_cancel_tv_number);
        orderNumberText = (TextView) findViewById(R.id.liveservice_cancel_tv_ordernumber);
        priceText = (TextView) findViewById(R.id.liveservice_cancel_tv_price);
        timeText = (TextView) findViewById(R.id.liveservice_cancel_tv_time);
        specText = (TextView) findViewById(R.id.liveservice_cancel_tv_specifications);
        logoImage = (RemoteImageView) findViewById(R.id.liveservice_cancel_img_logo);
        payStateText = (TextView) findViewById(R.id.liveservice_cancel_tv_pay_state);
        reasonText = (TextView) findViewById(R.id.liveservice_cancel_why);
        rootLayout = (RelativeLayout) findViewById(R.id.liveservice_cancel_rootview);
        serviceNameText = (TextView) findViewById(R.id.liveservice_cancel_tv_servicename);
        nextImage = (ImageView) findViewById(R.id.liveservice_cancel_img_next);
        orderSureLayout = (RelativeLayout) findViewById(R.id.liveservice_cancel_order_rel_sure);
        freeText = (TextView) findViewById(R.id.liveservice_cancel_detail_tv_free);

        loadingDialog = this.createLoadingDialog(R.string.loaddata);
        // Built before loadOrderDetail runs at the end of this method, because the request takes
        // resultHandler as its reply target; created in onCreate, the no-argument Handler binds to
        // the main looper, so handleMessage can touch views.
        resultHandler = new ResultHandler();
        topMenuLayout = (RelativeLayout) findViewById(R.id.liveservice_cancel_topmenu);
        refundText = (TextView) findViewById(R.id.liveservice_cancel_refunnd);
        orderSureText = (TextView) findViewById(R.id.liveservice_cancel_order_sure);
        backButton = (Button) findViewById(R.id.liveservice_cancel_btn_back);
        refundPriceLayout = (LinearLayout) findViewById(R.id.liveservice_cancel_ll_refundprice);
        // The top bar, the confirm bar and the pay-state text take the shared
        // PERSIONCENTER_TOP_COLOR, the same colour later used for the popup and the selected
        // reason.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, orderSureLayout);
        FunctionPublic.setTextColor(payStateText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
        // Looked up before the request starts, so the reply handler can show the error panel or
        // hide the progress.
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        // Nothing in onClick reads orderDetail, so the buttons attached below respond while the
        // detail is still loading.
        loadOrderDetail(detailRequestCode);

        orderSureText.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 加载详情
     */
    private void loadOrderDetail(int requestCode) {
        // Payload keys are appId, memberId from the logged-in user via getInfo(), and orderId;
        // map2Json turns the map into the JSON string handed to WebServicePool.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "APP_ID_PLACEHOLDER");
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);

        // Both requests use the same constructor shape: request code, reply handler, "json"
        // format, payload, a fixed string, the base YYGYContants.LIVESERVICE_BASE and the method
        // name. Only the code and the method differ from cancelOrder.
        WebServicePool wsp = new WebServicePool(requestCode, resultHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, detailMethod);
        // doRequest receives the pool object itself; the result comes back later through
        // resultHandler, not as a return value.
        wsp.doRequest(wsp);
    }

    /**
     * 取消预约
     */
    private void cancelOrder(int requestCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "APP_ID_PLACEHOLDER");
        map.put("memberId", getInfo().getUserId());
        map.put("orderId", orderId);
        // The reason is sent as the chosen row's fixed text, not as an index. The contact fields
        // are trimmed exactly as onClick trimmed them when checking, so the checked values and the
        // sent values agree.
        map.put("refundReason", refundReason);
        map.put("contactPerson", contactsEdit.getText().toString().trim());
        map.put("contactPhone", telephoneEdit.getText().toString().trim());

        WebServicePool wsp = new WebServicePool(requestCode, resultHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, cancelMethod);
        wsp.doRequest(wsp);
    }

    /**
     * 数据加载后，绑定到UI
     */
    private void bindOrderDetail() {
        if (orderDetail != null) {
            logoImage.setImageUrl(orderDetail.getServicePicUrl());
            // A reserverNum of 2 shows as "x2". The "" + concatenations turn non-string values
            // into text, so a null value shows as "null".
            numberText.setText("x" + orderDetail.getReserverNum());
            orderNumberText.setText("" + orderDetail.getOrderNum());
            priceText.setText(YYGYContants.moneyFlag + orderDetail.getTotalPrice());
            serviceNameText.setText("" + orderDetail.getServeName());
            specText.setText("规格详情：" + orderDetail.getRegular());
            // Both the refund amount and its cap come from totalPrice. A total of 88 reads as
            // moneyFlag+"88(最多可退"+moneyFlag+"88)", so the whole price is offered back.
            refundText.setText(YYGYContants.moneyFlag + orderDetail.getTotalPrice() + "(最多可退" + YYGYContants.moneyFlag + orderDetail.getTotalPrice() + ")");
            // Status codes "-1" to "4" map to unpaid, paid, awaiting service, in service,
            // completed and cancelled; any other value leaves payStateText with the text it
            // already had.
            if ("-1".equals(orderDetail.getStatus())) {
                payStateText.setText("未付款");
            } else if ("0".equals(orderDetail.getStatus())) {
                payStateText.setText("已付款");
            } else if ("1".equals(orderDetail.getStatus())) {
                payStateText.setText("待服务");
            } else if ("2".equals(orderDetail.getStatus())) {
                payStateText.setText("服务中");
            } else if ("3".equals(orderDetail.getStatus())) {
                payStateText.setText("已完成");
            } else if ("4".equals(orderDetail.getStatus())) {
                payStateText.setText("已取消");
            }

            // serviceTime is read as starting with a yyyy-MM-dd date; only those first 10
            // characters are parsed, to find the weekday.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(orderDetail.getServiceTime().substring(0, 10));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The shown text is the 10-character date, the weekday from DateUtil in brackets, two
            // spaces, then everything from index 10 to the end, so whatever follows the date is
            // kept as it is.
            timeText.setText("预约时间：" + orderDetail.getServiceTime().substring(0, 10) + "(" + DateUtil.getWeekOfDate(date) + ")" + "  " + orderDetail.getServiceTime().substring(10, orderDetail.getServiceTime().length()));
        }
        // An order that parsed to no object shows the refund row, as any pay type other than "3".
        if (orderDetail != null && "3".equals(orderDetail.getOnlinePayType())) {
            // Pay type "3" hides the refund amount row and shows freeText instead. The cast
            // requires freeText's background to be a GradientDrawable, whose 1 px stroke and the
            // text are set to the theme colour.
            freeText.setVisibility(View.VISIBLE);
            ((GradientDrawable) freeText.getBackground()).setStroke(1, FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
            FunctionPublic.setTextColor(freeText, HQCHApplication.PERSIONCENTER_TOP_COLOR);
            refundPriceLayout.setVisibility(View.GONE);
        } else {
            freeText.setVisibility(View.GONE);
            refundPriceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示取消原因选择弹窗
     */
    private void showReasonPopup() {
        // The popup and its views are built only on the first call and then kept. Until then
        // reasonText1 to reasonText4 are null; resetReasonColors runs only from reason-row clicks,
        // which can happen only after this block has built them.
        if (reasonPopup == null) {
            View pview = LayoutInflater.from(this).inflate(R.layout.liveservice_cancel_reason, null);
            reasonPopup = new PopupWindow(pview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            reasonPopup.setContentView(pview);
            reasonView = pview.findViewById(R.id.liveservice_cancel_reason_view);
            reasonSureText = (TextView) pview.findViewById(R.id.liveservice_cancel_reason_sure);
            reasonText1 = (TextView) pview.findViewById(R.id.liveservice_cancel_reason_reson1);
            reasonText2 = (TextView) pview.findViewById(R.id.liveservice_cancel_reason_reson2);
            reasonText3 = (TextView) pview.findViewById(R.id.liveservice_cancel_reason_reson3);
            reasonText4 = (TextView) pview.findViewById(R.id.liveservice_cancel_reason_reson4);
            reasonCloseLayout = (LinearLayout) pview.findViewById(R.id.liveservice_cancel_reason_ll_close);

            FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, reasonCloseLayout);
            FunctionPublic.setTextColor(reasonSureText, HQCHApplication.PERSIONCENTER_TOP_COLOR);

            reasonText1.setOnClickListener(this);
            reasonText2.setOnClickListener(this);
            reasonText3.setOnClickListener(this);
            reasonText4.setOnClickListener(this);
            // All seven popup views share this activity's onClick. The background and close bar
            // dismiss, a reason row selects and dismisses, and the confirm text first checks that
            // a reason was chosen.
            reasonView.setOnClickListener(this);
            reasonSureText.setOnClickListener(this);
            reasonCloseLayout.setOnClickListener(this);
            // The popup is anchored to the bottom of rootLayout. Its size is
            // MATCH_PARENT in both directions, and it is focusable so that it takes touches.
            reasonPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else {
            // Later calls reuse the same popup, so the last chosen reason keeps its highlight
            // colour between openings.
            reasonPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 将退款原因的颜色归位
     */
    private void resetReasonColors() {
        // Puts all four rows back to the fixed colour "666666" before the caller highlights the
        // row just tapped, so only one row is coloured after a selection.
        FunctionPublic.setTextColor(reasonText1, "666666");
        FunctionPublic.setTextColor(reasonText2, "666666");
        FunctionPublic.setTextColor(reasonText3, "666666");
        FunctionPublic.setTextColor(reasonText4, "666666");
    }

    @Override
    public void onClick(View v) {
        // Page controls and popup controls are both routed through this one switch by view id.
        switch (v.getId()) {
            case R.id.liveservice_cancel_btn_back://返回按钮
                finish();
                break;
            // The arrow and the reason text both open the same popup.
            case R.id.liveservice_cancel_img_next://展开按钮
                showReasonPopup();
                break;
            case R.id.liveservice_cancel_why://点击退款原因
                showReasonPopup();
                break;
            case R.id.liveservice_cancel_order_sure://确认按钮
                // Checks run in this order and stop at the first failure with a toast: reason,
                // contact name, phone present, then phone format. Only when all of them pass is
                // the cancel request sent.
                if (StringUtil.isNull(refundReason)) {
                    initToast("请选择退款原因");
                    return;
                }
                if (StringUtil.isNull(contactsEdit.getText().toString().trim())) {
                    initToast("请填写联系人");
                    return;
                }
                if (StringUtil.isNull(telephoneEdit.getText().toString().trim())) {
                    initToast("请填写联系电话");
                    return;
                }
                // matches() requires the whole trimmed text to be 11 digits starting with 1.
                // "12345678901" passes, while "1234567890" (10 digits), "+8612345678901" or a
                // number with inner spaces or dashes fails.
                Pattern pattern = Pattern.compile("1[0-9]{10}");//设置正则表达式
                if (!pattern.matcher(telephoneEdit.getText().toString().trim()).matches()) {
                    initToast("手机号码格式有误");
                    return;
                }
                // The screen stays open until the reply arrives; ResultHandler closes it on
                // success.
                cancelOrder(cancelRequestCode);
                break;
            // Tapping the popup's background closes it without changing refundReason.
            case R.id.liveservice_cancel_reason_view:
                reasonPopup.dismiss();
                break;
            case R.id.liveservice_cancel_reason_ll_close:
                reasonPopup.dismiss();
                break;
            case R.id.liveservice_cancel_reason_close:
                reasonPopup.dismiss();
                break;
            case R.id.liveservice_cancel_reason_reson1:
                // Each reason row stores its fixed text, recolours only itself in the theme
                // colour, copies the text into the page's reason field and closes the popup, so no
                // separate confirm tap is needed.
                refundReason = "不符合预期";
                resetReasonColors();
                FunctionPublic.setTextColor(reasonText1, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                reasonText.setText(refundReason);
                reasonPopup.dismiss();
                break;
            case R.id.liveservice_cancel_reason_reson2:
                refundReason = "临时有事取消预约";
                resetReasonColors();
                FunctionPublic.setTextColor(reasonText2, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                reasonText.setText(refundReason);
                reasonPopup.dismiss();
                break;
            case R.id.liveservice_cancel_reason_reson3:
                refundReason = "已预约其他商家";
                resetReasonColors();
                FunctionPublic.setTextColor(reasonText3, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                reasonText.setText(refundReason);
                reasonPopup.dismiss();
                break;
            case R.id.liveservice_cancel_reason_reson4:
                refundReason = "其他原因";
                resetReasonColors();
                FunctionPublic.setTextColor(reasonText4, HQCHApplication.PERSIONCENTER_TOP_COLOR);
                reasonText.setText(refundReason);
                reasonPopup.dismiss();
                break;
            // The popup's confirm does not pick a reason. With none chosen it shows a toast and
            // leaves the popup open; otherwise it shows the stored reason again and closes.
            case R.id.liveservice_cancel_reason_sure://点击确认取消原因
                if (StringUtil.isNull(refundReason)) {
                    initToast("请选择退款原因");
                    return;
                }
                reasonText.setText(refundReason);
                reasonPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 处理返回结果
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both replies carry their raw text under the "soresult" key of the message bundle;
            // the text may be the NO_DATA or WEB_ERROR marker instead of a payload.
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case detailRequestCode://获取详情
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {//返回的数据异常
                        // The detail reply counts as failed when it is one of those markers or
                        // YYGYContants.checkResult rejects it. The reload callback shows the
                        // loading state again and repeats the request with the same code, so each
                        // retry comes back through this branch.
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255");
                                loadOrderDetail(detailRequestCode);
                            }
                        });
                    } else {
                        loadProgress.hidden();
                        // The JSON reply becomes orderDetail before binding. If parsing yields
                        // null, bindOrderDetail fills nothing and only shows the refund row.
                        orderDetail = JsonParserUtil.parseJson2Vo(result, LiveServiceOrderDetailVo.class);
                        bindOrderDetail();
                    }
                    break;

                case cancelRequestCode://取消订单预约
                    // BaseAct's checkResult receives the failure and success texts, and the screen
                    // finishes only when it returns true. After a rejected cancel the user stays
                    // on the filled-in form and can press confirm again.
                    if (checkResult(result, "取消预约失败", "取消预约成功")) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
