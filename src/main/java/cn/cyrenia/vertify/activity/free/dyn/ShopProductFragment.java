/*
 * Shows one group of a shop's products in a right-hand list, loaded ten at a time from the product
 * search service, with an optional left menu of categories that sets sortId. onCreateView reads
 * the arguments, and initViews wires the header, footer, left menu, the activity's
 * FragmentControls callbacks and an end-of-list scroll listener. Each of those paths sets currPage
 * and sortId and calls loadPage. The reply reaches ProductHandler, which reads count and
 * productList and hands them to showProducts. Setting currPage to 1 before a load makes
 * showProducts replace the list instead of appending to it, and the loading flag keeps the scroll
 * listener from firing a second request while one is pending.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.BuyCarsVo;
import cn.cyrenia.mcd.vo.dyn.DynProductReturnVo;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollAbleFragment;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableHelper;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableLayout;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.adapter.ShopProductFragmentCardAdapter;
import cn.cyrenia.vertify.adapter.ShopProductFragmentLeftAdapter;
import cn.cyrenia.vertify.adapter.ShopProductFragmentListAdapter;
import cn.cyrenia.vertify.adapter.ShopProductFragmentNineAdapter;
import cn.cyrenia.vertify.adapter.TempBaseAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺产品页面
 */
