/*
 * Shows one paid-reading item, fetched for the current member and content id each time the screen
 * resumes. If the reply marks it bought (isBuy "1"), showContent displays it. Otherwise the price
 * and a buy button appear. Subclasses change only the extra the id is read from (idExtra) and how
 * bought content is shown (showContent); the video page uses both hooks. Tapping buy sends a
 * logged-out user to login, and a logged-in user to DynPaySourceOrderPay. When that page closes,
 * onResume fetches the purchase state again.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费阅读的文章：免费或已购买时显示正文，否则显示价格和购买按钮
 */
public class DynPaySourceTxtDetail extends BaseAct implements View.OnClickListener {
    /**
     * Read once in onCreate through idExtra, so a subclass override decides which extra is used
     * before anything reads the id.
     */
    protected String contentId;
    protected TextView titleText, priceText, contentText, buyText;
    protected VideoView videoView;
    private LoadDataProgress loadProgress;
    private ResultHandler handler;

    /** 内容id所在的extra */
    protected String idExtra() {
        // Matches the extra DynPaySourceBase sets when it opens an article.
        return "sourceId";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_paysource_detail);
        contentId = getIntent().getStringExtra(idExtra());
        titleText = (TextView) findViewById(R.id.dyn_pay_detail_title);
        priceText = (TextView) findViewById(R.id.dyn_pay_detail_price);
        contentText = (TextView) findViewById(R.id.dyn_pay_detail_content);
        buyText = (TextView) findViewById(R.id.dyn_pay_detail_buy);
        videoView = (VideoView) findViewById(R.id.dyn_pay_detail_video);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.dyn_pay_detail_topmenubg));
        findViewById(R.id.dyn_pay_detail_btn_back).setOnClickListener(this);
        buyText.setOnClickListener(this);
        // No request here. onResume always follows onCreate in the Activity lifecycle and sends
        // the first one.
        handler = new ResultHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从支付页返回时重新读取购买状态
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        // The member id is sent with the content id, and the reply's isBuy and isPay flags drive
        // the view.
        map.put("memberId", getInfo().getUserId());
        map.put("id", contentId);
        WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.paysource.example", YYGYContants.PAY_READ_BASE, "getPayReadContentDetail");
        pool.doRequest(pool);
    }

    /** 已购买或免费时显示内容 */
    protected void showContent(JSONObject json) {
        contentText.setText(json.optString("content"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dyn_pay_detail_btn_back) {
            finish();
        } else if (v.getId() == R.id.dyn_pay_detail_buy) {
            // A logged-out user only goes to login and the order page is not opened.
            if (getInfo().getUserId() == null) {
                startActivity(new Intent(this, YYGYContants.getLoginClass()));
                return;
            }
            Intent intent = new Intent(this, DynPaySourceOrderPay.class);
            intent.putExtra("type", "1");
            intent.putExtra("sourceId", contentId);
            startActivityForResult(intent, 1);
        }
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("soresult");
            if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                loadProgress.showError(R.string.loadfail, true, false, "255");
                loadProgress.setInterfaceRef(new IReloadDataProgress() {
                    public void reloadData() {
                        loadProgress.show(R.string.loaddata, true, true, "255");
                        requestData();
                    }
                });
                return;
            }
            loadProgress.hidden();
            try {
                JSONObject json = new JSONObject(result);
                titleText.setText(json.optString("name"));
                // With isBuy "1", isPay "0" shows 免费 and any other isPay shows 已购买. Any other
                // isBuy shows moneyFlag followed by the price, e.g. price "9.9" gives moneyFlag
                // then "9.9".
                if ("1".equals(json.optString("isBuy"))) {
                    priceText.setText("0".equals(json.optString("isPay")) ? "免费" : "已购买");
                    buyText.setVisibility(View.GONE);
                    showContent(json);
                } else {
                    priceText.setText(YYGYContants.moneyFlag + json.optString("price"));
                    contentText.setText("购买后可查看全部内容");
                    // Both branches set the buy button's visibility, so a later onResume reply
                    // after purchase hides it again.
                    buyText.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
