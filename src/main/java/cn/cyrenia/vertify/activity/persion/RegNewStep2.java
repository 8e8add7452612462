/*
 * Runs the second registration step: it gathers a nickname, a sex and an image captcha, sends them
 * with the phone, email and password from the previous screen, and on success saves the returned
 * profile and finishes with result 1. Both requests go through WebServicePool, which reports back
 * to RegNewStep2Handler with what equal to the request code (1 register, 2 captcha) and the
 * response under "soresult". The submitting flag is set when a registration is sent and cleared
 * when its reply is handled, so the confirm button does nothing in between. A captcha is fetched
 * when the views are set up and again on each tap of the captcha image.
 */
package cn.cyrenia.vertify.activity.persion;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyRegVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyBaseAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员注册第二步
 */
public class RegNewStep2 extends BuyBaseAct implements View.OnClickListener {

    private Button backButton, sureButton;
    private EditText nickNameEdit, codeEdit;
    private RadioGroup sexGroup;

    private String getCodeAction = "getCode";
    private String registerAction = "registerNew";
    private RegNewStep2Handler handler;
    /**
     * These request codes come back as Message.what, so they double as the handler's case labels.
     */
    private final int registerType = 1, codeType = 2;
    /**
     * Sent as a string; stays "1" unless the female radio button is checked.
     */
    private String sex = "1"; //1男0女
    private String phone, email, password;
    private BuyRegVo regVo;

    private RemoteImageView codeImage;

    private boolean submitting = false;//是否正在提交
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_reg_new_step2);
        // The dialog is created before any request so the handler can always dismiss it.
        loadDialog = this.createLoadingDialog(R.string.loaddata);

        // Extras from the previous step, sent unchanged; an absent extra is null.
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");

        // The handler must exist before initViews, whose captcha request passes it to
        // WebServicePool.
        handler = new RegNewStep2Handler();

        initViews();
    }

    private void initViews() {
        // The first captcha request does not show the loading dialog; only a refresh from the
        // image tap does.
        requestVerifyCode(codeType);
        RelativeLayout topBg = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topBg);
        sureButton = (Button) findViewById(R.id.buy_reg_step2_btn_sure);
        backButton = (Button) findViewById(R.id.buy_reg_step2_btn_back);
        nickNameEdit = (EditText) findViewById(R.id.buy_reg_step2_et_nikename);
        codeEdit = (EditText) findViewById(R.id.buy_reg_step2_et_code);
        codeImage = (RemoteImageView) findViewById(R.id.buy_reg_step2_img_code);
        sexGroup = (RadioGroup) findViewById(R.id.buy_reg_step2_radio);

        codeImage.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the female button maps to "1".
                if (checkedId == R.id.buy_reg_step2_famel) {
                    sex = "0";
                } else {
                    sex = "1";
                }
            }
        });
    }

    /**
     * Checks run in order (nickname present, trimmed nickname at most 10 characters, code present)
     * and stop at the first toast; an 11-character nickname gets the length message. The checks
     * use trimmed text, but the request sends the raw text.
     */
    private void validateAndRegister(){
        if (StringUtil.isNull(nickNameEdit.getText().toString().trim())) {
            initToast("请输入昵称", 0);
        } else {
            if (nickNameEdit.getText().toString().trim().length() > 10) {
                initToast("昵称长度不能超过10", 0);
            } else if (StringUtil.isNull(codeEdit.getText().toString().trim())) {
                initToast("请输入验证码", 0);
            } else {
                loadDialog.show();
                sendRegisterRequest(registerType);
            }
        }
    }

    class RegNewStep2Handler extends Handler {

        // 重写handleMessage方法,根据msg中what的值判断是哪个方法中发过来的消息

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 解析返回来的Bundle
            Bundle bundle = msg.getData();
            String result = bundle.getString("soresult");
            switch (msg.what) {

                case registerType:

                    loadDialog.dismiss();
                    // Parsed before checkResult so regVo is set in both the success and failure
                    // branches.
                    regVo = JsonParserBuy.parseJson2Vo(result, BuyRegVo.class);
                    // checkResult takes the failure and success message texts; on true the
                    // returned profile is written to ClientPersionInfo.
                    if (checkResult(result, RegNewStep2.this.getText(R.string.reg_fail).toString(), RegNewStep2.this.getText(R.string.reg_success)
                            .toString())) {
                        if (regVo != null) {
                            ClientPersionInfo cpi = new ClientPersionInfo(mContext);
                            cpi.updateUserId(regVo.getId());
                            cpi.updatePhone(regVo.getPhone());
                            cpi.updateUserNikeName(regVo.getNickName());
                            cpi.updateUserSex(regVo.getSex());
                            cpi.updateUserEmail(regVo.getEmail());
                            cpi.updateUserToken(regVo.getToken());
                            cpi.updateUserViewPower(regVo.getUserPowerLevel());
                            // Sets the stored avatar to null for the new account.
                            cpi.updateUserHeadFace(null);//清空头像
                        }

                        // Result 1 tells the calling screen that registration succeeded.
                        setResult(1);
                        finish();
                        submitting = false;
                    }else {
                        submitting = false;
                        // retFlag "2" closes the screen with result -1; any other failure keeps it
                        // open with submitting cleared so the user can try again.
                        if (regVo != null && "2".equals(regVo.getRetFlag())) {

                            setResult(-1);
                            finish();
                        }
                    }
                    break;
                case codeType:
                    loadDialog.dismiss();
                    // The success text is null, so only a failure message is shown; on failure the
                    // captcha image is cleared.
                    if(!checkResult(result, "验证码获取失败,请重试",null)){//出错则不出是否成功的提示
                        codeImage.setImageUrl(null);
                        break;
                    }
                    regVo = JsonParserBuy.parseJson2Vo(result, BuyRegVo.class);
                    if (regVo != null) {
                        codeImage.setImageUrl(regVo.getCodePngUrl());
                    }

                    break;
            }

        }
    }

    /**
     * 发送注册请求
     */
    private void sendRegisterRequest(int requestCode) {
        // Set before the request so repeated taps on confirm are ignored until the reply arrives.
        submitting = true;
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Server field names; nickName and code take the raw EditText text.
        paramMap.put("appId", "YOUR_APP_ID");
        paramMap.put("nickName", nickNameEdit.getText().toString());
        paramMap.put("sex", sex);
        paramMap.put("email", email);
        paramMap.put("password", password);
        paramMap.put("phone", phone);
        paramMap.put("code", codeEdit.getText().toString());

        // The request code given here returns as msg.what, and registerAction names the remote
        // operation.
        WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramMap),
                "http://ws.app.example", YYGYContants.BUY_SUBURL_MEMBER, registerAction);
        pool.doRequest(pool);
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode(int requestCode) {
        // The captcha request sends an empty JSON object.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramMap),
                "http://ws.app.example", YYGYContants.BUY_SUBURL_MEMBER, getCodeAction);
        pool.doRequest(pool);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_reg_step2_btn_sure:

                if(!submitting){//没有提交时，才可以触发提交事件
                    validateAndRegister();
                }
                break;
            case R.id.buy_reg_step2_btn_back:
                finish();
                break;

            case R.id.buy_reg_step2_img_code:
                // Shown only for a refresh; the codeType branch dismisses it.
                loadDialog.show();
                requestVerifyCode(codeType);
                break;

        }
    }

}
