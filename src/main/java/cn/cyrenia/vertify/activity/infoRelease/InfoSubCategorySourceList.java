/*
 * Shows one second-level category's posts in a pull-to-refresh list, with a dropdown of
 * sub-options, price and distance sort toggles, a filter popup, keyword search and an optional
 * location bar. onCreate reads the category, source and location flag from the Intent and starts
 * up to three kinds of web-service request: the location check, the plain list and the category
 * template. All replies come back through ResultHandler, keyed by the TYPE_ codes. The list and
 * template replies fill infoList and the filter controls. Every sort, filter or keyword change
 * calls searchList from page 1, and currPage, searched and requesting decide how later footer
 * pulls page and whether a new search may start.
 */
package cn.cyrenia.vertify.activity.infoRelease;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.vo.inforelease.FilterSumbitVo;
import cn.cyrenia.mcd.vo.inforelease.InfoListBaseVo;
import cn.cyrenia.mcd.vo.inforelease.InfoReleaseTemplateItemVo;
import cn.cyrenia.mcd.vo.inforelease.InfoSearchDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListView;
import cn.cyrenia.mcd.widget.slideGridView.SpinerPopWindow;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.infoRelease.adapter.InfoListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表
 */
public class InfoSubCategorySourceList extends BaseAct implements View.OnClickListener {

    /**
     * The service method name for both list requests: loadList and searchList both post to it,
     * while listApi is only used by loadCategoryList.
     */
    private final String searchApi = "getSubcategorySearchList"; // 二级分类列表
    private final String listApi = "getSubcategoryList";// 二级分类分类列表

    private final String locationApi = "getIsOpenLocation";//判断当前城市是否支持定位

    /**
     * The four TYPE_ codes go to WebServicePool as the request type and return as msg.what, so
     * ResultHandler uses them to tell the replies apart.
     */
    private final int TYPE_LIST = 1;

    private final int TYPE_DETAIL = 2;

    private final int TYPE_SEARCH = 3;

    private final int TYPE_LOCATION = 4;

    private String categoryAppSub; // 要查询的二级分类id

    private String sourceId;

    private String title;

    /**
     * "1" shows the location bar and sends the area code, "0" hides it and clears the area code,
     * and a null or empty value makes onCreate ask the server through locationApi first.
     */
    private String openLocation;// 此二级分类是否开启定位

    private PullDownListView listView;

    private LinearLayout rootLayout;

    private LinearLayout spinnerLayout;

    private LinearLayout priceLayout;

    private LinearLayout distanceLayout;

    private LinearLayout filterLayout;

    private LinearLayout searchFilterLayout;

    private LinearLayout locationLayout;

    private TextView locationText;

    private ImageView spinnerArrow;

    private ImageView priceArrow;

    private ImageView distanceArrow;

    private ImageView filterArrow;

    private TextView spinnerText;

    private TextView filterText;

    private InfoListAdapter adapter;

    private SpinerPopWindow spinnerPopup;
    private FilterPopupWindow filterPopup;

    private View filterLine1, filterLine2, filterLine3;

    private Button backButton;

    private TextView titleText;
    private LoadDataProgress loadProgress;

    private RelativeLayout topMenuBg;

    private ResultHandler resultHandler;

    /**
     * The next page to request, starting at 1; it advances by one only after a page comes back
     * non-empty, and every new query resets it to 1.
     */
    private int currPage = 1;

    /**
     * The server's total row count, kept as the raw string from the reply's "count" field and
     * converted only when updateFooter passes it to the list footer.
     */
    private String totalCount;

    private ArrayList<InfoListBaseVo> infoList = new ArrayList<InfoListBaseVo>();//帖子列表

    /**
     * A copy of allOptions that backs the dropdown popup; spinnerItemClick indexes it by the
     * clicked row position.
     */
    private ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> spinnerOptions; //下拉框选项

    /**
     * The filter conditions sent as filterConditionList by searchList; the dropdown and the filter
     * popup each clear it and refill it.
     */
    private ArrayList<FilterSumbitVo> selectedFilters = new ArrayList<FilterSumbitVo>();