public class ShopProductFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Each fragment keeps its own values: the strings and the groups come from its arguments, the
     * shop page is its activity.
     */
    private ScrollableLayout scrollableLayout;
    /**
     * The hosting activity, cast in onCreateView; this fragment registers its FragmentControls
     * callbacks with it.
     */
    private DynShopDetail shopDetail;
    private String displayMode;//产品展示模式   多种展示模式
    private String listStyle;//产品列表样式   列表，九宫格，卡片
    private ArrayList<BuyCarsVo> cars;//左边的商品列表
    private String groupId;
    private View rootView;
    private LinearLayout leftLayout;
    private ListView leftListView;
    private TextView titleView;
    private View blankView;//卡片模式，间隔的空白
    private PullDownListViewAutoLoad rightListView;
    private TempBaseAdapter adapter;
    private ShopProductFragmentLeftAdapter leftAdapter;
    private ProductHandler handler;
    /**
     * firstVisibleItem + visibleItemCount from the last onScroll; it equals totalItemCount once
     * the last row is on screen.
     */
    private int lastVisibleItem;//最下面一条可见的ID
    private int totalItemCount;//总条数
    private Context context;
    private View headView;
    private View footView;
    private View topView;
    /**
     * ProductHandler only handles messages whose what equals this value, and every loadPage call
     * here passes 1.
     */
    private final int requestType = 1;
    private final String requestAction = "searchProduct_new";
    //判断控件是否已经初始化,
    private boolean viewCreated;
    private ArrayList<DynProductReturnVo> products = new ArrayList<DynProductReturnVo>();
    /**
     * The next page to request; it resets to 1 for a fresh load and only advances when a reply
     * brings at least one product.
     */
    private int currPage = 1;
    /**
     * Raw "count" string from the latest reply, turned into a number with str2int where it is
     * compared.
     */
    private String count;//总条数
    private String sortId = "";//默认选择左侧菜单的第一条数据－商品的id(可传空)
    private boolean loading = false;

    public ShopProductFragment() {
    }

    /**
     * The strings and the groups go in the fragment's arguments, so a fragment re-created by the
     * system finds them again.
     */
    public static ShopProductFragment newInstance(ScrollableLayout scrollableLayout, DynShopDetail shopDetail, String displayMode, String listStyle, ArrayList<BuyCarsVo> cars, String groupId) {
        Bundle args = new Bundle();
        args.putString("displayMode", displayMode);
        args.putString("listStyle", listStyle);
        args.putSerializable("cars", cars);
        args.putString("groupId", groupId);

        ShopProductFragment fragment = new ShopProductFragment();
        // scrollableLayout is set on the field directly and not through the bundle, so it is not
        // restored along with the arguments.
        fragment.scrollableLayout = scrollableLayout;
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read again every time the view is created, so a re-created view gets
        // the same mode, style and groups.
        shopDetail = (DynShopDetail) getActivity();
        displayMode = getArguments().getString("displayMode");
        listStyle = getArguments().getString("listStyle");
        cars = (ArrayList<BuyCarsVo>) getArguments().getSerializable("cars");
        groupId = getArguments().getString("groupId");
        rootView = inflater.inflate(R.layout.shop_product_fragment_layout, container, false);
        initViews();
        // Set only after initViews, which guarantees that any later visibility change finds the
        // handler and lists ready.
        viewCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible with its view built, currPage goes back to 1 so
        // showProducts clears the old rows and shows the first page again.
        if (isVisibleToUser && viewCreated) {
            currPage = 1;
            loadPage(1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that is already visible when its activity is created, because
        // setUserVisibleHint ran before viewCreated was true; loading blocks the scroll listener
        // until showProducts clears it.
        if (getUserVisibleHint() && !loading) {
            loading = true;
            loadPage(1);
        }
    }

    /**
     * 滑动冲突处理
     */
    @Override
    public View getScrollableView() {
        return rightListView;
    }

    private void initViews() {
        // Header and footer are inflated without a parent because the list adopts them as header
        // and footer views.
        LayoutInflater lInflater = (LayoutInflater) shopDetail.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        leftLayout = (LinearLayout) rootView.findViewById(R.id.shop_product_fragment_ll_left);
        headView = lInflater.inflate(R.layout.shop_product_head, null);
        footView = lInflater.inflate(R.layout.shop_product_foot, null);
        titleView = (TextView) headView.findViewById(R.id.shop_product_head_tv_title);
        blankView = headView.findViewById(R.id.shop_product_head_view_blank);
        context = getContext();
        leftListView = (ListView) rootView.findViewById(R.id.shop_product_fragment_lv_left);
        rightListView = (PullDownListViewAutoLoad) rootView.findViewById(R.id.shop_product_fragment_lv_right);
        topView = rootView.findViewById(R.id.shop_product_fragment_view_top);
        // The first group is the default filter; with an empty list sortId stays "" and the
        // request is sent without a category.
        if (cars.size() > 0) {
            sortId = cars.get(0).getId();
        }
        // In mode "1" the left menu is hidden and the header is never added, so the title and
        // blank spacer only appear in the other modes.
        if ("1".equals(displayMode)) {//无分组
            leftLayout.setVisibility(View.GONE);
            leftListView.setVisibility(View.GONE);
        } else {
            rightListView.addHeaderView(headView);
            // With two or more groups the first is marked "1" (the selected state the click
            // handler also uses) and its name becomes the header title; a single group gets
            // neither.
            if (cars.size() > 1) {
                cars.get(0).setType("1");
                titleView.setText("" + cars.get(0).getName());
            }
            leftAdapter = new ShopProductFragmentLeftAdapter(context, cars);
            leftListView.setAdapter(leftAdapter);
            leftListView.setVisibility(View.VISIBLE);
            leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A click switches the filter and reloads page 1, then clears type on every
                    // group and marks only the clicked one so the left adapter redraws a single
                    // highlight.
                    currPage = 1;
                    sortId = cars.get(position).getId();
                    loadPage(1);
                    titleView.setText(cars.get(position).getName());
                    for (int i = 0; i < cars.size(); i++) {
                        cars.get(i).setType("0");
                    }
                    cars.get(position).setType("1");
                    leftAdapter.notifyDataSetChanged();
                }
            });
        }

        // The footer is added to every mode but stays hidden until showProducts sees that all
        // products are loaded.
        rightListView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        // Lets the activity drive this fragment: getData swaps the category and reloads page 1,
        // and setViewVisiable sizes the top spacer.
        shopDetail.setFragmentControls(new DynShopDetail.FragmentControls() {
            @Override
            public void getData(String newSortId) {
                sortId = newSortId;
                currPage = 1;
                loadPage(1);
            }

            @Override
            public void setViewVisiable(int height) {
                // Heights above 182 dp show topView filled with the excess; e.g. if dip2px(182)
                // gives 546 and height is 700, topView becomes 154 px tall, otherwise it is
                // hidden.
                if (height > PublicUtil.dip2px(182)) {
                    topView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height - PublicUtil.dip2px(182));
                    topView.setLayoutParams(layoutParams);
                } else {
                    topView.setVisibility(View.GONE);
                }
            }
        });
        rightListView.setVerticalScrollBarEnabled(false);
        rightListView.setScrollingCacheEnabled(false);
        rightListView.setFooterDividersEnabled(false);
        // Created on the main thread during onCreateView, so handleMessage also runs on the main
        // thread and can touch the views.
        handler = new ProductHandler();
        rightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load starts only when scrolling stops with the last row visible, e.g. first 5
                // plus 6 visible equals a total of 11.
                if (lastVisibleItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                    if (!loading) {
                        loading = true;
                        loadPage(1);
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // ListView's totalItemCount includes the header and footer rows, so
                // lastVisibleItem is compared in the same units.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
                ShopProductFragment.this.totalItemCount = totalItemCount;

            }
        });
    }

    /**
     * type is the request tag passed on to WebServicePool and is not a page number; the page sent
     * is currPage, with 10 items per page.
     */
    private void loadPage(int type) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("groupId", groupId);
        map.put("sortId", sortId);
        map.put("currPage", currPage);
        map.put("pageSize", 10);
        WebServicePool webServicePool = new WebServicePool(type, handler, "json", PublicUtil.map2Json(map), "http://api.shopservice.example", YYGYContants.DYN_SUBURL_PRODUCT, requestAction);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * loading is cleared first so the scroll listener may fetch the next page. When currPage is 1
     * the rows are replaced, otherwise appended. currPage only rises when items arrive, e.g. page
     * 1 with 10 items moves it to 2, and an empty reply leaves it where it was.
     */
    private void showProducts(ArrayList<DynProductReturnVo> productList) {
        loading = false;
        if (currPage == 1) {
            products.clear();
        }
        if (null != productList && productList.size() > 0) {
            products.addAll(productList);
            currPage++;
        }
        // The adapter is built once, from the first reply, around the shared products list, so
        // later replies only need a notify for the list to show the cleared or added rows.
        if (adapter == null) {
            // listStyle 1 is a list, 2 a grid, 3 cards, and any other value falls back to the list
            // adapter.
            switch (FunctionPublic.str2int(listStyle)) {
                case 1://列表
                    adapter = new ShopProductFragmentListAdapter(context, products);
                    rightListView.setDividerHeight(0);
                    break;
                case 2://九宫格
                    if (!"1".equals(displayMode)) {
                        rightListView.setBackgroundResource(R.drawable.white);
                    } else {
                        rightListView.setBackgroundResource(R.drawable.background_gray2);
                    }
                    adapter = new ShopProductFragmentNineAdapter(context, products);
                    break;
                case 3://卡片
                    // Cards in mode "2" get 10 dp side margins on a white background with the
                    // spacer hidden; other modes keep the gray background and show the spacer.
                    if ("2".equals(displayMode)) {
                        LinearLayout.LayoutParams calParams = (LinearLayout.LayoutParams) rightListView.getLayoutParams();
                        calParams.leftMargin = PublicUtil.dip2px(10);
                        calParams.rightMargin = PublicUtil.dip2px(10);
                        rightListView.setLayoutParams(calParams);
                        blankView.setVisibility(View.GONE);
                        rightListView.setBackgroundResource(R.drawable.white);
                    } else {
                        blankView.setVisibility(View.VISIBLE);
                        rightListView.setBackgroundResource(R.drawable.background_gray2);
                    }
                    adapter = new ShopProductFragmentCardAdapter(context, products, displayMode);
                    rightListView.setDividerHeight(0);
                    break;
                default:
                    adapter = new ShopProductFragmentListAdapter(context, products);
                    break;
            }
            rightListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // An empty result shows a toast and hides the header and footer so no title sits above an
        // empty list.
        if (products.size() == 0) {
            HQCHApplication.instance.initToast("暂无内容", 0);
            footView.setVisibility(View.GONE);
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
        }

        if (products != null && products.size() > 0) {
            // onFootNodata gets the server total and the loaded size. The footer appears once they
            // match, e.g. count "23" after pages of 10, 10 and 3.
            rightListView.onFootNodata(FunctionPublic.str2int(count), products.size());
            if (FunctionPublic.str2int(count) == products.size() && products.size() != 0) {//最后一页
                footView.setVisibility(View.VISIBLE);
            }
        } else {
            rightListView.onFootNodata(0, 0);
        }
    }

    /**
     * Receives service replies on the main thread and passes the parsed products to showProducts.
     */
    class ProductHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The response text is carried in the message data under "soresult".
            String result = msg.getData().getString("soresult");
            switch (msg.what) {
                case requestType:
                    try {
                        JSONObject json = new JSONObject(result);
                        // If this throws, count keeps its previous value and the product list is
                        // still parsed and shown.
                        count = json.getString("count");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The anonymous TypeToken subclass keeps the generic type
                    // ArrayList<DynProductReturnVo>, which a class literal cannot express.
                    Type type = new TypeToken<ArrayList<DynProductReturnVo>>() {
                    }.getType();
                    ArrayList<DynProductReturnVo> productList = JsonParserDyn.parseItem2Vo(result, type, "productList");
                    showProducts(productList);
                    break;
            }

        }

    }
}
