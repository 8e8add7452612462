/*
 * Runs the confirmation screen for booking a service: it fetches order details for the service,
 * standard and shop passed in the intent, lets the user pick an address, a date and time slot from
 * a two-level picker, and a count, then submits the order. All three server calls go through
 * WebServicePool with a request code and hand their replies to ResultHandler, which switches on
 * that code. The detail reply fills the views and supplies the time list the picker reads. A
 * successful submit reply either opens the payment screen or, for a free order, first sends a
 * free-reserve request with the new order id. The chosen slot and count are shared between the
 * click handler and the picker callback, and a time must be picked before the count can rise or an
 * order can be submitted.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseSubTemplateVo;
import cn.cyrenia.mcd.vo.reserve.liveService.DetailTimesVo;
import cn.cyrenia.mcd.vo.reserve.liveService.ServiceTimesVo;
import cn.cyrenia.mcd.vo.reserve.liveService.getSubmitOrderDetailInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.picker.listener.OnMoreItemPickListener;
import cn.cyrenia.mcd.widget.picker.view.LinkagePicker;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务预约订单提交
 *
 */
public class LiveserviceReservationsSure extends BaseAct implements OnClickListener {

    /**
     * Hidden at start; ResultHandler switches it to an error view with a reload option when the
     * detail request fails.
     */
    private LoadDataProgress loadProgress;
    private RelativeLayout topMenuLayout;
    private View separatorView; //分界线
    private LinearLayout lineLayout;
    private Button backButton;
    private EditText remarksEdit; //备注编辑框
    private Button submitButton; //提交按钮

    /**
     * Set only in the free branch of a successful submit; the free-reserve reply handler reads the
     * id from here, not from its own reply.
     */
    private String orderId;

    private RemoteImageView logoImage; //服务logo
    private TextView nameText; //服务名称
    private TextView introduceText; //简介
    private TextView priceText; //单价
    private TextView moneyText; //总金额
    private ImageView reduceImage; //减号
    private ImageView addImage; //加号
    private TextView numberText; //预约份数
    private TextView phoneText; //联系人
    private TextView locationText; //地址
    private TextView timeText; //时间选择
    private TextView timeShowText; //服务时间:

    private ImageView nextImage; //箭头
    private TextView moneyFlagText; //使用货币符号

    private Handler requestHandler;
    private Dialog loadingDialog;

    private String serviceId; //服务id

    private String shopId; //商家id

    private String standardId; //服务标准id

    /**
     * A value of "1" keeps the address line visible and labels the introduction as an on-site
     * service; any other value hides that line. It is sent as serviceManner in both the detail and
     * submit requests.
     */
    private String serviceType; //服务方式

    private LinearLayout addressLayout; //地址框

    private TextView addressText;

    private TextView noticeText; //预约须知

    //提交订单
    private String contactPerson; //服务联系人
    private String contactPhone; //联系电话
    private String serviceLocation; //服务位置
    private String serviceAddress; //服务地址

    private final String getSubmitOrderDetailMethod = "getSubmitOrderDetail"; //预约订单提交信息接口
    private final String submitOrderMethod = "submitServiceOrder"; //预约订单提交
    private final String freeReserveOrderMethod = "freeReserveOrder"; //免费提交预约专用
    /**
     * Request codes come back as msg.what, and ResultHandler switches on them; each request method
     * passes in the code its reply should be handled under.
     */
    private final int freeReserveCode = 1;
    private final int detailCode = 2;
    private final int submitCode = 3;

    /**
     * Lower bound used when the count is clamped after a new slot is picked, so a slot with a
     * limit of 0 still leaves a count of 1.
     */
    private int initialNum = 1; //预约基础数量
    private int reserveNum = 1; //预约数量，默认一份

    /**
     * Null until a detail reply parses; the add button and the time picker only reach it after the
     * time list has been filled from it.
     */
    private getSubmitOrderDetailInfoVo detailInfo; //预约单信息(总)

