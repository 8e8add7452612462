/*
 * Shows one shop. onCreate reads the "groupId" extra, wires the back, search and "all" views, then
 * calls loadShop, which sends a getGroupDetail request whose reply arrives on ShopHandler. A good
 * reply fills the name and address views and swaps in a ShopProductFragment built from the scroll
 * layout, this activity, the display settings, the parsed car list and the group id. A failed
 * reply shows an error state whose retry calls loadShop again. fragmentControls stays null until
 * something calls setFragmentControls, and until then the "all" view does nothing.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.vo.buy.BuyCarsVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.PinnedHeaderListView.ScrollableLayout;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺页面：店铺信息，商品页（ShopProductFragment），店内搜索
 */
public class DynShopDetail extends BaseAct implements View.OnClickListener {
    private ScrollableLayout scrollableLayout;
    private TextView nameView, addressView;
    private LoadDataProgress loadProgress;
    private ShopHandler handler;
    private FragmentControls fragmentControls;
    /**
     * Read from the intent extra "groupId" and null if that extra is absent; it is sent with the
     * shop request, passed to the search screen and handed to the product fragment.
     */
    private String groupId;

    /** 商品页交给店铺页的控制 */
    public interface FragmentControls {
        void getData(String sortId);

        void setViewVisiable(int height);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_shop_detail);
        groupId = getIntent().getStringExtra("groupId");
        scrollableLayout = (ScrollableLayout) findViewById(R.id.dyn_shop_detail_scroll);
        nameView = (TextView) findViewById(R.id.dyn_shop_detail_tv_name);
        addressView = (TextView) findViewById(R.id.dyn_shop_detail_tv_address);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.dyn_shop_detail_topmenu));
        ((Button) findViewById(R.id.dyn_shop_detail_btn_back)).setOnClickListener(this);
        ((Button) findViewById(R.id.dyn_shop_detail_btn_search)).setOnClickListener(this);
        findViewById(R.id.dyn_shop_detail_tv_all).setOnClickListener(this);
        // The handler must exist before loadShop because the request is given it to post the reply
        // back; it is created on the main thread, so handleMessage runs there and may touch views.
        handler = new ShopHandler();
        loadShop();
    }

    public Context getContext() {
        return this;
    }

    public void setFragmentControls(FragmentControls fragmentControls) {
        this.fragmentControls = fragmentControls;
    }

    private void loadShop() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("groupId", groupId);
        // Request code 1 with the "json" format; the parameter map is turned into a JSON body by
        // map2Json from BaseAct.
        WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(map), "http://api.shopservice.example", YYGYContants.DYN_SUBURL_PRODUCT, "getGroupDetail");
        pool.doRequest(pool);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dyn_shop_detail_btn_back:
                finish();
                break;
            case R.id.dyn_shop_detail_btn_search:
                Intent intent = new Intent(this, ShopSearchAct.class);
                intent.putExtra("groupId", groupId);
                startActivity(intent);
                break;
            case R.id.dyn_shop_detail_tv_all:
                // 不分组，显示店铺的全部商品
                if (fragmentControls != null) {
                    fragmentControls.getData("");
                }
                break;
        }
    }

    class ShopHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The reply text travels in the message bundle under the key "soresult".
            String result = msg.getData().getString("soresult");
            // Three cases count as failure: the NO_DATA marker, the WEB_ERROR marker, or a body
            // that fails checkResult.
            if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                loadProgress.showError(R.string.loadfail, true, false, "255");
                // Retry shows the loading state again and repeats the same request, so the next
                // reply comes back through this same handler.
                loadProgress.setInterfaceRef(new IReloadDataProgress() {
                    @Override
                    public void reloadData() {
                        loadProgress.show(R.string.loaddata, true, true, "255");
                        loadShop();
                    }
                });
                return;
            }
            loadProgress.hidden();
            try {
                JSONObject json = new JSONObject(result);
                nameView.setText(json.optString("name"));
                addressView.setText(json.optString("address"));
                // The "cars" array is parsed into BuyCarsVo objects; a null result is replaced by
                // an empty list on the next line, so the fragment always gets a non-null list.
                ArrayList<BuyCarsVo> cars = JsonParserDyn.parseItem2Vo(result, new TypeToken<ArrayList<BuyCarsVo>>() {}.getType(), "cars");
                ShopProductFragment fragment = ShopProductFragment.newInstance(scrollableLayout, DynShopDetail.this,
                        json.optString("displayMode"), json.optString("listStyle"), cars == null ? new ArrayList<BuyCarsVo>() : cars, groupId);
                // replace rather than add, so a later successful reload swaps the product page
                // instead of stacking a second one on top.
                getFragmentManager().beginTransaction().replace(R.id.dyn_shop_detail_fra_content, fragment).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
