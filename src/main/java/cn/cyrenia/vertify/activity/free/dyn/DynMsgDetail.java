/*
 * Shows one news item. The item id comes from the serializable "vo" in the "bund" bundle, the
 * detail is requested from the web service, and title, time and content are filled from the JSON
 * reply. The request and its reply meet in DetailHandler, which reads the reply under the
 * "soresult" key of the message data. On failure the handler shows an error view whose reload
 * callback repeats the same request. newsId is set once in onCreate and reused on every retry.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.vo.dyn.Dyn5007ReturnVo;
import cn.cyrenia.mcd.vo.dyn.DynMsgListReturnVo;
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
 * 资讯详情："type"为2时"bund"里的"vo"是DynMsgListReturnVo，为3时是Dyn5007ReturnVo，都取其id
 */
public class DynMsgDetail extends BaseAct implements View.OnClickListener {
    private TextView topText, titleText, timeText, contentText;
    private LoadDataProgress loadProgress;
    private DetailHandler handler;
    /**
     * Stays null when the bundle is missing or the vo is neither supported type, and the request
     * is then sent with a null id.
     */
    private String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_msg_detail);
        Bundle bundle = getIntent().getBundleExtra("bund");
        Object vo = bundle == null ? null : bundle.getSerializable("vo");
        // The Dyn5007ReturnVo branch needs both type 3 and a matching vo. A DynMsgListReturnVo is
        // accepted whatever the type is. For example, type 2 with a Dyn5007ReturnVo matches
        // neither branch and leaves newsId null.
        if (getIntent().getIntExtra("type", 0) == 3 && vo instanceof Dyn5007ReturnVo) {
            newsId = ((Dyn5007ReturnVo) vo).getId();
        } else if (vo instanceof DynMsgListReturnVo) {
            newsId = ((DynMsgListReturnVo) vo).getId();
        }
        topText = (TextView) findViewById(R.id.dyn_msg_detail_tv_top);
        titleText = (TextView) findViewById(R.id.dyn_msg_detail_tv_title);
        timeText = (TextView) findViewById(R.id.dyn_msg_detail_tv_time);
        contentText = (TextView) findViewById(R.id.dyn_msg_detail_tv_content);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.dyn_msg_detail_topmenu));
        findViewById(R.id.dyn_msg_detail_btn_back).setOnClickListener(this);
        topText.setText("资讯详情");
        // Must exist before requestDetail, because the request pool is given this handler to
        // deliver its reply to.
        handler = new DetailHandler();
        requestDetail();
    }

    private void requestDetail() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("id", newsId);
        // Reply code 1 is the only request this screen makes, so the handler does not check
        // msg.what.
        WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.DYN_SUBURL, "getNewsDetail");
        pool.doRequest(pool);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener.
        finish();
    }

    class DetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("soresult");
            // Any of three cases counts as failure: the NO_DATA marker, the WEB_ERROR marker, or a
            // reply that checkResult rejects.
            if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                loadProgress.showError(R.string.loadfail, true, false, "255");
                // A retry shows the loading state again and calls requestDetail, which builds a
                // fresh pool with the same newsId.
                loadProgress.setInterfaceRef(new IReloadDataProgress() {
                    public void reloadData() {
                        loadProgress.show(R.string.loaddata, true, true, "255");
                        requestDetail();
                    }
                });
                return;
            }
            // The progress view is hidden before parsing, so a reply that fails to parse leaves
            // the texts empty with no error shown.
            loadProgress.hidden();
            try {
                JSONObject json = new JSONObject(result);
                // optString returns an empty string for a missing key, so a field absent from the
                // reply just shows blank.
                titleText.setText(json.optString("title"));
                timeText.setText(json.optString("time"));
                contentText.setText(json.optString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