    /**
     * Replaced by detailInfo.getServiceTimes() on a good detail reply, which may be null; the time
     * click checks for both null and empty.
     */
    private ArrayList<ServiceTimesVo> serviceTimesList = new ArrayList<ServiceTimesVo>();//服务时间列表

    private ArrayList<DetailTimesVo> detailTimesList = new ArrayList<DetailTimesVo>();

    //创建服务时间列表
    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    // 模版vo集合
    private ArrayList<InfoReleaseSubTemplateVo> templateList = new ArrayList<InfoReleaseSubTemplateVo>();

    /**
     * Picker labels, cleared and refilled each time the provider is asked for a column.
     */
    private ArrayList<String> dateItems = new ArrayList<String>();
    private ArrayList<String> timeItems = new ArrayList<String>();
    // 选择器各行对应的serviceTimesList下标、getDetailTimes()下标
    private ArrayList<Integer> dateIndexes = new ArrayList<Integer>();
    private ArrayList<Integer> timeIndexes = new ArrayList<Integer>();

    /**
     * selectedDate, startTime and endTime are set together, only when a slot that is not full is
     * picked.
     */
    private String selectedDate;
    private String price; //价格
    private String isFree; //是否免费
    /**
     * Scratch label for the slot row being built in provideSecondData.
     */
    private String timeStatus;
    private String regularStr; //规格参数

    private String startTime;
    private String endTime;

    /**
     * Stays 0 until a slot is picked, so the add button refuses any increase before that; it is
     * then taken from the slot's service sum.
     */
    private int maxNum = 0; //最大可预约数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_reservations_sure);
        HQCHApplication.addActivity(this);

        // All seven values come from the launching intent; price and isFree drive only the display
        // and the choice between the free and paid submit paths.
        Bundle bundleData = this.getIntent().getExtras();
        serviceId = bundleData.getString("serviceId");
        shopId = bundleData.getString("shopId");
        standardId = bundleData.getString("standardId");
        serviceType = bundleData.getString("serviceType");
        regularStr = bundleData.getString("regularStr");
        isFree = bundleData.getString("isFree");
        price = bundleData.getString("price");

