/*
 * Loads a form definition, builds a label and an input box for each field, and submits the entered
 * values. Control runs from onCreate to requestForm (reply code 1), then the handler stores fields
 * and calls buildFields. The submit button calls submit (reply code 2), and the handler closes the
 * screen once checkResult accepts the reply. fields and inputs are kept in the same order, so
 * input i always holds the value for field i.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【3011】自定义表单：按表单的字段逐项填写后提交（"formId"，模块入口时为"pageId"）
 */
public class DynMsgSubmit3011Act extends BaseAct implements View.OnClickListener {
    private LinearLayout fieldsLayout;
    private TextView titleText;
    private LoadDataProgress loadProgress;
    private FormHandler handler;
    /**
     * FreePageGroup supplies the id as "pageId" when the form is opened as module 3011.
     */
    private String formId;
    /**
     * Null until a form reply parses. onClick ignores the submit button while it is null.
     */
    private JSONArray fields;
    /**
     * Rebuilt by buildFields in the same order as fields, so indexes match.
     */
    private ArrayList<EditText> inputs = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dyn_msg_submit3011);
        formId = getIntent().getStringExtra("formId");
        if (formId == null) {
            formId = getIntent().getStringExtra("pageId");
        }
        fieldsLayout = (LinearLayout) findViewById(R.id.dyn_submit3011_ll_fields);
        titleText = (TextView) findViewById(R.id.dyn_submit3011_tv_title);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, (RelativeLayout) findViewById(R.id.dyn_submit3011_topmenu));
        findViewById(R.id.dyn_submit3011_btn_back).setOnClickListener(this);
        findViewById(R.id.dyn_submit3011_btn_submit).setOnClickListener(this);
        handler = new FormHandler();
        requestForm();
    }

    /**
     * Every call gets appId and formId added to the caller's map. The what code tells the shared
     * handler which reply it is receiving.
     */
    private void request(int what, String method, Map<String, Object> map) {
        map.put("appId", "YOUR_APP_ID");
        map.put("formId", formId);
        WebServicePool pool = new WebServicePool(what, handler, "json", map2Json(map), "http://ws.service.example", YYGYContants.subMsgUrl, method);
        pool.doRequest(pool);
    }

    private void requestForm() {
        request(1, "getFormDetail", new HashMap<String, Object>());
    }

    private void submit() {
        List<Map<String, Object>> values = new ArrayList<Map<String, Object>>();
        // Loops over inputs rather than fields, relying on buildFields having made one input per
        // field at the same index.
        for (int i = 0; i < inputs.size(); i++) {
            JSONObject field = fields.optJSONObject(i);
            String value = inputs.get(i).getText().toString().trim();
            // A field is required only when isRequired is exactly "1". The value is trimmed, so
            // spaces alone count as empty. The first empty required field stops the whole submit.
            // For example, with fields [name required, phone optional] and a blank name, a toast
            // asks for name and no request is sent.
            if ("1".equals(field.optString("isRequired")) && value.length() == 0) {
                initToast("请填写" + field.optString("fieldName"));
                return;
            }
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("fieldId", field.optString("fieldId"));
            item.put("value", value);
            values.add(item);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("memberId", getInfo().getUserId());
        // Each entry pairs a fieldId with its trimmed value, in field order.
        map.put("fieldList", values);
        request(2, "submitForm", map);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dyn_submit3011_btn_back) {
            finish();
        } else if (v.getId() == R.id.dyn_submit3011_btn_submit && fields != null) {
            submit();
        }
    }

    private void buildFields() {
        // Clearing first keeps a reloaded form from stacking old views and keeps inputs the same
        // length as fields.
        fieldsLayout.removeAllViews();
        inputs.clear();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            TextView label = new TextView(this);
            // A field named "Name" with isRequired "1" is labelled "Name *".
            label.setText(field.optString("fieldName") + ("1".equals(field.optString("isRequired")) ? " *" : ""));
            label.setPadding(0, 20, 0, 0);
            fieldsLayout.addView(label);
            EditText input = new EditText(this);
            fieldsLayout.addView(input);
            inputs.add(input);
        }
    }

    class FormHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("soresult");
            // Submit replies go through BaseAct's checkResult with failure and success messages,
            // and the screen closes only when it returns true. They never reach the load-error
            // view below.
            if (msg.what == 2) {
                if (checkResult(result, "提交失败，请重试", "提交成功")) {
                    finish();
                }
                return;
            }
            // Only form-load failures reach here, so the retry calls requestForm rather than
            // submit.
            if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
                loadProgress.showError(R.string.loadfail, true, false, "255");
                loadProgress.setInterfaceRef(new IReloadDataProgress() {
                    public void reloadData() {
                        loadProgress.show(R.string.loaddata, true, true, "255");
                        requestForm();
                    }
                });
                return;
            }
            loadProgress.hidden();
            try {
                JSONObject json = new JSONObject(result);
                titleText.setText(json.optString("formName"));
                // getJSONArray throws when fieldList is missing. The catch then leaves fields as
                // it was (null on the first load), so submit stays disabled even though the title
                // may already be set.
                fields = json.getJSONArray("fieldList");
                buildFields();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
