/*
 * Loads the member's coupons ten at a time and shows them in a list, where each coupon's actions
 * open BuyDisCountProductList for that coupon's activity. requestCoupons sends a WebServicePool
 * request with what code 1, and CouponCardHandler parses the "couponItem" node of the reply and
 * hands the rows to showCoupons. showCoupons keeps couponList, currPage and the adapter in step,
 * with currPage advancing only when a page returns rows. The adapter is built once around
 * couponList, which is afterwards changed only in place.
 */
package cn.cyrenia.vertify.activity.buy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.buy.BuyCouponListVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PullDownListViewAutoLoad;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.adapter.BuyCouponListAdapter;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Silences the lint warning raised by the inner non-static CouponCardHandler class.
 */
@SuppressLint("HandlerLeak")
public class BuyCouponCard extends BaseAct implements View.OnClickListener {

    private PullDownListViewAutoLoad listView;
    private LoadDataProgress loadProgress;
    private CouponCardHandler handler;
    /**
     * Next 1-based page; while it is still 1, showCoupons treats the reply as the first page and
     * clears the list first.
     */
    private int currPage = 1;
    private BuyCouponListAdapter adapter;

    private View emptyView;

    private Button backButton;
    private RelativeLayout rootLayout;

    /**
     * Shared with the adapter, so it is cleared and appended in place rather than replaced.
     */
    private ArrayList<BuyCouponListVo> couponList = new ArrayList<BuyCouponListVo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_couponcard);

        initViews();

    }

    private void initViews() {
        listView = (PullDownListViewAutoLoad) findViewById(R.id.activity_coupon_lv);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        emptyView = findViewById(R.id.activity_coupon_empty);
        // The handler must exist before requestCoupons runs below, because the request pool is
        // given it to post the reply.
        handler = new CouponCardHandler();

        backButton = (Button) findViewById(R.id.activity_coupon_back);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_coupon_rl_root);

        // The root background uses the app-wide top color, converted from its stored form by
        // convertColor.
        rootLayout.setBackgroundColor(FunctionPublic
                .convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        backButton.setOnClickListener(this);

        // The first request always asks for page 1 with what 1, the only code the handler
        // processes.
        requestCoupons(1, 1);
    }

    // 请求优惠券列表
    private void requestCoupons(int page, int what) {
        // 实例化一个WebService请求池
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", getInfo().getUserId());
        map.put("appId", "YOUR_APP_ID");
        map.put("currPage", page);
        // Ten coupons per page.
        map.put("pageSize", 10);
        WebServicePool myPool = new WebServicePool(what, handler, "json", this
                .map2Json(map), "http://ws.shop.example", YYGYContants.BUY_SUBURL_MEMBER,
                "couponList");
        myPool.doRequest(myPool);
    }

    // 优惠券展示在listview上
    private void showCoupons(ArrayList<BuyCouponListVo> couponsToShow) {

        // Before any page with rows has arrived currPage is 1, so the list is cleared; once a page
        // has rows currPage is 2 or more and later pages append.
        if (currPage == 1) {
            couponList.clear();
        }

        // An empty or unparsed page leaves currPage where it was, so a later request repeats that
        // page.
        if (couponsToShow != null && couponsToShow.size() > 0) {
            couponList.addAll(couponsToShow);
            currPage++;
        }

        // The empty view tracks the whole list, so it shows only when no page so far has returned
        // rows.
        if (couponList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new BuyCouponListAdapter(couponList, this, null);
            listView.setAdapter(adapter);
        } else {
            // 无论dataList是否更新，都要主动更新adapter
            adapter.notifyDataSetChanged();
        }

        // Set again on every call; positions are read from couponList when clicked, so they index
        // the current list.
        adapter.setOnGetCouponListener(new BuyCouponListAdapter.onClickGetCoupon() {

            public void onclickGetCoupon(int position, String Coupon_id) {
                //立即使用跳转优惠券产品列表
                Intent intent = new Intent(BuyCouponCard.this, BuyDisCountProductList.class);
                // Both callbacks start the same screen with the same extras taken from the coupon
                // at the given position.
                intent.putExtra("activeId", couponList.get(position).getActiveId());
                intent.putExtra("activeType", "3");
                // Appending "" turns the platform flag into a String extra.
                intent.putExtra("isPlantActive", couponList.get(position).getIsPlatForm()+"");
                intent.putExtra("startTime", couponList.get(position).getCouponStartTime());
                intent.putExtra("endTime", couponList.get(position).getCouponEndTime());
                startActivity(intent);
			}

            @Override
            public void getCouponDetailProduct(int position) {
                //立即使用跳转优惠券产品列表
                Intent intent = new Intent(BuyCouponCard.this, BuyDisCountProductList.class);
                intent.putExtra("activeId", couponList.get(position).getActiveId());
                intent.putExtra("activeType", "3");
                intent.putExtra("isPlantActive", couponList.get(position).getIsPlatForm()+"");
                intent.putExtra("startTime", couponList.get(position).getCouponStartTime());
                intent.putExtra("endTime", couponList.get(position).getCouponEndTime());
                startActivity(intent);
            }
        });
    }

    class CouponCardHandler extends Handler {
        private CouponCardHandler() {
        }

        /**
         * Bound to the UI thread's looper because it is created in initViews, so it can update
         * views directly.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle httpData = msg.getData();
            String result = httpData.getString("soresult");
            switch (msg.what) {
                case 1: {
                    // Any failure, on the first page or later, replaces the screen with the retry
                    // view.
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)) {
                        // 返回为空或请求出错
                        loadProgress.showError(R.string.loadfail, true, false, "255");
                        loadProgress.setInterfaceRef(new IReloadDataProgress() {
                            public void reloadData() {
                                // Retries currPage, which has not advanced since the failed
                                // request, so the same page is asked for again.
                                requestCoupons(currPage, 1);
                            }
                        });
                        return;
                    }

                    loadProgress.hidden();

                    Type listType = new TypeToken<ArrayList<BuyCouponListVo>>() {
                    }.getType();

                    // Rows are read from the "couponItem" node of the reply rather than from its
                    // top level.
                    ArrayList<BuyCouponListVo> tmpCouponList = (ArrayList<BuyCouponListVo>) JsonParserBuy
                            .parseToListByNode(result, listType, "couponItem");
                    showCoupons(tmpCouponList);

                    break;
                }

                // Other what codes are ignored, as requestCoupons is only ever called with 1.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_coupon_back) {
            finish();
        }
    }

}
