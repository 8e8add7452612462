/*
 * Shows a bottom share sheet and sends the share content passed in the intent extras to Sina
 * Weibo, Qzone, QQ, WeChat or the clipboard. onCreate reads the flags, and initViews picks the
 * six-button or three-button layout and wires the views. setupButtons enables each platform only
 * when Main.clientBaseVo holds its key, then plays staggered entry animations. A tap goes through
 * ShareClickListener, which calls checkShareData before anything else because that call fills the
 * content, link, title and icon fields that every share reads. Point and mini-program requests go
 * through WebServicePool, their replies come back to ShareResultHandler, and Weibo results come
 * back through onActivityResult, onNewIntent and onResponse.
 */
package cn.cyrenia.vertify.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.Main;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.free.MiniAppVo;
import cn.cyrenia.mcd.weibo.QzoneShareUtil;
import cn.cyrenia.mcd.weibo.SinaShareUtil;
import cn.cyrenia.mcd.weibo.WeiXinShareUtil;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the Weibo response callback so that handleWeiboResponse in onNewIntent can pass the
 * share outcome back to this activity.
 */
public class ShareAct extends BaseAct implements IWeiboHandler.Response {

    /**
     * Kept as a field so the animation helpers can load resources from inside listeners.
     */
    private Context context = this;
    /**
     * Exactly one of these two layouts is visible, chosen by isSpread in initViews.
     */
    private RelativeLayout sixLayout,threeLayout;

    /**
     * The widgets ending in 2 share click cases and animations with their plain counterparts, so
     * one listener branch serves both.
     */
    private Button sinaButton,copyButton,qzoneButton,weixinCircleButton,weixinFriendButton,smsButton,smsButton2,weixinFriendButton2,copyButton2,miniAppButton;
    private TextView cancelLabel,cancelLabel2,weixinFriendLabel, weixinCircleLabel, smsLabel, qzoneLabel, sinaLabel, copyLabel;
    private LinearLayout sinaLayout,copyLayout,qzoneLayout,weixinCircleLayout,weixinFriendLayout,smsLayout,titleLayout,rootLayout,weixinFriendLayout2,smsLayout2,copyLayout2,miniAppLayout;
    private View emptyView;

    private SinaShareUtil sinaShareUtil;
    private QzoneShareUtil qzoneShareUtil;