        // initViews also starts the detail request, so the screen fills in once that reply
        // arrives.
        initViews();
    }

    //回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address screen opened from onClick uses request code 1, and only its result
        // code 4 is applied; any other result leaves the address and contact fields as they were.
        if (requestCode == 1 && resultCode == 4) {
            serviceAddress = data.getStringExtra("data");
            serviceAddress = data.getStringExtra("baiduAddress");
            contactPerson = data.getStringExtra("contactPerson");
            contactPhone = data.getStringExtra("contactPhone");
            serviceLocation = data.getStringExtra("location");
            locationText.setText(serviceAddress);
            // Person and phone are joined with no separator in one label.
            phoneText.setText(contactPerson + contactPhone);
            // Swaps the empty-address prompt for the filled address block.
            addressText.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        loadProgress = (LoadDataProgress) findViewById(R.id.liveservicereservations_sure_loaddata);
        topMenuLayout = (RelativeLayout) findViewById(R.id.liveservicereservations_sure_topmenu);
        separatorView = findViewById(R.id.liveservicereservations_sure_view);
        lineLayout = (LinearLayout) findViewById(R.id.liveservicereservations_sure_line);
        backButton = (Button) findViewById(R.id.liveservicereservations_sure_btn_back);
        logoImage = (RemoteImageView) findViewById(R.id.liveservicereservations_sure_logo);
        nameText = (TextView) findViewById(R.id.liveservicereservations_sure_name);
        introduceText = (TextView) findViewById(R.id.liveservicereservations_sure_introduce);
        priceText = (TextView) findViewById(R.id.liveservicereservations_sure_price);
        reduceImage = (ImageView) findViewById(R.id.liveservicereservations_sure_number_reduce);
        addImage = (ImageView) findViewById(R.id.liveservicereservations_sure_number_add);
        numberText = (TextView) findViewById(R.id.liveservicereservations_sure_number);
        nextImage = (ImageView) findViewById(R.id.liveservicereservations_sure_next);
        remarksEdit = (EditText) findViewById(R.id.liveservicereservations_sure_edit_remarks);
        submitButton = (Button) findViewById(R.id.liveservicereservations_sure_submit);
        moneyText = (TextView) findViewById(R.id.liveservicereservations_sure_money);

        phoneText = (TextView) findViewById(R.id.liveservicereservations_sure_phone);
        locationText = (TextView) findViewById(R.id.liveservicereservations_sure_location);
        timeText = (TextView) findViewById(R.id.liveservicereservations_sure_time);
        timeShowText = (TextView) findViewById(R.id.liveservicereservations_sure_time_show);
        loadingDialog = createLoadingDialog(R.string.loaddata); //loaddata
        addressText = (TextView) findViewById(R.id.liveservicereservations_sure_tv_address); //选择地址

        addressLayout = (LinearLayout) findViewById(R.id.liveservicereservations_sure_ll_addressroot);
        noticeText = (TextView) findViewById(R.id.liveservicereservations_sure_tv_notice);
        moneyFlagText = (TextView) findViewById(R.id.liveservicereservations_sure_tv_moneyflag);
        moneyFlagText.setText(YYGYContants.moneyFlag + "");
        View view_addressText = findViewById(R.id.liveservicereservations_sure_view_address);
        view_addressText.setOnClickListener(this);

        loadProgress.hidden();
        // The handler must exist before requestOrderDetail runs, because the request is given it
        // as the target for its reply.
        requestHandler = new ResultHandler();
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, submitButton);
        requestOrderDetail(detailCode);

        // Any service type other than "1" hides the address line and its separator.
        if (!"1".equals(serviceType)) {
            lineLayout.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);
        }
        // Every listener routes to onClick, which tells the views apart by id.
        addressLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addressText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        addImage.setOnClickListener(this);
        reduceImage.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    /**
     * The only guard is that a date and start time have been chosen; count, address, contact and
     * remark go out as currently held. The reply is handled under requestId, which is submitCode
     * from the submit button.
     */
    protected void submitOrder(int requestId) {
        if (StringUtil.isNull(startTime) || StringUtil.isNull(selectedDate)) {
            initToast("请先选择服务时间");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appId", "YOUR_APP_ID");
            params.put("memberId", getInfo().getUserId());
            params.put("serviceId", serviceId);
            params.put("standardId", standardId);
            params.put("reserveNum", reserveNum + "");
            params.put("serviceManner", serviceType);
            params.put("serviceLocation", serviceLocation); //serviceLocation 服务位置
            params.put("serviceAddress", serviceAddress); //serviceAddress   服务地址
            // Start and end are each built as the slot's date, one space, then the slot's start or
            // end time as the server sent them.
            params.put("startTime", selectedDate + " " + startTime);
            params.put("endTime", selectedDate + " " + endTime);
            params.put("contactPerson", contactPerson);
            params.put("contactPhone", contactPhone);
            params.put("remark", remarksEdit.getText().toString().trim());
            params.put("shopId", shopId);
            // Same request shape as the other two calls; only the parameters and the method name
            // differ.
            WebServicePool webServicePool = new WebServicePool(requestId, requestHandler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, submitOrderMethod);
            webServicePool.doRequest(webServicePool);
        }
    }

    //免费订单特用，提交后立即支付
    private void requestFreeReserve(int requestId, String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", getInfo().getUserId());
        params.put("orderId", orderId);
        WebServicePool webServicePool = new WebServicePool(requestId, requestHandler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, freeReserveOrderMethod);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Also called again from the reload callback when an earlier detail request failed.
     */
    private void requestOrderDetail(int requestId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", "YOUR_APP_ID");
        params.put("memberId", getInfo().getUserId());
        params.put("serviceId", serviceId);
        params.put("standardId", standardId);
        params.put("shopId", shopId);
        params.put("serviceManner", serviceType);

        WebServicePool webServicePool = new WebServicePool(requestId, requestHandler, "json", map2Json(params), "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, getSubmitOrderDetailMethod);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Runs once per good detail reply and needs detailInfo to be non-null.
     */
    private void fillViews() {
        logoImage.setImageUrl(detailInfo.getPicUrl());
        nameText.setText(detailInfo.getName());
        // The introduction is left untouched when no specification text was passed in.
        if (StringUtil.isNotNull(regularStr)) {
            if ("1".equals(serviceType)) { //上门服务
                introduceText.setText("规格详情：" + regularStr + ",上门服务");
            } else { //到店服务
                introduceText.setText("规格详情：" + regularStr + ",到店服务");
            }
        }
        if (StringUtil.isNotNull(detailInfo.getNotice())) {
            noticeText.setText("" + detailInfo.getNotice());
        }

        // Price comes from the intent, not the detail reply; moneyText is set only here, to that
        // price, or "0" when isFree is "2".
        priceText.setText(YYGYContants.moneyFlag + price);
        moneyText.setText(price + "");
        if ("2".equals(isFree)) {
            moneyText.setText("0");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Each branch below matches a view id that initViews registered.
            case R.id.liveservicereservations_sure_btn_back: //退出界面
                this.finish();
                break;

            // Four separate views open the same address screen under request code 1, which
            // onActivityResult matches.
            case R.id.liveservicereservations_sure_view_address: //我的地址
            case R.id.liveservicereservations_sure_ll_addressroot: //我的地址
            case R.id.liveservicereservations_sure_tv_address: //我的地址
            case R.id.liveservicereservations_sure_next: { //我的地址
                intent = new Intent(this, LiveServiceMyAddress.class);
                startActivityForResult(intent, 1);
            }
            break;

            // Three checks run in order: a time must be chosen, the count must be below maxNum,
            // and the detail's limit count must not be "0". For example, with maxNum 3 and a count
            // of 3 the second check stops it, and a limit count of "0" blocks any rise even below
            // the maximum.
            case R.id.liveservicereservations_sure_number_add: //添加预约数量
            {
                if (StringUtil.isNull(startTime) || StringUtil.isNull(selectedDate)) {
                    initToast("请先选择服务时间");
                } else {
                    if (reserveNum >= maxNum) {
                        initToast("超过最大可预约数量");
                    } else {
                        if ("0".equals(detailInfo.getLimitCount())) {
                            initToast("该服务不支持单次预约多个");
                        } else {
                            reserveNum += 1;
                            numberText.setText(reserveNum + "");
                        }
                    }
                }

            }
            break;
            case R.id.liveservicereservations_sure_number_reduce: //减少预约数量
                // The count never goes below 1. Lowering it does not touch maxNum; picking a
                // time brings a count above the new slot's limit down to it.
                if (reserveNum <= 1) {
                    initToast("数量不能小于1");
                } else {
                    reserveNum -= 1;
                    numberText.setText(reserveNum + "");
                }
                break;

            case R.id.liveservicereservations_sure_submit: //提交订单
                // Submitting with no time chosen only shows a toast.
                submitOrder(submitCode);
                break;

            // The picker is built only when the time list holds entries; otherwise a toast is
            // shown.
            case R.id.liveservicereservations_sure_time: //选择服务时间
                if (serviceTimesList != null && serviceTimesList.size() > 0) {
                    LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {

                        @Override
                        public List<String> provideFirstData() {
                            // Each date is parsed as "yy-MM-dd" and shown as month and day plus
                            // the weekday. For example, if entry 0 has a null date and entry 1
                            // parses, row 0 maps to index 1.
                            dateItems.clear();
                            dateIndexes.clear();
                            for (int i = 0; i < serviceTimesList.size(); i++) {
                                if (serviceTimesList.get(i).getDate() != null) {
                                    try {
                                        Date date = FunctionPublic.StringToDate(serviceTimesList.get(i).getDate(), "yy-MM-dd");
                                        String dayText = FunctionPublic.DateToString(date, "MM月dd日");
                                        dateItems.add(dayText + "\t " + serviceTimesList.get(i).getWeekDay());
                                        dateIndexes.add(i);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return dateItems;
                        }

                        @Override
                        public List<String> provideSecondData(int firstIndex) {
                            timeItems.clear();
                            timeIndexes.clear();
                            // provideFirstData skips entries with a null date or an unparsable
                            // date, so the picker row firstIndex is turned into its list index.
                            if (firstIndex >= dateIndexes.size()) {
                                return timeItems;
                            }
                            firstIndex = dateIndexes.get(firstIndex);
                            // A status of "1" labels the slot as open; any other status labels it
                            // as full.
                            for (int h = 0; h < serviceTimesList.get(firstIndex).getDetailTimes().size(); h++) {
                                if ("1".equals(serviceTimesList.get(firstIndex).getDetailTimes().get(h).getStatus())) {
                                    timeStatus = "(可预约)";
                                } else {
                                    timeStatus = "(已满)";
                                }
                                // Slots with an empty start time get no row; timeIndexes keeps the
                                // index in getDetailTimes() of each row.
                                if (StringUtil.isNotNull(serviceTimesList.get(firstIndex).getDetailTimes().get(h).getStartTime())) {
                                    timeIndexes.add(h);
                                    // A time interval of "-1" labels every slot as all-day;
                                    // otherwise the first five characters of the start time are
                                    // shown, so "09:00:00" becomes "09:00(可预约)", and start times
                                    // shorter than five characters would throw.
                                    if ("-1".equals(detailInfo.getTimeInterval())) {
                                        timeItems.add("全天" + timeStatus);
                                    } else {
                                        timeItems.add(serviceTimesList.get(firstIndex).getDetailTimes().get(h).getStartTime().substring(0, 5) + timeStatus);
                                    }
                                }
                            }
                            return timeItems;
                        }

                        @Override
                        public List<String> provideThirdData(int firstIndex, int secondIndex) {
                            // No third column is used; isOnlyTwo keeps the picker to date and
                            // time.
                            return null;
                        }

                        //限制 只选择日期和小时 （两级联动）
                        @Override
                        public boolean isOnlyTwo() {
                            return true;
                        }
                    };
                    LinkagePicker picker = new LinkagePicker(this, provider);
                    // The picker loops and opens on the first date and the first time row.
                    picker.setCanLoop(true);
                    picker.setSelectedIndex(0, 0);
                    picker.setOnMoreItemPickListener(new OnMoreItemPickListener() {

                        @Override
                        public void onItemPicked(Object currentFirst, Object currentSecond, Object currentThird) {
                            // The callback passes row positions as Objects, which are cast to
                            // Integer here.
                            applyPickedTime((Integer) currentFirst, (Integer) currentSecond, (Integer) currentThird);
                        }

                        // Turns the picked rows into the chosen date, start, end and maximum
                        // count, or leaves all of them unchanged when the pick is empty or full.
                        public void applyPickedTime(Integer dateIndex, Integer slotIndex, Integer thirdIndex) {
                            // The picked rows are turned into list indexes; an empty row picks
                            // nothing.
                            if (slotIndex >= timeIndexes.size()) {
                                return;
                            }
                            dateIndex = dateIndexes.get(dateIndex);
                            slotIndex = timeIndexes.get(slotIndex);
                            // A full slot only shows a toast and is not selected.
                            if ("0".equals(serviceTimesList.get(dateIndex).getDetailTimes().get(slotIndex).getStatus())) {
                                initToast("预约已满");
                                return;
                            }
                            // The label shows the raw date string and the full start time, not the
                            // shortened picker label.
                            timeText.setText(serviceTimesList.get(dateIndex).getDate() + " " + serviceTimesList.get(dateIndex).getDetailTimes().get(slotIndex).getStartTime());
                            selectedDate = serviceTimesList.get(dateIndex).getDate();
                            startTime = serviceTimesList.get(dateIndex).getDetailTimes().get(slotIndex).getStartTime();
                            endTime = serviceTimesList.get(dateIndex).getDetailTimes().get(slotIndex).getEndTime();
                            // The grey colour marks that a time has been chosen.
                            FunctionPublic.setTextColor(timeText, "666666");
                            // The slot's service sum becomes the new limit for the add button.
                            maxNum = FunctionPublic.str2int(serviceTimesList.get(dateIndex).getDetailTimes().get(slotIndex).getServiceSum());
                            // A count above the new slot's limit comes down to it.
                            if (reserveNum > maxNum) {
                                // For example, a count of 4 and a new limit of 2 gives 2, while a
                                // limit of 0 gives 1 through initialNum.
                                reserveNum = Math.max(maxNum, initialNum);
                                numberText.setText(reserveNum + "");
                            }
                        }
                    });
                    picker.show();
                } else {
                    initToast("没有可预约时间");
                }

                break;
            default:
                break;
        }
    }

    /********************************************** 内部类***********************************************/
    class ResultHandler extends Handler {
        /**
         * Each reply carries its text under the "soresult" key, and msg.what holds the request
         * code the call was started with.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case detailCode: //预约单信息(总)
                    // A missing reply, a network error or a failed result check shows the error
                    // view; its reload shows the loader and repeats the detail request, whose
                    // reply comes back here.
                    if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255"); //loaddata
                                requestOrderDetail(detailCode);
                            }
                        });
                    } else {
                        // The result may parse to null; the views are then left as they are,
                        // since fillViews dereferences detailInfo.
                        detailInfo = JsonParserUtil.parseJson2Vo(result, getSubmitOrderDetailInfoVo.class);
                        if (detailInfo != null) {
                            serviceTimesList = detailInfo.getServiceTimes();
                            fillViews();
                        }
                    }
                    break;
                case submitCode: //提交预约单，调用接口
                    // Stays "" when the reply cannot be parsed or has no orderId; success is
                    // decided separately by checkResult below.
                    String orderCode = ""; //服务端生成的订单号
                    try {
                        JSONObject temp = new JSONObject(result);
                        orderCode = temp.getString("orderId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (checkResult(result, "提交订单失败", "提交订单成功")) { //提交订单成功
                        // A free order needs a second call before payment, so the id is kept for
                        // the free-reserve reply.
                        if ("2".equals(isFree)) {
                            // 记下订单号，免费下单成功后跳转支付页使用
                            orderId = orderCode;
                            requestFreeReserve(freeReserveCode, orderCode);
                        } else {
                            // Paid orders go straight to payment with isFree "0", and this screen
                            // closes.
                            Intent itSureReserve = new Intent(LiveserviceReservationsSure.this, LiveServiceOnlinePayment.class);
                            itSureReserve.putExtra("orderId", orderCode);
                            itSureReserve.putExtra("isFree", "0");
                            LiveserviceReservationsSure.this.startActivity(itSureReserve);
                            LiveserviceReservationsSure.this.finish();
                        }
                    }

                    break;
                case freeReserveCode: //免费提交订单
                    // After the free order is placed, payment opens with the stored id and isFree
                    // "1", and this screen closes.
                    if (checkResult(result, "下单失败", "下单成功")) {
                        Intent itSureReserve = new Intent(LiveserviceReservationsSure.this, LiveServiceOnlinePayment.class);
                        itSureReserve.putExtra("orderId", orderId);
                        itSureReserve.putExtra("isFree", "1");
                        LiveserviceReservationsSure.this.startActivity(itSureReserve);
                        LiveserviceReservationsSure.this.finish();
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
