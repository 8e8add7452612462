/*
 * Changes the account phone number in two steps on one screen. First the old phone and password go
 * to validateAccountPassword. On success the validation panel is swapped for the new-phone panel,
 * and isValidate records which panel is active. For the new number an image code is fetched and
 * shown in a DialogWithPicValidate, and the typed code is sent with the number to request an SMS
 * code before VertifySmsCode takes over. Every reply reaches FixPhoneNumberHandler, which switches
 * on the request codes declared below, and a result code 1 from VertifySmsCode is passed up to the
 * caller.
 */
package cn.cyrenia.vertify.activity.persion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyRegVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.DialogWithPicValidate;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改手机号
 */
public class FixPhoneNumber extends BaseAct {

    private String getCodeAction = "getCode";
    /**
     * Each request code is a final int literal, so it is a compile-time constant usable as a case
     * label in FixPhoneNumberHandler; each pairs with the action name declared just above it.
     */
    private final int requestImageCodeCode = 1;

    private String requestValidateCode = "validateAccountPassword";
    private final int requestValidateCodeCode = 2;

    private String requestSmsCode = "getLoginSmsCode";
    private final int requestSmsCodeCode = 3;

    private RelativeLayout rl_topmenubg;
    private Button btn_back, btn_submit, btn_fix;
    private EditText et_oldPhone, et_password, et_newPhone;
    private LinearLayout ll_validate, ll_fixPhone;

    private DialogWithPicValidate imageCodeDialog;
    private FixPhoneNumberHandler handler;
    /**
     * Holds the parsed image-code reply; it is replaced on each successful image-code reply and
     * read for the picture URL.
     */
    private BuyRegVo vo;// 图形注册码

