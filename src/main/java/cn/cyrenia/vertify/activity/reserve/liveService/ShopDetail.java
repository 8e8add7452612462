/*
 * Shows one live-service provider's shop page: header fields come from the summary object passed
 * in the launching intent, and the rest arrives from a detail request fired during setup. Both
 * network calls post their results to one Handler that branches on the request type. A successful
 * detail load fills the views, and a successful collect or uncollect flips the favourite state.
 * The loaded detail object is shared state that the map, phone and picture actions read, so those
 * actions do little or nothing until it arrives. Thumbnail taps and the business row open separate
 * viewers with URL lists built while the detail is displayed.
 */
package cn.cyrenia.vertify.activity.reserve.liveService;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.location.Location;
import cn.cyrenia.mcd.util.location.NativeDialog;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;
import cn.cyrenia.mcd.vo.reserve.liveService.LiveServiceDetailHomeVo;
import cn.cyrenia.mcd.vo.reserve.liveService.ShopDetaiInfoVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.mcd.widget.photoview.PhotoViewPagerActivity;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务商店铺详情
 */
public class ShopDetail extends BaseAct implements View.OnClickListener {
    /**
     * Summary passed by the launcher; it is read without a null check when the detail is
     * displayed, so the intent must carry it under "detailInfoVo".
     */
    private LiveServiceDetailHomeVo detailVo;
    private Button backButton;
    private LinearLayout picContainer;  //图片容器
    private RemoteImageView bgView;
    private ImageView collectionIcon;
    private RemoteImageView logoView;
    private TextView nameText, scoreText, expectationText, sellText, introText, locationText, phoneText, noticeText, timeText, scoreLabel;
    private LinearLayout businessLayout, locationLayout, phoneLayout, commentLayout;
    private ImageView locationIcon, businessIcon, noticeIcon, phoneIcon, timeIcon;

    private LoadDataProgress loadProgress;
    private ShopDetaiInfoVo shopDetailInfo;
    private ResultHandler handler;
    private String shopId;
    /**
     * Mirrors the favourite icon. It is set from the summary on display and flipped only after a
     * collection request succeeds, and it chooses both the operate code sent and the messages
     * passed to checkResult.
     */
    private boolean isCollected;

    /**
     * Both request-type fields are final with constant initializers, which makes them constant
     * variables; the handler's case labels compile only because of that.
     */
    private final int detailRequestType = 1;
    private final String detailMethod = "getLiveServiceShopDetail";
    private final int collectionRequestType = 2;
    private final String collectionMethod = "liveServiceCollection";

