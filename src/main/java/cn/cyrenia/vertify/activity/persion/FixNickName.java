/*
 * Lets the user edit their nickname. The field starts with the stored nickname, and the save
 * action checks the text locally before sending it to the member service's fixNickName action.
 * FixNickNameHandler takes the reply. requestNickNameCode ties the two: the request is sent with
 * it and the handler's switch matches it. On success the stored user info is updated, result code
 * 1 is set and the screen closes.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 *
 */
public class FixNickName extends BaseAct {
    /**
     * Action name passed to WebServicePool together with the member sub-path; it names the server
     * operation that stores the nickname.
     */
    private String nickNameHttpUrl = "fixNickName";
    /**
     * Final with a literal initializer, so it is a compile-time constant, which Java requires for
     * it to serve as a case label in FixNickNameHandler.
     */
    private final int requestNickNameCode = 1;
    private RelativeLayout rl_topmenubg;
    private ImageView iv_close;
    private TextView tv_save;
    private EditText et_nickname;
    private Button btn_back;
    private FixNickNameHandler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixnickname_layout);
        rl_topmenubg = (RelativeLayout) findViewById(R.id.fixnickname_rl_topmenubg);
        btn_back = (Button) findViewById(R.id.fixnickname_btn_back);
        tv_save = (TextView) findViewById(R.id.fixnickname_tv_save);
        et_nickname = (EditText) findViewById(R.id.fix_phonenumber_et_nickname);
        iv_close = (ImageView) findViewById(R.id.fix_phonenumber_iv_close);


        //添加默认昵称
        et_nickname.setText(getInfo().getUserNikeName() + "");

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rl_topmenubg);

        // Shown when a save is sent and hidden by the handler when the reply arrives.
        loadDialog = createLoadingDialog(R.string.loaddata);
        // Created before any listener is attached, so saveNickName always hands WebServicePool a
        // handler; built on the UI thread, it runs handleMessage there.
        handler = new FixNickNameHandler();


        //返回
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //关闭
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only empties the field; the TextWatcher below then runs on the empty text.
                et_nickname.setText("");
            }
        });

        //保存
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unchanged text is rejected first, so no request goes out when the field equals
                // the stored nickname; only a changed value reaches the character check.
                if (getInfo().getUserNikeName().equals(et_nickname.getText().toString())) {
                    initToast("昵称未修改！");
                } else if (!PublicUtil.checkNickName(et_nickname.getText().toString())) {
                    initToast("昵称仅支持汉字、数字及字母");

                } else {
                    saveNickName(requestNickNameCode);
                    loadDialog.show();
                }
            }
        });

        et_nickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Runs on every edit and only warns: the text is not cut, so the toast repeats on
                // each further keystroke past 20 characters, and the save button does not check
                // length.
                if (et_nickname.getText().toString().length() >= 20) {
                    initToast("昵称不能超过20个字");
                }
                // Applies the same PublicUtil.checkNickName rule as the save button, so the user
                // is warned while typing.
                if (!PublicUtil.checkNickName(et_nickname.getText().toString())) {
                    initToast("昵称仅支持汉字、数字及字母");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * 保存昵称
     */
    private void saveNickName(int requestCode) {
        // Request body holds the app id, the member id from the stored user info and the current
        // field text, turned into JSON by map2Json.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        paramsMap.put("nickName", et_nickname.getText().toString());
        WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, nickNameHttpUrl);
        pool.doRequest(pool);
    }

    class FixNickNameHandler extends Handler {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            Bundle bundle = mes.getData();
            String soString = bundle.getString("soresult");
            switch (mes.what) {
                // Only replies whose what equals requestNickNameCode are handled; any other value
                // passes through the switch untouched.
                case requestNickNameCode:
                    // Hidden before the result check, so the dialog closes on failure as well as
                    // on success.
                    loadDialog.hide();
                    // Only when checkResultShowRet accepts the reply is the local nickname
                    // replaced with the field text, result 1 set for the caller and the screen
                    // finished; the quoted text is the failure message.
                    if (checkResultShowRet(soString, "昵称设置失败!")) {
                        getInfo().updateUserNikeName(et_nickname.getText().toString());
                        setResult(1);
                        finish();
                    }
                    break;
            }
        }

    }

}