    /**
     * Collects the options of every template item whose type is "1"; it is only added to, never
     * cleared.
     */
    private ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo> allOptions = new ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo>(); //过滤条件列表

    private InfoSearchDetailVo searchDetail;

    private EditText searchEdit;
    private String keyword;

    private View mainView;
    /**
     * Shown while the dropdown popup is open and hidden again by the popup's dismiss listener.
     */
    private View cover;//遮罩层

    /**
     * The template item id of the last type "1" item seen in populateFilters, attached to every
     * dropdown selection.
     */
    private String templateItemId;//下拉框模板id

    /**
     * 0 means no price ordering has been chosen; clicks then alternate it between 1 (up arrow) and
     * 2 (down arrow), and the value is sent as priceOrderBy.
     */
    private int priceOrder = 0;

    /**
     * Same three-state cycle as priceOrder, sent as locationOrderBy.
     */
    private int distanceOrder = 0;

    private String lng;

    private String lat;

    /**
     * Sent as areaCode by loadList only; searchList does not include it.
     */
    private String adCode;

    /**
     * True when no search is in flight: searchList refuses to start while it is false, and
     * refreshList or a failed search reply sets it back to true.
     */
    private boolean requesting = true;//上一次请求是否完成
    /**
     * Chooses what a footer pull loads next: true continues the search with its keyword, sort and
     * filters, false continues the plain list.
     */
    private boolean searched = false;//列表是否为搜索结果

