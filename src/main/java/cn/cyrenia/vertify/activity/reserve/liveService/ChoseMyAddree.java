/*
 * Lets the user pick a place and returns it to the caller as "location" and "name" extras with
 * RESULT_OK. Candidates come from four routes: the member's saved addresses fetched from the
 * service, points of interest near the current position found by reverse geocoding with the Baidu
 * GeoCoder, the current position itself, and a keyword search run in LiveserviceSearchAddressList
 * whose result is forwarded unchanged. Server replies reach the inner AddressHandler, which parses
 * them and rebuilds the saved-address list. The city chosen in BuySelProvience only changes the
 * province and city used for keyword search.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.liveService.MyAddressListInfroVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuySelProvience;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.MyAddressAdapter;
import cn.cyrenia.vertify.activity.reserve.liveService.adapter.PoiSearchAdapter;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoseMyAddree extends BaseAct implements View.OnClickListener, OnGetGeoCoderResultListener {
    private RelativeLayout topMenu;
    private TextView addLocationText;
    private PullDownListView addressListView, poiListView;
    private LinearLayout myAddressLayout, searchLayout, expandLayout;
    /**
     * Filled only by the handler after a successful reply, and read by row clicks and both handler
     * helpers. It is never set for a guest, whose saved-address section is hidden.
     */
    private ArrayList<MyAddressListInfroVo>  addressList;
    private Button backButton;
    private Button selectButton;
    private EditText searchEdit;
    private GeoCoder geoCoder;
    private TextView autoLocationText;
    private PoiSearchAdapter poiAdapter;
    /**
     * provinceName and cityName stay empty until a city is picked with request code 2, or until a
     * search falls back to the current location.
     */
    private String provinceName, cityName, name;
    private LoadDataProgress loadProgress;//加载动画
    /**
     * Total of saved addresses as reported by the reply's "count" field, kept as text and
     * converted with FunctionPublic.str2int wherever it is compared.
     */
    private String count;
    private AddressHandler addressHandler;
    private ClientInitInfoHelpler clientInfoHelper;

    /**
     * While false, the saved-address list shows at most five rows. The expand control sets it to
     * true, and nothing here sets it back.
     */
    private boolean showAll = false;
    private MyAddressAdapter addressAdapter; // 我的地址数据源
    /**
     * Serves both as the message code handed to WebServicePool and as the case the handler
     * matches; a reply whose what is not 1 is ignored.
     */
    private final int requestType = 1;

    private final String methodName = "getMyServiceAddressList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.liveservice_address);
        HQCHApplication.addActivity(this);


        initViews();

    }


    private void initViews() {
        searchLayout = (LinearLayout) this.findViewById(R.id.liveservice_address_select_ll_search);
        expandLayout = (LinearLayout) this.findViewById(R.id.liveservice_address_select_ll_expand);
        topMenu = (RelativeLayout) this.findViewById(R.id.liveservice_address_select_rel_topmenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenu);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, searchLayout);

        poiListView = (PullDownListView) findViewById(R.id.address_fragment_down_listview);
        loadProgress = (LoadDataProgress) this.findViewById(R.id.liveservice_cancel_loaddata);
        addressListView = (PullDownListView) findViewById(R.id.address_fragment_top_listview);
        clientInfoHelper = new ClientInitInfoHelpler(this, "YOUR_APP_ID");
        selectButton = (Button) this.findViewById(R.id.livaeservice_btn_address_select);
        backButton = (Button) this.findViewById(R.id.liveservice_address_select_btn_back);
        addLocationText = (TextView) this.findViewById(R.id.liveservice_address_select_tv_addlocation);
        searchEdit = (EditText) this.findViewById(R.id.address_edit_input);
        autoLocationText = (TextView) this.findViewById(R.id.address_auto_location);
        // The city button starts out labelled with the city of the current location.
        selectButton.setText(YYGYContants.LOCATION_DETAIL.getCity());
        myAddressLayout = (LinearLayout) this.findViewById(R.id.address_fragment_top_ll_myaddress);
        addressHandler = new AddressHandler();
        autoLocationText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        addLocationText.setOnClickListener(this);
        expandLayout.setOnClickListener(this);
        // Reverse geocoding starts at once from the stored latitude and longitude. Its answer
        // arrives later in onGetReverseGeoCodeResult, which fills the nearby list.
        LatLng point = new LatLng(YYGYContants.LOCATION_DETAIL.getLatitude(), YYGYContants.LOCATION_DETAIL.getLongitude());
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(point);
        geoCoder.setOnGetGeoCodeResultListener(this);
        geoCoder.reverseGeoCode(op);

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the release of the Enter key, so one press leads to one search
                // rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (!StringUtil.isNull(searchEdit.getText().toString().trim())) {
                        // If no city was chosen from the picker, the search falls back to the
                        // province and city of the current location.
                        if (StringUtil.isNull(provinceName)) {
                            provinceName = YYGYContants.LOCATION_DETAIL.getProvince();
                            cityName = YYGYContants.LOCATION_DETAIL.getCity();
                        }
                        Intent intent = new Intent(ChoseMyAddree.this, LiveserviceSearchAddressList.class);
                        intent.putExtra("provinceName", provinceName);
                        intent.putExtra("cityName", cityName);
                        intent.putExtra("keyword", searchEdit.getText().toString().trim());
                        // Request code 3: onActivityResult forwards a RESULT_OK reply from the
                        // search screen as this activity's own result.
                        startActivityForResult(intent, 3);
                        // Returning true consumes the key event. With an empty keyword, a toast
                        // appears instead and false lets the event pass on.
                        return true;
                    } else {//搜索关键词为空
                        ChoseMyAddree.this.initToast("请输入关键词");
                    }
                }
                return false;
            }
        });


        // Saved addresses are loaded only for a signed-in member. A guest gets the progress hidden
        // and the saved-address section removed, leaving only the nearby list.
        if (StringUtil.isNotNull(getInfo().getUserId())) {
            loadAddresses(this.requestType);
        } else {
            loadProgress.hidden();
            myAddressLayout.setVisibility(View.GONE);
        }
        this.bindItemListeners();

    }


    private void bindItemListeners() {

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,

                                    int position, long id) {
                Intent intent = new Intent();
                // The click position is one past the list index, so position 1 reads element 0 of
                // addressList.
                intent.putExtra("location", addressList.get(position - 1).getLocation());
                intent.putExtra("name", addressList.get(position - 1).getAddressName());
                ChoseMyAddree.this.setResult(Activity.RESULT_OK, intent);
                ChoseMyAddree.this.finish();

            }

        });

        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,

                                    int position, long id) {
                Intent intent = new Intent();
                // The location text is built as "longitude,latitude" from the point of interest,
                // e.g. longitude 116.4 and latitude 39.9 give "116.4,39.9".
                intent.putExtra("location", poiList.get(position - 1).location.longitude + "," + poiList.get(position - 1).location.latitude);
                intent.putExtra("name", poiList.get(position - 1).name);
                ChoseMyAddree.this.setResult(Activity.RESULT_OK, intent);
                ChoseMyAddree.this.finish();

            }

        });

    }

    /**
     * 加载我的地址列表
     */
    private void loadAddresses(int requestType) {
        // The request names the app and the member; the reply comes back on addressHandler with
        // what equal to the requestType passed in.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());

        WebServicePool wsp = new WebServicePool(requestType, this.addressHandler, "json", map2Json(paramsMap),
                "http://ws.service.example", YYGYContants.LIVESERVICE_BASE, methodName);
        wsp.doRequest(wsp);
    }

    /**
     * Replaced by each reverse-geocode result and read by the nearby-list click handler.
     */
    private List<PoiInfo> poiList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveservice_address_select_btn_back:
                finish();
                break;
            case R.id.address_auto_location:
                // Fills the search box with the street, then returns the stored current location
                // as the result straight away.
                searchEdit.setText(YYGYContants.LOCATION_DETAIL.getStreet() + "");
                Intent intent = new Intent();
                intent.putExtra("location", YYGYContants.LOCATION);
                intent.putExtra("name", YYGYContants.LOCATION_DETAIL.getStreet());
                ChoseMyAddree.this.setResult(Activity.RESULT_OK, intent);
                ChoseMyAddree.this.finish();

                break;
            case R.id.livaeservice_btn_address_select:
                Intent cityIntent = new Intent(this, BuySelProvience.class);
                // Request code 2. onActivityResult takes the chosen city only when the picker
                // answers with result code 1, not RESULT_OK.
                cityIntent.putExtra("isSecond", "1");
                startActivityForResult(cityIntent, 2);
                break;
            case R.id.liveservice_address_select_ll_expand:
                // Expanding rebuilds the adapter from the list already loaded; no new request is
                // made.
                showAll = true;
                expandLayout.setVisibility(View.GONE);
                addressHandler.refreshAdapter();
                break;
            case R.id.liveservice_address_select_tv_addlocation:
                if (StringUtil.isNull(getInfo().getUserId())) {
                    // A guest is sent to the login screen without waiting for a result, so nothing
                    // reloads when they come back.
                    startActivity(new Intent(this, YYGYContants.getLoginClass()));
                } else {
                    // Request code 1: a RESULT_OK answer makes onActivityResult show the
                    // saved-address section and reload it.
                    startActivityForResult(new Intent(this, NewAddMyAddress.class), 1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // 如果是 新增加地址 的返回
            myAddressLayout.setVisibility(View.VISIBLE);
            // requestCode is 1 in this branch, the same value the handler matches as requestType,
            // so the reply is processed.
            loadAddresses(requestCode);
        } else if (requestCode == 2 && resultCode == 1) {
            if (data != null) {
                name = data.getStringExtra("name");
                cityName = data.getStringExtra("cityName");
                provinceName = data.getStringExtra("provinceName");
                // The picked city replaces the button label and feeds the next keyword search.
                selectButton.setText(cityName + "");
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // The search screen's intent is passed on as it is, so its extras become this
            // activity's result.
            ChoseMyAddree.this.setResult(Activity.RESULT_OK, data);
            ChoseMyAddree.this.finish();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        poiList = reverseGeoCodeResult.getPoiList();
        if (poiList != null && !"".equals(poiList)) {
            // The adapter is created on the first result; later results only notify the existing
            // one.
            if (poiAdapter == null) {
                poiAdapter = new PoiSearchAdapter(this, poiList);
                poiListView.setAdapter(poiAdapter);
            } else {
                poiAdapter.notifyDataSetChanged();
            }
        }
        // The nearby list's footer is given zero total and zero loaded, whatever the result held.
        poiListView.onFootNodata(0, 0);
    }


    /**
     * Created in initViews during onCreate, so it delivers the service replies on the main thread,
     * where the views can be touched.
     */
    class AddressHandler extends Handler {
        private AddressHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The reply text travels under the "soresult" key of the message bundle.
            String resultStr = bundle.getString("soresult");
            switch (msg.what) {
                case requestType:
                    // A reply counts as good only when it is neither of the NO_DATA and WEB_ERROR
                    // markers and YYGYContants.checkResult accepts it. Anything else shows the
                    // error state with a retry.
                    if (!WebServiceRequest.NO_DATA.equals(resultStr) && !WebServiceRequest.WEB_ERROR.equals(resultStr) && YYGYContants.checkResult(resultStr)) {
                        loadProgress.hidden();
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // If "count" cannot be read, the exception is only logged and count
                            // keeps its earlier value.
                            count = jsonObject.getString("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The saved addresses are read from the reply's "addressList" array into
                        // MyAddressListInfroVo objects.
                        addressList = JsonParserDyn.parseItem2Vo(resultStr, new TypeToken<ArrayList<MyAddressListInfroVo>>() {
                        }.getType(), "addressList");
                        refreshAdapter();
                        updateFooter();
                    } else {
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        // The retry shows the loading state again and repeats the same request.
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {

                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255");
                                loadAddresses(requestType);

                            }
                        });
                    }
                    break;

            }

        }

        // 刷新 地址控件
        private void refreshAdapter() {
            // A new adapter each time, so the rows shown are those of the list that row clicks
            // read. The row limit is 5 unless showAll is set.
            addressAdapter = new MyAddressAdapter(ChoseMyAddree.this, addressList, showAll ? addressList.size() : 5);
            addressListView.setAdapter(addressAdapter);
        }

        // 刷新 更多控件
        private void updateFooter() {
            // An empty list gives a toast; the footer update below still runs.
            if (addressList.size() == 0) {
                HQCHApplication.instance.initToast("暂无内容", 0);
            }
            // The expand control appears once the server total exceeds the five rows shown.
            if (!showAll && FunctionPublic.str2int(count) > 5) {
                // Example: with showAll false, a count of "12" shows the expand control, while "5"
                // does not.
                expandLayout.setVisibility(View.VISIBLE);
            }
            if (addressList != null && addressList.size() > 0) {
                // The footer gets the server total and the number of rows received, e.g. 12 and 5.
                addressListView.onFootNodata(FunctionPublic.str2int(count), addressList.size());
            } else
                addressListView.onFootNodata(0, 0);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in initViews when the activity is destroyed.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

}