    private Bundle extras;
    /**
     * isSpread, haveMiniApp, isSharePic and copyText come from onCreate; content, targetUrl,
     * shareType, shareId, appIcon and shareTitle are refreshed by checkShareData on each tap;
     * miniAppPageUrl is set only when a mini-program reply arrives.
     */
    private String content, targetUrl, shareTitle, appIcon, shareType, shareId,isSpread,haveMiniApp,miniAppPageUrl,isSharePic,copyText;	//content:发送的内容，targetUrl:目标链接
    /**
     * Created in initViews, so it exists before any tap can start a request.
     */
    private ShareResultHandler resultHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws, so this
        // order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shareact);
        Intent i = getIntent();
        // The whole bundle is kept because checkShareData reads it again on every tap instead of
        // once here.
        extras = i.getExtras();
        isSpread = i.getStringExtra("isSpread");
        haveMiniApp = i.getStringExtra("haveMiniApp");
        isSharePic = i.getStringExtra("isSharePic");
        copyText = i.getStringExtra("copyTxt");
        // Runs after the extras are read, because the layout choice depends on isSpread.
        initViews();
    }

    private void initViews() {
        threeLayout = (RelativeLayout)findViewById(R.id.shareact_rel_three);
        sixLayout = (RelativeLayout)findViewById(R.id.shareact_rel_six);
        sinaButton = (Button) findViewById(R.id.shareact_btn_sina);
        copyButton = (Button) findViewById(R.id.shareact_btn_copy);
        qzoneButton = (Button) findViewById(R.id.shareact_btn_qzone);
        weixinCircleButton = (Button) findViewById(R.id.shareact_btn_weixinfriendcircle);
        weixinFriendButton = (Button) findViewById(R.id.shareact_btn_weixinfriend);
        smsButton = (Button) findViewById(R.id.shareact_btn_sms);
        cancelLabel = (TextView) findViewById(R.id.shareact_tv_cancel);
        emptyView = findViewById(R.id.shareact_view_empty);

        sinaLayout = (LinearLayout) findViewById(R.id.shareact_ll_sina);
        copyLayout = (LinearLayout) findViewById(R.id.shareact_ll_copy);
        qzoneLayout = (LinearLayout) findViewById(R.id.shareact_ll_qzone);
        weixinFriendLayout = (LinearLayout) findViewById(R.id.shareact_ll_weixinfriend);
        smsLayout = (LinearLayout) findViewById(R.id.shareact_ll_sms);
        weixinCircleLayout = (LinearLayout) findViewById(R.id.shareact_ll_weixinfriendcircle);
        titleLayout = (LinearLayout) findViewById(R.id.shareact_ll_title);
        rootLayout = (LinearLayout) findViewById(R.id.shareact_ll_root);


        miniAppLayout= (LinearLayout)findViewById(R.id.shareact_ll_miniapp);
        weixinFriendLayout2 = (LinearLayout) findViewById(R.id.shareact_ll_weixinfriend2);
        smsLayout2 = (LinearLayout) findViewById(R.id.shareact_ll_sms2);
        copyLayout2 = (LinearLayout) findViewById(R.id.shareact_ll_copy2);
        cancelLabel2 = (TextView) findViewById(R.id.shareact_tv_cancel2);
        smsButton2 = (Button) findViewById(R.id.shareact_btn_sms2);
        weixinFriendButton2 = (Button) findViewById(R.id.shareact_btn_weixinfriend2);
        copyButton2 = (Button) findViewById(R.id.shareact_btn_copy2);
        miniAppButton =(Button)findViewById(R.id.shareact_btn_miniapp);

        weixinFriendLabel = (TextView) findViewById(R.id.shareact_tv_weixinfriend);
        weixinCircleLabel = (TextView) findViewById(R.id.shareact_tv_weixinfriendcircle);
        smsLabel = (TextView) findViewById(R.id.shareact_tv_sms);
        qzoneLabel = (TextView) findViewById(R.id.shareact_tv_qzone);
        sinaLabel = (TextView) findViewById(R.id.shareact_tv_sina);
        copyLabel = (TextView) findViewById(R.id.shareact_tv_copy);

        ButtonColorFilter.setButtonFocusChanged(sinaButton);
        ButtonColorFilter.setButtonFocusChanged(copyButton);
        ButtonColorFilter.setButtonFocusChanged(qzoneButton);
        ButtonColorFilter.setButtonFocusChanged(weixinCircleButton);
        ButtonColorFilter.setButtonFocusChanged(weixinFriendButton);
        ButtonColorFilter.setButtonFocusChanged(smsButton);
        ButtonColorFilter.setButtonFocusChanged(cancelLabel);
        ButtonColorFilter.setButtonFocusChanged(miniAppButton);

        ButtonColorFilter.setButtonFocusChanged(cancelLabel2);
        ButtonColorFilter.setButtonFocusChanged(smsButton2);
        ButtonColorFilter.setButtonFocusChanged(weixinFriendButton2);
        ButtonColorFilter.setButtonFocusChanged(copyButton2);
        // Copy, cancel and root-tap listeners are attached unconditionally; the platform buttons
        // get listeners only in setupButtons, and only when their key is present.
        copyButton.setOnClickListener(new ShareClickListener());
        cancelLabel.setOnClickListener(new ShareClickListener());
        rootLayout.setOnClickListener(new ShareClickListener());

        copyButton2.setOnClickListener(new ShareClickListener());
        cancelLabel2.setOnClickListener(new ShareClickListener());

        resultHandler = new ShareResultHandler();

        // Only the exact string "1" picks the three-button layout. Null, an absent extra or any
        // other value falls to the six-button layout, and the constant-first equals keeps null
        // from throwing.
        if("1".equals(isSpread)){
            sixLayout.setVisibility(View.GONE);
            threeLayout.setVisibility(View.VISIBLE);

        }else{
            sixLayout.setVisibility(View.VISIBLE);
            threeLayout.setVisibility(View.GONE);
        }
        // The mini-program row and the spacer start hidden, although the mini-program button still
        // gets a listener and animations later.
        miniAppLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

		// With the traditional flag set, the six labels are converted in place and the copy button
		// gets its own drawable.
		if("1".equals(HQCHApplication.isTraditional)){
			FunctionPublic.convertToFantiWithTextView(weixinFriendLabel);
			FunctionPublic.convertToFantiWithTextView(weixinCircleLabel);
			FunctionPublic.convertToFantiWithTextView(smsLabel);
			FunctionPublic.convertToFantiWithTextView(qzoneLabel);
			FunctionPublic.convertToFantiWithTextView(sinaLabel);
			FunctionPublic.convertToFantiWithTextView(copyLabel);
			
			copyButton.setBackgroundResource(R.drawable.share_copy_macau);
		}
		
        // setupButtons also starts the entry animations, so it must run after every view above has
        // been looked up.
        setupButtons();
    }

    /**
     * 检查分享的内容
     */
    private boolean checkShareData() {
        // These are read again on each tap. Only content and targetUrl are validated; shareType
        // and shareId may be null here and are checked later by the request methods.
        content = extras.getString("content");
        targetUrl = extras.getString("targetUrl");
        shareType = extras.getString("shareType");
        shareId = extras.getString("id");

        // Both values must be non-empty. For example, content "abc" with no targetUrl shows the
        // empty-content toast and returns false, so no share and no server request happen.
        if (StringUtil.isNotNull(content) && StringUtil.isNotNull(targetUrl)) {
            appIcon = HQCHApplication.APP_ICON;
            // With an app name of X this gives "来自<<X>>", which the Qzone, QQ and WeChat
            // image-text shares use as their title.
            shareTitle = "来自<<" + (this.getString(R.string.app_name)) + ">>";
            return true;
        } else {
            initToast(R.string.sharecontent_null, 0);
            return false;
        }
    }

    private void setupButtons() {
        // 有appkey为可用，否则变灰色
        if (StringUtil.isNotNull(Main.clientBaseVo.getQzoneAppID())) {
            // One Qzone app ID enables both the Qzone button and the two sms buttons, because
            // those buttons share to QQ through QzoneShareUtil with the same ID.
            qzoneButton.setBackgroundResource(R.drawable.share_qzone);
            qzoneButton.setOnClickListener(new ShareClickListener());
            smsButton.setBackgroundResource(R.drawable.share_qq);
            smsButton.setOnClickListener(new ShareClickListener());

            smsButton2.setBackgroundResource(R.drawable.share_qq);
            smsButton2.setOnClickListener(new ShareClickListener());
			
			// The Macao icons overwrite the regular ones set just above; smsButton2 keeps the
			// regular icon.
			if("1".equals(HQCHApplication.isMacao)){
				smsButton.setBackgroundResource(R.drawable.share_qq_macau);
				qzoneButton.setBackgroundResource(R.drawable.share_qzone_macau);
			}
        } else {
            // A missing key only swaps in the greyed icon and attaches no listener, so a tap on
            // these buttons does nothing.
            qzoneButton.setBackgroundResource(R.drawable.share_qzone_n);

            smsButton.setBackgroundResource(R.drawable.share_qq_n);
            smsButton2.setBackgroundResource(R.drawable.share_qq_n);
        }

        // 有appkey为可用，否则变灰色
        if (StringUtil.isNotNull(Main.clientBaseVo.getSinaAppKey())) {
            sinaButton.setBackgroundResource(R.drawable.share_weibo);
            sinaButton.setOnClickListener(new ShareClickListener());
			
			if("1".equals(HQCHApplication.isMacao)){
				sinaButton.setBackgroundResource(R.drawable.share_sina_macau);
			}
			
        } else {
            sinaButton.setBackgroundResource(R.drawable.share_weibo_n);
        }
        // 有appkey为可用，否则变灰色
        if (StringUtil.isNotNull(Main.clientBaseVo.getWeixinAppID())) {
            // One WeChat app ID enables the moments button and both friend buttons.
            weixinCircleButton.setBackgroundResource(R.drawable.share_weixin_c);
            weixinFriendButton.setBackgroundResource(R.drawable.share_weixin_f);

            weixinFriendButton2.setBackgroundResource(R.drawable.share_weixin_f);
            weixinFriendButton2.setOnClickListener(new ShareClickListener());

            weixinCircleButton.setOnClickListener(new ShareClickListener());
            weixinFriendButton.setOnClickListener(new ShareClickListener());
			
            if("1".equals(HQCHApplication.isMacao)){
                weixinCircleButton.setBackgroundResource(R.drawable.share_weixin_c_macau);
                weixinFriendButton.setBackgroundResource(R.drawable.share_weixin_f_macau);
            }
			
        } else {
            weixinCircleButton.setBackgroundResource(R.drawable.share_weixin_c_n);
            weixinFriendButton.setBackgroundResource(R.drawable.share_weixin_f_n);

            weixinFriendButton2.setBackgroundResource(R.drawable.share_weixin_f_n);
        }

        // The mini-program button is always enabled and never depends on a platform key.
        miniAppButton.setBackgroundResource(R.drawable.mini_app_click);
        miniAppButton.setOnClickListener(new ShareClickListener());

        playEnterAnimations();
    }

    /**
     * Delays of 0, 50, 100 and 150 stagger each row from left to right. Views in both layouts are
     * animated whether or not their layout is visible.
     */
    private void playEnterAnimations() {
        animateIn(weixinFriendLayout, 0);
        animateIn(weixinCircleLayout, 50);
        animateIn(sinaLayout, 100);
        animateIn(qzoneLayout, 0);
        animateIn(smsLayout, 50);
        animateIn(copyLayout, 100);
        animateIn(titleLayout, 0);
        animateInRotate(cancelLabel, 0);

        animateIn(miniAppLayout, 150);
        animateInRotate(cancelLabel2, 0);
        animateIn(weixinFriendLayout2, 0);
        animateIn(smsLayout2, 50);
        animateIn(copyLayout2, 100);
    }

    /**
     * The delays matter here: only animations started with offset 100 (sinaLayout, copyLayout,
     * copyLayout2) close the activity when they end. Changing those values changes when the sheet
     * closes, or whether it closes at all.
     */
    private void playExitAnimations() {
        animateOut(weixinFriendLayout, 0);
        animateOut(weixinCircleLayout, 50);
        animateOut(sinaLayout, 100);
        animateOut(qzoneLayout, 0);
        animateOut(smsLayout, 50);
        animateOut(copyLayout, 100);
        animateOut(cancelLabel, 0);
        animateOut(titleLayout, 0);

        animateOut(miniAppLayout, 150);
        animateOut(cancelLabel2, 0);
        animateOut(weixinFriendLayout2, 0);
        animateOut(smsLayout2, 50);
        animateOut(copyLayout2, 100);
    }

    /**
     * 让目标控件从底部移入进来
     */
    private void animateIn(View target, int startOffset) {
        // A fresh Animation is loaded for each view because the start offset is stored on the
        // Animation object; one shared instance would give every view the same delay.
        Animation in_anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        in_anim.setStartOffset(startOffset);
        target.setAnimation(in_anim);
        in_anim.start();
    }

    /**
     * 取消按钮入场动画
     */
    private void animateInRotate(View target, int startOffset) {
        // Same as animateIn, but uses the rotating entry animation that is applied to the cancel
        // labels.
        Animation in_anim = AnimationUtils.loadAnimation(context, R.anim.bottom_in_rotate);
        in_anim.setStartOffset(startOffset);
        target.setAnimation(in_anim);
        in_anim.start();
    }

    private void animateOut(View target, int startOffset) {
        Animation out_anim = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        out_anim.setStartOffset(startOffset);
        // The end callback tells the closing animations apart by their start offset, not by the
        // view, so every animateOut call with offset 100 triggers finish().
        out_anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后需要关闭分享选择窗口
                if (animation.getStartOffset() == 100) {
                    finish();

                    // 关闭分享选择窗口
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        target.setAnimation(out_anim);
        out_anim.start();
    }

    /**
     * Holds no state, so the many separate instances behave alike and the dispatch depends only on
     * the tapped view's id.
     */
    private class ShareClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.shareact_btn_sina:
                    // 监测分享内容
                    if (checkShareData()) {
                        // The util is stored in a field so that onActivityResult and onNewIntent
                        // can pass Sina callbacks to it. The activity is not finished here, so
                        // onResponse can still act on the result.
                        sinaShareUtil = new SinaShareUtil(ShareAct.this, Main.clientBaseVo.getSinaAppKey());
                        sinaShareUtil.release4Sina(content + targetUrl, appIcon, targetUrl,isSharePic);
                        requestSaveSharePoint(1);
                    }
                    break;
                case R.id.shareact_btn_copy:
                case R.id.shareact_btn_copy2:
                    if (checkShareData()) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if("1".equals(isSharePic)){
                            cmb.setText(copyText);
                        }else{
                            cmb.setText(content + targetUrl);
                        }
                        initToast("链接已复制", 0);
                        finish();
                    }
                    break;
                case R.id.shareact_btn_qzone:
                    if (checkShareData()) {
                        // The Qzone share records points and then closes the sheet at once,
                        // without waiting for a result.
                        qzoneShareUtil = new QzoneShareUtil(ShareAct.this, Main.clientBaseVo.getQzoneAppID());
                        qzoneShareUtil.sharToQzone(content, shareTitle, targetUrl, appIcon,isSharePic);
						requestSaveSharePoint(1);
                        finish();
                    }
                    break;
                case R.id.shareact_btn_weixinfriendcircle:
                    if (checkShareData()) {
                        // Moments share with isCircle true; the points request is sent right away
                        // and the sheet stays open.
                        shareToWeiXin(true, false);
                        requestSaveSharePoint(1);
                    }
                    break;
                case R.id.shareact_btn_weixinfriend:
                case R.id.shareact_btn_weixinfriend2:
                    if (checkShareData()) {
                        // The mini-program path needs the app-wide haveMiniApp flag and a
                        // non-empty miniAppId. In that path a picture share goes out as a plain
                        // WeChat share, and anything else fetches mini-program parameters with
                        // what 2 so that ShareResultHandler can share. Neither mini-program branch
                        // requests points.
                        if("1".equals(HQCHApplication.haveMiniApp) && StringUtil.isNotNull(HQCHApplication.miniAppId)){
                            ///有小程序
                            if("1".equals(isSharePic)){
                                shareToWeiXin(false,false);
                            }else{
                                requestMiniAppParam(2);
                            }

                        }else{
                            shareToWeiXin(false, false);
                            requestSaveSharePoint(1);
                        }

                    }
                    break;
                case R.id.shareact_btn_sms:
                case R.id.shareact_btn_sms2:
                    if (checkShareData()) {
                        // QQ sharing reuses QzoneShareUtil and the Qzone app ID, then records
                        // points and closes like the Qzone case.
                        qzoneShareUtil = new QzoneShareUtil(ShareAct.this, Main.clientBaseVo.getQzoneAppID());
                        qzoneShareUtil.shareToQQ(content, shareTitle, targetUrl, appIcon,isSharePic);
						requestSaveSharePoint(1);
                        finish();
                    }
                    break;
                case R.id.shareact_tv_cancel:
                case R.id.shareact_tv_cancel2:
                    // Cancel closes at once with no exit animation; only a tap on the root layout
                    // plays the exit animations before closing.
                    finish();
                    break;
                case R.id.shareact_ll_root:
                    playExitAnimations();
                    break;
                case R.id.shareact_btn_miniapp:
                    if (checkShareData()) {
                        // An empty miniAppId only shows a toast; the parameter request below still
                        // goes out.
                        if(StringUtil.isNull(HQCHApplication.miniAppId)){
                            initToast(R.string.sharecontent_null, 0);
                        }
                        // The reply arrives in ShareResultHandler case 2, which performs the
                        // actual WeChat mini-program share.
                        requestMiniAppParam(2);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 请求加积分
     */
    private void requestSaveSharePoint(int what) {
        // Returns silently for guests (null user id) and for shares without a shareType, so those
        // shares never earn points.
        if (getInfo().getUserId() == null || !StringUtil.isNotNull(shareType))
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("appId", "APP_ID_PLACEHOLDER");
        map.put("memberId", getInfo().getUserId());
        map.put("shareType", shareType);
        map.put("id", shareId);


        String json = map2Json(map);
        // The what value goes with the request; callers pass 1 here, which matches the points case
        // in ShareResultHandler.
        WebServicePool webServicePool = new WebServicePool(what, resultHandler, "json", json, "http://ws.shareapp.example", YYGYContants.BUY_SUBURL_PRODUCT,"saveSharePoint");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 请求小程序参数
     */
    private void requestMiniAppParam(int what)
    {
        // Without a shareType no request is sent, so a mini-program share quietly does nothing.
        if (!StringUtil.isNotNull(shareType))
            return;

        Map<String, Object> map = new HashMap<>();
        map.put("appId", "APP_ID_PLACEHOLDER");
        map.put("type", shareType);

        String json = map2Json(map);
        // Callers pass 2, which matches the ShareResultHandler case that parses MiniAppVo and
        // shares the mini program.
        WebServicePool webServicePool = new WebServicePool(what, resultHandler, "json", json, "http://ws.shareapp.example", YYGYContants.MINIAPP_BASE,"getMiniAppParm");
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 分享到微信
     */
    private void shareToWeiXin(boolean isCircle, boolean isMiniApp) {
        String appId = HQCHApplication.mainActivity.clientBaseVo.getWeixinAppID();
        WeiXinShareUtil weiXinShareUtil = new WeiXinShareUtil(this, appId);
        // There are three outcomes. A picture share sends targetUrl as the image, a normal share
        // sends image and text, and a mini-program share builds the page path as miniAppPageUrl
        // plus shareId, so "pages/d?id=" with "42" gives "pages/d?id=42". Only the handler passes
        // isMiniApp true, and it sets miniAppPageUrl just before.
        if(!isMiniApp)
        {
            if("1".equals(isSharePic)){
                weiXinShareUtil.sharePic(targetUrl,isCircle);

            }else{
                weiXinShareUtil.sendWeiXinImgText(content, shareTitle, appIcon, targetUrl, isCircle,isSpread);
            }
        }
        else
        {
            //content作为小程序的title
            weiXinShareUtil.sendMiniApps(miniAppPageUrl+shareId,content,"",targetUrl,null);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (sinaShareUtil != null) {
            // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
            SsoHandler mSsoHandler = sinaShareUtil.getmSsoHandler();
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        if (sinaShareUtil != null)
            sinaShareUtil.getmWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Success broadcasts SHARE_ACTION_MSG and leaves the sheet open; cancel closes it; failure
        // shows a toast and closes it. Any other error code is ignored.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Intent intent = new Intent();
                intent.setAction(YYGYContants.SHARE_ACTION_MSG);
                ShareAct.this.sendBroadcast(intent);// 发送广播
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                finish();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                initToast(R.string.share_fail, 0);
                finish();
                break;
        }
    }

    /**
     * Built with the default constructor on the UI thread in initViews, so replies are handled on
     * the main thread where toasts and shares can run.
     */
    class ShareResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // Each reply carries the raw server result under the "soresult" key, and the cases
            // below parse it.
            String soResult = data.getString("soresult");
            switch (msg.what) {
                case 1:
                    // Case 1 is the points reply; it only reports success or failure, and the
                    // activity stays as it is.
                    YYGYContants.checkResult(soResult, "积分增加失败", "积分增加");
                    break;
                case 2:
                    if(YYGYContants.checkResult(soResult))
                    {
                        // The reply is parsed into MiniAppVo. Its page URL must be stored before
                        // shareToWeiXin runs, because the mini-program branch joins it with
                        // shareId.
                        MiniAppVo miniAppVo = JsonParserDyn.parseJson2Vo(soResult,MiniAppVo.class);

                        if(miniAppVo!=null)
                        {
                            miniAppPageUrl = miniAppVo.getPageUrl();

                            boolean isCircle = false;//分享到微信好友
                            // A mini-program share always goes to a WeChat friend, never to
                            // moments, whichever friend button started it.
                            shareToWeiXin(isCircle,true);
                        }
                        else
                        {
                            // Both failure paths show the same toast and leave the sheet open, so
                            // the user can try again or cancel.
                            initToast("获取小程序相关信息失败！");
                        }
                    }
                    else
                    {
                        initToast("获取小程序相关信息失败！");
                    }

                    break;


            }
        }

    }
}