    /**
     * The location fields are read from the application globals before initViews, because
     * initViews may start loadList at once, and loadList sends lat and lng.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_subcategorysource_layout);
        categoryAppSub = getIntent().getStringExtra("categoryAppSub");
        sourceId = getIntent().getStringExtra("sourceId");
        title = getIntent().getStringExtra("title");
        openLocation = getIntent().getStringExtra("isOpenLocation");
        lat = HQCHApplication.currentLat;
        lng = HQCHApplication.currentLng;
        initViews();
    }

    /**
     * Binds the views and starts the first requests according to the location flag. It then wires
     * the list's pull, footer, item and search-key listeners, so every later reload goes through
     * loadList or searchList.
     */
    private void initViews() {
        topMenuBg = (RelativeLayout) findViewById(R.id.info_subcategory_source_list_topmenubg);
        backButton = (Button) findViewById(R.id.info_subcategory_source_list_btn_back);
        titleText = (TextView) findViewById(R.id.info_subcategory_source_list_menu_title);
        filterText = (TextView) findViewById(R.id.info_subcategory_source_tv_filter);
        titleText.setText(title);
        rootLayout = (LinearLayout) findViewById(R.id.info_subcategory_source_root);
        spinnerLayout = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_spinner);
        priceLayout = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_price);
        distanceLayout = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_distance);
        filterLayout = (LinearLayout) findViewById(R.id.info_subcategory_source_list_ll_filter);
        searchFilterLayout = (LinearLayout) findViewById(R.id.info_subcategory_ll_search_filter);
        mainView = findViewById(R.id.info_subcategory_source_list_main);
        cover = findViewById(R.id.info_subcategory_source_list_cover);
        locationLayout = (LinearLayout) findViewById(R.id.info_subcategory_ll_location);
        locationText = (TextView) findViewById(R.id.info_subcategory_tv_location);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        cover.setVisibility(View.GONE);

        filterLine1 = findViewById(R.id.info_filter_line1);
        filterLine2 = findViewById(R.id.info_filter_line2);
        filterLine3 = findViewById(R.id.info_filter_line3);

        loadDialog = createLoadingDialog(R.string.loaddata);

        searchEdit = (EditText) findViewById(R.id.info_subcategory_ll_search_et);

        backButton.setOnClickListener(this);
        spinnerArrow = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_spinner);
        priceArrow = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_price);
        distanceArrow = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_distance);
        filterArrow = (ImageView) findViewById(R.id.info_subcategory_source_list_iv_filter);

        spinnerText = (TextView) findViewById(R.id.info_subcategory_source_list_tv_spinner);
        listView = (PullDownListView) findViewById(R.id.info_subcategory_source_list_listview);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);
        resultHandler = new ResultHandler();

        // Location is on: the label uses the current position name if there is one, then the
        // street from the stored location detail, and otherwise shows a failure text and finishes
        // the activity. After that the global area code is used, and the list and category
        // template are both requested.
        if ("1".equals(openLocation)) {//如果开启了定位
            if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {//如果当前地址不为空
                locationText.setText(HQCHApplication.currentPosName + "");
            } else {
                if (YYGYContants.LOCATION_DETAIL != null) {
                    locationText.setText(StringUtil.isNull(YYGYContants.LOCATION_DETAIL.getStreet()) ? "定位失败" : YYGYContants.LOCATION_DETAIL.getStreet());
                } else {
                    locationText.setText("定位失败");
                    this.initToast("您当前不支持定位,请进行相关设置");
                    finish();
                }
            }
            adCode = HQCHApplication.adCode;
            locationLayout.setVisibility(View.VISIBLE);
            loadList(TYPE_LIST);
            loadCategoryList(TYPE_DETAIL);
        } else if ("0".equals(openLocation)) {//如果未开启定位
            locationLayout.setVisibility(View.GONE);
            HQCHApplication.adCode = "";
            adCode = HQCHApplication.adCode;
            loadList(TYPE_LIST);
            loadCategoryList(TYPE_DETAIL);
        } else if (StringUtil.isNull(openLocation)) {
            requestOpenLocation(TYPE_LOCATION);
        }

        distanceLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        bindSpinnerClick();

        // Pulling down always reloads the plain list from page 1, even if the rows on screen came
        // from a search, because loadList sets searched back to false.
        listView.setonRefreshListener(new PullDownListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currPage = 1;
                loadList(TYPE_LIST);
            }
        }, true);

        // A footer pull continues whichever query filled the list, using the currPage that the
        // last non-empty page advanced.
        listView.setonFootRefreshListener(new PullDownListView.OnFootRefreshListener() {
            @Override
            public void onFootRefresh() {
                if (searched) {
                    searchList(TYPE_SEARCH);
                } else {
                    loadList(TYPE_LIST);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(InfoSubCategorySourceList.this, InfoReleaseDetail.class);
                // The list index is taken as position minus one, so a tap at position 1 opens
                // infoList[0].
                intent.putExtra("infoReleaseId", infoList.get(position - 1).getInfoReleaseId());
                startActivity(intent);
            }

        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The search starts from page 1 with the trimmed
                // text. Returning true consumes the key so the EditText does not insert a newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    keyword = searchEdit.getText().toString().trim();
                    loadProgress.show(R.string.loaddata, true, true, "255");
                    PublicUtil.closeKeyBoard(InfoSubCategorySourceList.this);
                    currPage = 1;
                    searchList(TYPE_SEARCH);
                    return true;
                }
                return false;
            }
        });
    }

    //绑定下拉框点击事件
    private void bindSpinnerClick() {
        spinnerLayout.setOnClickListener(this);
    }

    /**
     * Asks the server whether location is supported, sending only the app id; the reply arrives as
     * TYPE_LOCATION.
     */
    private void requestOpenLocation(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        WebServicePool wsp = new WebServicePool(type, resultHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, locationApi);
        wsp.doRequest(wsp);
    }

    /**
     * Requests a page of the plain list with the current sort orders and location but without the
     * keyword or filter conditions, and marks the list as not searched. Unlike searchList it is
     * not held back by the requesting flag, so it can overlap other requests.
     */
    private void loadList(int type) {
        searched = false;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sourceId);
        map.put("categoryAppSubId", categoryAppSub);
        map.put("currPage", currPage);
        map.put("pageSize", 20);

        map.put("priceOrderBy", priceOrder);
        map.put("locationOrderBy", distanceOrder);


        // Area code and coordinates come from the fields, so a new address from onActivityResult
        // takes effect on the next call.
        map.put("areaCode", adCode);
        map.put("lng", lng);
        map.put("lat", lat);

        WebServicePool wsp = new WebServicePool(type, resultHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, searchApi);
        wsp.doRequest(wsp);
    }

    /**
     * Requests a page with the keyword, both sort orders and selectedFilters, and marks the list
     * as searched so footer pulls keep paging this query. The reply goes to refreshList.
     */
    private void searchList(int type) {

        // A second search while one is in flight is dropped rather than queued: the click still
        // changes the sort or filter, but no request goes out for it.
        if (!requesting) {
            return;
        }

        requesting = false;
        searched = true;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("sourceId", sourceId);
        map.put("categoryAppSubId", categoryAppSub);
        map.put("currPage", currPage);
        map.put("pageSize", 20);

        map.put("priceOrderBy", priceOrder);
        map.put("locationOrderBy", distanceOrder);

        map.put("lng", lng);
        map.put("lat", lat);

        map.put("keyword", keyword);

        map.put("filterConditionList", selectedFilters);

        WebServicePool wsp = new WebServicePool(type, resultHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, searchApi);
        wsp.doRequest(wsp);
    }

    //获取二级分类筛选项
    private void loadCategoryList(int type) {
        // Fetches the category's template (dropdown items, filter items and display flags) for the
        // current user; the reply arrives as TYPE_DETAIL and is handed to populateFilters.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("categoryAppSubId", categoryAppSub);

        WebServicePool wsp = new WebServicePool(type, resultHandler, "json", map2Json(map), "http://ws.service.example", YYGYContants.INFO_RELEASE_BASE, listApi);
        wsp.doRequest(wsp);
    }

    /**
     * Builds the dropdown and shows or hides the bar buttons from searchDetail. With a null
     * searchDetail nothing changes, and the bar stays as it is.
     */
    private void populateFilters() {
        if (searchDetail != null) {
            //根据帖子类型来对下拉选项和过滤选项重新布局
            for (int i = 0; i < searchDetail.getInfoReleaseTemplateItemList().size(); i++) {
                if ("1".equals(searchDetail.getInfoReleaseTemplateItemList().get(i).getType())) {//下拉框选项
                    // When several items have type "1", their options all pile into allOptions,
                    // but templateItemId and the label keep only the last item's values.
                    allOptions.addAll(searchDetail.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList());
                    templateItemId = searchDetail.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateItemId();
                    spinnerText.setText(searchDetail.getInfoReleaseTemplateItemList().get(i).getName());
                }
            }

            // spinnerOptions is rebuilt as a fresh list each time, so the popup created below gets
            // its own list, separate from allOptions.
            spinnerOptions = new ArrayList<InfoReleaseTemplateItemVo.InfoReleaseTemplateOptionVo>();
            for (int i = 0; i < allOptions.size(); i++) {
                spinnerOptions.add(allOptions.get(i));
            }

            spinnerPopup = new SpinerPopWindow(InfoSubCategorySourceList.this, spinnerOptions, spinnerItemClick);
            spinnerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    spinnerArrow.setImageResource(R.drawable.triangle_down);
                    cover.setVisibility(View.GONE);
                }
            });

            //根据返回的配置隐藏对应的按钮
            if ("0".equals(searchDetail.getIsFilter())) {//按钮不显示
                // Each "0" flag hides a button together with one divider line. filterLine1 goes
                // away if either the price button or the dropdown is hidden.
                filterLayout.setVisibility(View.GONE);
                filterLine3.setVisibility(View.GONE);
            }
            if ("0".equals(searchDetail.getShowDistance())) {
                distanceLayout.setVisibility(View.GONE);
                filterLine2.setVisibility(View.GONE);
            }
            if ("0".equals(searchDetail.getShowPrice())) {
                priceLayout.setVisibility(View.GONE);
                filterLine1.setVisibility(View.GONE);
            }

            //当前分类没有子分类，则下拉框隐藏
            if ("0".equals(searchDetail.getIsCategoryAppSubCates())) {
                spinnerLayout.setVisibility(View.GONE);
                filterLine1.setVisibility(View.GONE);
            }

            // The whole bar stays hidden until the template has been parsed, so the buttons cannot
            // be pressed before spinnerPopup and searchDetail exist.
            searchFilterLayout.setVisibility(View.VISIBLE);

        }
    }

    //加载更多刷新数据
    private void appendList(ArrayList<InfoListBaseVo> list) {
        // Page 1 replaces the old rows, and later pages are appended. A null or empty page adds
        // nothing and leaves currPage alone, so the next footer pull asks for the same page again.
        if (currPage == 1) {
            infoList.clear();
        }
        if (list != null && list.size() > 0) {
            infoList.addAll(list);
            currPage += 1;
        }

        if (adapter == null) {
            adapter = new InfoListAdapter(InfoSubCategorySourceList.this, infoList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    //筛选条件刷新
    private void refreshList(ArrayList<InfoListBaseVo> list) {
        // The first page of a search replaces the whole list rather than appending. The ordering
        // or filter may have changed, so earlier rows are not comparable. Later pages append.
        if (currPage == 1 && infoList.size() > 0) {
            // Unlike appendList, this expects a non-null list and advances currPage only when at
            // least one row came back.
            infoList.clear();
        }
        // Example: after a first page of 20 rows currPage becomes 2, and a footer pull then
        // requests page 2 with the same search parameters.
        infoList.addAll(list);
        if (list.size() > 0) {
            currPage += 1;
        }
        if (adapter == null) {
            adapter = new InfoListAdapter(InfoSubCategorySourceList.this, infoList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Reopens searchList for the next query only after the rows are in place.
        requesting = true;
    }

    /**
     * Runs after every successful list or search reply. It shows an empty-content toast when there
     * are no rows and gives the footer the server total and the loaded count, so the footer can
     * tell whether more pages remain.
     */
    private void updateFooter() {
        if (infoList.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", Toast.LENGTH_SHORT);
        }

        if (infoList != null && infoList.size() > 0) {
            // Example: a count of "45" with 40 rows loaded passes 45 and 40; with no rows both
            // values are 0.
            listView.onFootNodata(FunctionPublic.str2int(totalCount), infoList.size());
        } else {
            listView.onFootNodata(0, 0);
        }
    }

    /**
     * Dispatches the back button, the dropdown, the two sort toggles, the filter popup and the
     * location bar. Every sort change restarts the search at page 1.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.info_subcategory_source_list_btn_back://返回
                finish();
                break;
            case R.id.info_subcategory_source_list_ll_spinner://下拉框
                //设置下拉列表的宽度
                spinnerPopup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
                // The popup is half the screen wide and 400dp tall, converted to pixels, and drops
                // down under the filter bar while the cover dims the list.
                spinnerPopup.setHeight(PublicUtil.dip2px(400));
                spinnerPopup.showAsDropDown(searchFilterLayout);
                cover.setVisibility(View.VISIBLE);
                spinnerArrow.setImageResource(R.drawable.triangle_up_red);
                break;
            case R.id.info_subcategory_source_list_ll_price://价格
                // The first click, or a click after descending, selects ascending (1, up arrow);
                // the next click selects descending (2, down arrow). The order sequence is
                // 0→1→2→1→2.
                if (priceOrder == 0 || priceOrder == 2) {
                    priceOrder = 1;
                    currPage = 1;
                    searchList(TYPE_SEARCH);
                    priceArrow.setImageResource(R.drawable.triangle_up_red);
                } else if (priceOrder == 1) {
                    priceOrder = 2;
                    currPage = 1;
                    searchList(TYPE_SEARCH);
                    priceArrow.setImageResource(R.drawable.triangle_down);
                }
                break;
            case R.id.info_subcategory_source_list_ll_distance://距离
                // Same toggle as price, applied to distanceOrder and its arrow; the two orders are
                // sent together, so choosing one keeps the other's last value.
                if (distanceOrder == 0 || distanceOrder == 2) {
                    distanceOrder = 1;
                    currPage = 1;
                    searchList(TYPE_SEARCH);
                    distanceArrow.setImageResource(R.drawable.triangle_up_red);
                } else if (distanceOrder == 1) {
                    distanceOrder = 2;
                    currPage = 1;
                    searchList(TYPE_SEARCH);
                    distanceArrow.setImageResource(R.drawable.triangle_down);
                }
                break;
            case R.id.info_subcategory_source_list_ll_filter://筛选
                // A new popup is built on each click from the template items, so the options'
                // checked state that it edits lives on searchDetail's objects, which
                // filterSubmitClick reads back.
                filterPopup = new FilterPopupWindow(InfoSubCategorySourceList.this, searchDetail.getInfoReleaseTemplateItemList(), filterSubmitClick);
                filterPopup.showFilterPopup(mainView);
                break;
            case R.id.info_subcategory_ll_location: //定位
                Intent intent = new Intent(InfoSubCategorySourceList.this, InfoAddressSelect.class);
                // Request code 1 is matched in onActivityResult to pick up the chosen address.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an address is chosen, the new position, coordinates and area code are read back
        // from the application globals and the plain list is reloaded from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {//重新获取定位信息，并更新数据
            locationText.setText(StringUtil.isNull(HQCHApplication.currentPosName) ? "定位失败" : HQCHApplication.currentPosName);
            loadDialog.show();
            lat = HQCHApplication.currentLat;
            lng = HQCHApplication.currentLng;
            adCode = HQCHApplication.adCode;
            currPage = 1;
            loadList(TYPE_LIST);

        }
    }

    /**
     * 下拉框点击
     */
    private AdapterView.OnItemClickListener spinnerItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            // Picking a dropdown row replaces every other filter condition with this single
            // option, tagged with templateItemId and type "1".
            spinnerPopup.dismiss();
            spinnerText.setText(spinnerOptions.get(pos).getName());

            selectedFilters.clear();
            // With no dropdown options the list is cleared but no search is sent.
            if (allOptions.size() != 0) {
                FilterSumbitVo selectedFilter = new FilterSumbitVo();
                selectedFilter.setInfoReleaseTemplateOptionId(spinnerOptions.get(pos).getInfoReleaseTemplateOptionId());
                selectedFilter.setInfoReleaseTemplateItemId(templateItemId);
                selectedFilter.setType("1");
                selectedFilters.add(selectedFilter);

                currPage = 1;
                searchList(TYPE_SEARCH);
            }
        }
    };

    /**
     * 过滤条件发生筛选，重新获取帖子列表
     */
    private View.OnClickListener filterSubmitClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing first makes the popup's checked options replace any earlier dropdown choice
            // instead of adding to it.
            selectedFilters.clear();

            // Walks every template item and each of its options, adding one condition per checked
            // option, each with its item's id and type.
            for (int i = 0; i < searchDetail.getInfoReleaseTemplateItemList().size(); i++) {
                for (int j = 0; j < searchDetail.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList().size(); j++) {
                    if (searchDetail.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList().get(j).isCheck()) {
                        FilterSumbitVo selectedFilter = new FilterSumbitVo();
                        selectedFilter.setInfoReleaseTemplateOptionId(searchDetail.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateOptionsList().get(j).getInfoReleaseTemplateOptionId());
                        selectedFilter.setInfoReleaseTemplateItemId(searchDetail.getInfoReleaseTemplateItemList().get(i).getInfoReleaseTemplateItemId());
                        selectedFilter.setType(searchDetail.getInfoReleaseTemplateItemList().get(i).getType());
                        selectedFilters.add(selectedFilter);
                    }
                }
            }
            // The search runs from page 1 before the popup closes, and the filter label is tinted
            // with the theme colour to mark an active filter.
            currPage = 1;
            searchList(TYPE_SEARCH);
            filterPopup.dismiss();
            filterText.setTextColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));
        }
    };

    /**
     * Sets the alpha of the whole activity window, where 1.0 is opaque and lower values let what
     * is underneath show through.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Runs the replies on the thread that built it in initViews, so the view changes below happen
     * there. Each reply's text is read from the "soresult" bundle key and routed by msg.what.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case TYPE_LIST://帖子列表
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    // A reply counts as failed if it is the no-data or network-error marker, or if
                    // YYGYContants.checkResult rejects it. The error view's retry then reloads the
                    // plain list from page 1.
                    if (WebServiceRequest.NO_DATA.equals(result) | WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        loadDialog.hide();
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255");
                                currPage = 1;
                                loadList(TYPE_LIST);
                            }
                        });
                    } else {
                        // Both loading indicators are cleared before parsing. A reply without a
                        // "count" field only logs the exception and keeps the previous totalCount.
                        loadProgress.hidden();
                        loadDialog.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            totalCount = jsonObject.getString("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The rows are parsed into a typed list with Gson's TypeToken and then
                        // merged by appendList, which clears them on page 1.
                        ArrayList<InfoListBaseVo> itemListTemp = JsonParserDyn.parseItem2Vo(result,
                                new TypeToken<ArrayList<InfoListBaseVo>>() {
                                }.getType(), "filterConditionList");
                        Log.e("infoList", "itemListTemp==" + itemListTemp+"---");
                        // 追加数据
                        appendList(itemListTemp);
                        updateFooter();
                    }
                    break;
                case TYPE_DETAIL://二级分类筛选项
                    // A failed template reply leaves searchDetail unset, so the filter bar stays
                    // hidden; its retry reloads the post list.
                    if (WebServiceRequest.NO_DATA.equals(result) | WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255");
                                currPage = 1;
                                loadList(TYPE_LIST);
                            }
                        });
                    } else {
                        loadProgress.hidden();
                        loadDialog.hide();
                        // The parsed template becomes searchDetail, which the filter popup and
                        // filterSubmitClick read later.
                        searchDetail = JsonParserUtil.parseJson2Vo(result, InfoSearchDetailVo.class);
                        populateFilters();
                    }

                    break;
                case TYPE_SEARCH:
                    listView.onHeadRefreshComplete();
                    listView.onFootRefreshComplete();
                    // Clearing the in-flight flag here lets the user retry a sort or filter
                    // straight away. The error view's own retry falls back to the plain list.
                    if (WebServiceRequest.NO_DATA.equals(result) | WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        // 请求已结束，允许再次筛选
                        requesting = true;
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255");
                                currPage = 1;
                                loadList(TYPE_LIST);
                            }
                        });
                        // The raw reply text is shown in the toast.
                        initToast(result+"");
                    } else {
                        loadProgress.hidden();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            totalCount = jsonObject.getString("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ArrayList<InfoListBaseVo> itemListTemp = JsonParserDyn.parseItem2Vo(result,
                                new TypeToken<ArrayList<InfoListBaseVo>>() {
                                }.getType(), "filterConditionList");
                        // Search rows go through refreshList, which also clears the in-flight
                        // flag.
                        refreshList(itemListTemp);
                        updateFooter();
                    }
                    break;
                case TYPE_LOCATION://判断当前城市是否支持定位
                    if (WebServiceRequest.NO_DATA.equals(result) | WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            @Override
                            public void reloadData() {
                                loadProgress.show(R.string.loaddata, true, true, "255");
                                requestOpenLocation(TYPE_LOCATION);
                            }
                        });
                    } else {
                        // Reads isOpenLocation from the reply and repeats onCreate's handling. Any
                        // value other than "1" counts as off and clears only the local area code,
                        // not the application-wide one.
                        openLocation = JsonParserBuy.parseNodeResult(result, "isOpenLocation");

                        if ("1".equals(openLocation)) {//如果开启了定位
                            if (StringUtil.isNotNull(HQCHApplication.currentPosName)) {//如果当前地址不为空

                                locationText.setText(HQCHApplication.currentPosName + "");
                            } else {
                                if (YYGYContants.LOCATION_DETAIL != null) {
                                    locationText.setText(YYGYContants.LOCATION_DETAIL.getStreet() + "");
                                } else {
                                    locationText.setText("定位失败");
                                    InfoSubCategorySourceList.this.initToast("您当前不支持定位,请进行相关设置");
                                    finish();
                                }
                            }
                            locationLayout.setVisibility(View.VISIBLE);
                            adCode = HQCHApplication.adCode;
                        } else {
                            locationLayout.setVisibility(View.GONE);
                            adCode = "";
                        }
                        // The list and template are requested only after the location flag is
                        // known, so the first list request already carries the correct area code.
                        loadList(TYPE_LIST);
                        loadCategoryList(TYPE_DETAIL);

                    }
                    break;

            }
        }
    }
}