    /**
     * Pictures from getPicList, used only to build the business-photo URLs.
     */
    ArrayList<PicListVo> picList = new ArrayList<PicListVo>();
    /**
     * Pictures from getShopPicList; these are the ones shown as thumbnails.
     */
    ArrayList<PicListVo> shopPicList = new ArrayList<>();
    /**
     * URLs handed to BusinessActivity; empty until the detail loads.
     */
    ArrayList<String> businessPicUrls = new ArrayList<>();
    /**
     * URLs handed to the photo viewer, kept in thumbnail order so a thumbnail's index is also its
     * start position.
     */
    ArrayList<String> photoUrls = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveservice_shop_detail);
        HQCHApplication.addActivity(this);
        detailVo = (LiveServiceDetailHomeVo) getIntent().getSerializableExtra("detailInfoVo");
        // Sent in both requests to identify the shop.
        shopId = getIntent().getStringExtra("shopId");
        initViews();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        picContainer = (LinearLayout) findViewById(R.id.act_send_addimg1);
        bgView = (RemoteImageView) findViewById(R.id.shop_detail_bg);
        logoView = (RemoteImageView) findViewById(R.id.liveservice_shop_detail_logo);
        collectionIcon = (ImageView) findViewById(R.id.liveservice_detail_imb_collection);
        backButton = (Button) findViewById(R.id.liveservice_shopdetalis_back);
        nameText = (TextView) findViewById(R.id.shop_detail_name);
        scoreText = (TextView) findViewById(R.id.shop_detail_score);
        expectationText = (TextView) findViewById(R.id.shop_detail_expectation);
        sellText = (TextView) findViewById(R.id.shop_detail_sell);
        introText = (TextView) findViewById(R.id.shop_detail_introduce);
        locationText = (TextView) findViewById(R.id.shop_detail_location);
        phoneText = (TextView) findViewById(R.id.shop_detail_phone);
        noticeText = (TextView) findViewById(R.id.shop_detail_notice);
        timeText = (TextView) findViewById(R.id.shop_detail_time);
        businessLayout = (LinearLayout) findViewById(R.id.shop_detail_ll_business);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        locationIcon = (ImageView) findViewById(R.id.shop_detail_iv_location);
        businessIcon = (ImageView) findViewById(R.id.shop_detail_iv_business);
        noticeIcon = (ImageView) findViewById(R.id.shop_detail_iv_notice);
        phoneIcon = (ImageView) findViewById(R.id.shop_detail_iv_phone);
        timeIcon = (ImageView) findViewById(R.id.shop_detail_iv_time);
        phoneLayout = (LinearLayout) findViewById(R.id.shop_detail_ll_phone);
        locationLayout = (LinearLayout) findViewById(R.id.shop_detail_ll_location);
        scoreLabel = (TextView) findViewById(R.id.shop_detail_scoretxt);
        commentLayout = (LinearLayout) findViewById(R.id.shop_detail_ll_commroot);

        // Created before requestDetail below because the request is given this handler. Built on
        // the UI thread with the no-argument constructor, it runs handleMessage on the main
        // looper, so the view updates there happen on the UI thread.
        handler = new ResultHandler();
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, locationIcon);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, businessIcon);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, noticeIcon);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, phoneIcon);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, timeIcon);
        requestDetail(detailRequestType);
        businessLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    /**
     * Asks the server to add or remove the favourite; operate is "1" to add and "0" to remove, and
     * type is always "2". The outcome comes back to the handler under collectionRequestType.
     */
    private void requestCollection(final int requestType, String operate) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("type", "2");
        map.put("operateType", operate);
        map.put("shopId", shopId);
        String content = map2Json(map);
        WebServicePool webServicePool = new WebServicePool(requestType,
                handler, "json", content,
                "http://api.example", YYGYContants.LIVESERVICE_BASE,
                collectionMethod);
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Fills the views from detailVo and the loaded shopDetailInfo, both of which must be non-null.
     * The argument is the shop picture list; the business URLs come from the picList field
     * instead.
     */
    private void showShopDetail(ArrayList<PicListVo> picList) {
        businessPicUrls.clear();
        for (int i = 0; i < this.picList.size(); i++) {
            businessPicUrls.add(this.picList.get(i).getPicUrl());
        }
        logoView.setImageUrlCorner(detailVo.getIconUrl(),10);
        bgView.setImageUrl(detailVo.getPicUrl());
        nameText.setText(detailVo.getName());
        sellText.setText("已售出：" + shopDetailInfo.getSellCount());
        introText.setText(shopDetailInfo.getIntroShop());
        locationText.setText(shopDetailInfo.getAddress());
        phoneText.setText(shopDetailInfo.getContactPhone());
        timeText.setText(shopDetailInfo.getShopHour());

        // Only a null notice gets the placeholder; an empty string is shown as is.
        if (detailVo.getNotice() == null) {
            noticeText.setText("无任何公告");
        } else {
            noticeText.setText(detailVo.getNotice());
        }

        // Any value other than "1", including null, counts as not collected.
        if ("1".equals(detailVo.getIsCollect())) {
            isCollected = true;
            collectionIcon.setImageResource(R.drawable.icon_fav_checked);
        } else {
            isCollected = false;
            collectionIcon.setImageResource(R.drawable.icon_fav_white);
        }

        if ("1".equals(detailVo.getIsShowComment())) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // The ladder is checked top down with inclusive lower bounds: 4.6 gives 极好, exactly 4.0
        // gives 不错, exactly 3.0 gives 一般, and 1.5 falls through to 很差.
        scoreText.setText(detailVo.getCommScore() + "");
        if (detailVo.getCommScore() >= 4.8) {
            expectationText.setText("超出预期");
        } else if (detailVo.getCommScore() >= 4.5) {
            expectationText.setText("极好");
        } else if (detailVo.getCommScore() >= 4.0) {
            expectationText.setText("不错");
        } else if (detailVo.getCommScore() >= 3.0) {
            expectationText.setText("一般");
        } else if (detailVo.getCommScore() >= 2.0) {
            expectationText.setText("较差");
        } else {
            expectationText.setText("很差");
        }

        // Runs after the ladder, so a score of exactly zero replaces 很差 with the no-comments text
        // and hides both the score and its label.
        if (detailVo.getCommScore() == 0) {
            expectationText.setText("暂无评论");
            scoreLabel.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
        }

        // Cleared first so a repeated call does not append duplicate URLs.
        photoUrls.clear();
        for (int i = 0; i < picList.size(); i++) {
            if (picList != null && picList.size() > 0) {
                photoUrls.add(picList.get(i).getPicUrl());
            }
        }

        // An empty list leaves the container and any thumbnails already in it untouched.
        if (picList.size() > 0) {
            picContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < picList.size(); i++) {
                RemoteImageView ivPic = new RemoteImageView(ShopDetail.this);
                // Each thumbnail is 80dp square.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(PublicUtil.dip2px(80), PublicUtil.dip2px(80));
                ivPic.setImageUrl(picList.get(i).getPicUrl());
                ivPic.offsetLeftAndRight(10);
                ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                picContainer.addView(ivPic, lp);
                // addView converted the plain ViewGroup params into LinearLayout params, so this
                // cast only works after the view has been added; the margins then add 4dp on every
                // side.
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) ivPic.getLayoutParams();
                llp.setMargins(PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4), PublicUtil.dip2px(4));
                // Index i matches the URL's position in photoUrls, which was filled from the same
                // list in the same order.
                ivPic.setOnClickListener(new PicClickListener(i));
            }
        }

    }

    /**
     * Opens the full-screen viewer at the tapped picture.
     */
    class PicClickListener implements View.OnClickListener {
        int position;

        public PicClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShopDetail.this, PhotoViewPagerActivity.class);
            // photoUrls is read at tap time, so the viewer gets the list as it was last built.
            intent.putExtra(PhotoViewPagerActivity.PARAM_PICURLS, photoUrls);
            intent.putExtra(PhotoViewPagerActivity.PARAM_INITPOSITION, position);
            startActivity(intent);
        }
    }

    /**
     * Fetches the shop detail; the reply reaches ResultHandler under the given request type, and
     * the retry action calls this again.
     */
    private void requestDetail(final int requestType) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", "YOUR_APP_ID");
        map.put("memberId", getInfo().getUserId());
        map.put("shopId", shopId);
        String content = map2Json(map);
        WebServicePool webServicePool = new WebServicePool(requestType,
                handler, "json", content,
                "http://api.example", YYGYContants.LIVESERVICE_BASE,
                detailMethod);
        webServicePool.doRequest(webServicePool);
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The reply text is read from the "soresult" key; the switch relies on msg.what
            // carrying the request type that was passed to WebServicePool.
            String result = bundle.getString("soresult");
            switch (msg.what) {
                case detailRequestType:
                    // Either sentinel string or a failed checkResult counts as failure, which
                    // shows the error state with a retry hook.
                    if (WebServiceRequest.NO_DATA.equals(result)
                            || WebServiceRequest.WEB_ERROR.equals(result)
                            || !YYGYContants.checkResult(result)) {// 网络请求失败
                        loadProgress.showError(R.string.loadfail, true, false,
                                "255");
                        loadProgress
                                .setInterfaceRef(new IReloadDataProgress() {
                                    @Override
                                    public void reloadData() {
                                        loadProgress
                                                .show(R.string.loaddata, true,
                                                        true, "255");
                                        requestDetail(detailRequestType);
                                    }
                                });
                    } else {// 网络请求成功
                        loadProgress.hidden();
                        // If parsing yields null, the progress is already hidden and nothing is
                        // displayed; the location and phone actions then keep their not-loaded
                        // behaviour.
                        shopDetailInfo = JsonParserUtil
                                .parseJson2Vo(result,
                                        ShopDetaiInfoVo.class);
                        if (shopDetailInfo != null) {
                            // Both lists are stored before display because showShopDetail reads
                            // the picList field as well as its argument.
                            picList = shopDetailInfo.getPicList();
                            shopPicList = shopDetailInfo.getShopPicList();
                            showShopDetail(shopPicList);
                        }
                    }
                    break;
                case collectionRequestType:
                    // The failure and success texts are chosen from the state before the change.
                    // For example, when the shop is already collected the request was a removal,
                    // so the removal messages apply.
                    if (ShopDetail.this
                            .checkResult(
                                    result,
                                    isCollected ? "取消收藏失败"
                                            : "收藏失败",
                                    isCollected ? "取消收藏成功"
                                            : "收藏成功")) {
                        // The flag and icon flip only on success; on failure both keep the old
                        // state.
                        if (isCollected) {
                            isCollected = false;
                            collectionIcon
                                    .setImageResource(R.drawable.icon_fav_white);
                        } else {
                            isCollected = true;
                            collectionIcon
                                    .setImageResource(R.drawable.icon_fav_checked);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liveservice_shopdetalis_back:
                ShopDetail.this.finish();
                break;
            case R.id.shop_detail_ll_business:
                Intent intent = new Intent(ShopDetail.this,
                        BusinessActivity.class);
                // Before the detail loads this is an empty list.
                intent.putStringArrayListExtra("business", businessPicUrls);
                startActivity(intent);
                break;
            case R.id.liveservice_detail_imb_collection:
                // Without a user id the login screen opens and no request is sent.
                if (getInfo().getUserId() == null) {
                    Intent i = new Intent(ShopDetail.this,
                            YYGYContants.getLoginClass());
                    startActivity(i);
                } else {
                    // A collected shop sends "0" to remove it, otherwise "1" adds it; the flag
                    // itself waits for the server reply.
                    if (isCollected) {
                        requestCollection(collectionRequestType,
                                "0");
                    } else {
                        requestCollection(collectionRequestType,
                                "1");
                    }
                }
                break;
            case R.id.shop_detail_ll_location:
                // Both coordinate strings are split on the comma, and the part after the comma is
                // passed first to Location, the part before it second. A string without a comma
                // would throw here. Until the detail has loaded there is no location.
                if (shopDetailInfo != null && StringUtil.isNotNull(shopDetailInfo.getLocation()) && YYGYContants.LOCATION != null) {
                    Location startLocation = new Location(Double.parseDouble(YYGYContants.LOCATION.split(",")[1]),
                            Double.parseDouble(YYGYContants.LOCATION.split(",")[0]), "我的位置");
                    Location endLocation = new Location(Double.parseDouble(shopDetailInfo.getLocation().split(",")[1]),
                            Double.parseDouble(shopDetailInfo.getLocation().split(",")[0]), detailVo.getName() + "");
                    new NativeDialog(ShopDetail.this, startLocation, endLocation).show();
                } else {
                    Toast.makeText(ShopDetail.this, "该服务商不支持定位", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.shop_detail_ll_phone:
                // The dial screen opens with the number already filled in, and nothing is called
                // until the user confirms. The number comes from the loaded detail, so until it
                // has loaded nothing opens.
                if (shopDetailInfo == null) {
                    break;
                }
                Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopDetailInfo.getContactPhone()));
                phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phone);
                break;
            default:
                break;
        }
    }
}