    /**
     * True while the account-validation panel is shown and false once validation has passed and
     * the new-phone panel is shown; both back paths read it.
     */
    private boolean isValidate = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fix_phonenumber_layout);
        rl_topmenubg = (RelativeLayout) findViewById(R.id.fix_phonenumber_rl_topmenubg);
        btn_back = (Button) findViewById(R.id.fix_phonenumber_btn_back);
        btn_submit = (Button) findViewById(R.id.fix_phonenumber_btn_submit);
        ll_validate = (LinearLayout) findViewById(R.id.fix_phonenumber_ll_validate);
        ll_fixPhone = (LinearLayout) findViewById(R.id.fix_phonenumber_ll_fixphone);
        et_oldPhone = (EditText) findViewById(R.id.fix_phonenumber_et_phone);
        et_password = (EditText) findViewById(R.id.fix_phonenumber_et_password);
        et_newPhone = (EditText) findViewById(R.id.fix_phonenumber_et_newphone);
        btn_fix = (Button) findViewById(R.id.fix_phonenumber_btn_fix);

        loadDialog = createLoadingDialog(R.string.loaddata);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, rl_topmenubg);

        // Assumes the submit button background is a GradientDrawable; another drawable type makes
        // this cast throw.
        GradientDrawable drawable = (GradientDrawable) btn_submit.getBackground();
        drawable.setColor(FunctionPublic.convertColor(HQCHApplication.PERSIONCENTER_TOP_COLOR));

        // Created before the listeners below are set, so every request method hands WebServicePool
        // a handler bound to the UI thread.
        handler = new FixPhoneNumberHandler();

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In step one this closes the screen; in step two it clears the new number and
                // shows the validation panel again without sending anything.
                if (isValidate) {
                    finish();
                } else {
                    et_newPhone.setText("");
                    isValidate = true;
                    ll_validate.setVisibility(View.VISIBLE);
                    ll_fixPhone.setVisibility(View.GONE);
                }

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The typed fields are sent as they are; no local check runs before
                // validateAccountPassword.
                requestAccountValidation(requestValidateCodeCode);
            }
        });

        btn_fix.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Empty input (after trim) and malformed numbers stop here with a toast; only a
                // number passing PublicUtil.checkMobilePhoneNew starts the image-code request.
                if (StringUtil.isNull(et_newPhone.getText().toString().trim())) {

                    initToast("请输入手机号码");
                } else if (!PublicUtil.checkMobilePhoneNew(et_newPhone.getText()
                        .toString().trim())) {
                    initToast("手机号码格式错误");
                } else {
                    loadDialog.show();
                    requestImageCode(requestImageCodeCode);
                }
            }


        });
    }


    /**
     * 获取图形注册码
     *
     * @param requestCode
     */
    private void requestImageCode(int requestCode) {
        // Shown here as well because clicking the picture in the code dialog calls this method
        // directly to refresh it.
        loadDialog.show();
        // The image-code action is sent with an empty parameter map.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, getCodeAction);
        pool.doRequest(pool);
    }

    /**
     * 校验原账号密码
     *
     * @param requestCode
     */
    private void requestAccountValidation(int requestCode) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("memberId", getInfo().getUserId());
        // Sends the member id with the typed old phone and password for the server to check.
        paramsMap.put("phone", et_oldPhone.getText().toString());
        paramsMap.put("password", et_password.getText().toString());
        WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.BUY_SUBURL_MEMBER, requestValidateCode);
        pool.doRequest(pool);
    }


    /**
     * 向接口发送请求短信码
     *
     * @param requestCode
     * @param inputCode
     */
    private void requestSmsCode(int requestCode, String inputCode) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("phone", et_newPhone.getText().toString());
        paramsMap.put("imageCode", inputCode);
        // The same type "3" is passed to VertifySmsCode in the SMS reply case, so the two values
        // go together.
        paramsMap.put("type", "3");
        // verifyCode is computed on the client by ClientInitInfoHelpler.encryptByMD5 over the
        // trimmed new number and the app id.
        paramsMap.put("verifyCode", ClientInitInfoHelpler.encryptByMD5(et_newPhone.getText().toString().trim(), "YOUR_APP_ID"));
        WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramsMap),
                "http://ws.example", YYGYContants.BUY_SUBURL_SMS, requestSmsCode);
        pool.doRequest(pool);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 comes back from VertifySmsCode. Passing it on lets FixPhone finish too,
        // since its onActivityResult also reacts to 1.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * Mirrors the back button: step one closes the screen, step two clears the new number and
     * returns to the validation panel.
     */
    @Override
    public void onBackPressed() {
        if (isValidate) {
            finish();
        } else {
            et_newPhone.setText("");
            isValidate = true;
            ll_validate.setVisibility(View.VISIBLE);
            ll_fixPhone.setVisibility(View.GONE);
        }

    }

    class FixPhoneNumberHandler extends Handler {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            Bundle data = mes.getData();
            String result = data.getString("soresult");
            switch (mes.what) {
                // Image-code reply: the loading dialog is hidden, and only when checkResult
                // accepts the reply is it parsed into BuyRegVo and a fresh code dialog opened.
                case requestImageCodeCode:
                    loadDialog.hide();
                    if (checkResult(result, "验证码获取失败,请重试", null)) {
                        vo = JsonParserBuy.parseJson2Vo(result, BuyRegVo.class);
                        // A refresh from the picture lands here again, so the old dialog is
                        // dismissed before a new one is built, keeping only one on screen.
                        if (imageCodeDialog != null) {
                            imageCodeDialog.dismiss();
                        }
                        imageCodeDialog = new DialogWithPicValidate.Builder(
                                mContext).setPositiveButton(R.string.smsOk,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The typed code is trimmed and must be non-empty with at
                                        // least 4 characters. For example, "a7k" (3) gets the
                                        // incomplete-code toast, while "a7k2" is sent with the new
                                        // number to the SMS action.
                                        if (StringUtil.isNull(imageCodeDialog
                                                .getText().toString().trim())) {
                                            initToast("请输入验证码");
                                        } else if (imageCodeDialog.getText()
                                                .toString().trim().length() < 4) {
                                            initToast("请输入完整验证码");
                                        } else {
                                            requestSmsCode(requestSmsCodeCode,
                                                    imageCodeDialog.getText()
                                                            .toString().trim());
                                        }
                                    }
                                }).setNegativeButton(R.string.smsCancel,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).create();
                        // The dialog shows the picture at the vo URL, and clicking it asks for a
                        // new image code.
                        imageCodeDialog.setImageUrlSetting(vo.getCodePngUrl(),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        requestImageCode(requestImageCodeCode);
                                    }
                                });
                        imageCodeDialog.show();
                        // Clearing FLAG_ALT_FOCUSABLE_IM and requesting
                        // SOFT_INPUT_STATE_ALWAYS_VISIBLE let the soft keyboard come up for the
                        // dialog's code field as soon as it is shown.
                        imageCodeDialog.getWindow().clearFlags(
                                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        imageCodeDialog
                                .getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                    break;
                case requestValidateCodeCode:
                    // When the check passes, both old-account fields are cleared and the panels
                    // swap. Setting isValidate to false makes back return to the validation panel
                    // instead of closing.
                    if (checkResultRetMsg(result, "账号密码校验失败")) {
                        et_password.setText("");
                        et_oldPhone.setText("");
                        isValidate = false;
                        ll_validate.setVisibility(View.GONE);
                        ll_fixPhone.setVisibility(View.VISIBLE);
                    }
                    break;
                // SMS reply: on success VertifySmsCode opens for a result with the new number and
                // type "3", and onActivityResult passes that result on when it is 1.
                case requestSmsCodeCode:
                    loadDialog.hide();
                    if (YYGYContants.checkResult(result, "验证码发送失败", null)) {
                        initToast("验证码发送成功");
                        Intent it = new Intent(FixPhoneNumber.this, VertifySmsCode.class);
                        it.putExtra("phone", et_newPhone.getText().toString());
                        it.putExtra("type", "3");
                        startActivityForResult(it, 1);
                    }
                    break;
            }
        }
    }
}
