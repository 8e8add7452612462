/*
 * Shows the logged-in member's profile and lets them change the avatar or open other screens to
 * edit nickname, sex, email, signature and phone. On creation it asks the member service for
 * details by user id; the reply reaches ResultHandler, which only sets the nickname-permission
 * icon, while onResume fills the text fields from locally stored ClientPersionInfo. A new avatar
 * goes from the popup buttons through onClick to camera or gallery, through onActivityResult's
 * crop step into headBitmap, then via message 5004 to uploadHeadFace. Network replies and that
 * internal step share one Handler, so every what value it switches on must stay distinct.
 */
package cn.cyrenia.vertify.activity.persion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.vo.buy.BuyLoginVo;
import cn.cyrenia.mcd.vo.buy.JsonParserBuy;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.buy.BuyBaseAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员的个人信息界面
 * 
 */
public class PersonInfo extends BuyBaseAct implements View.OnClickListener {
	/**
	 * Web service method name used by uploadHeadFace; its reply arrives under uploadHeadWhat.
	 */
	private final String headFaceMethod = "updateHeadFace";

	private Button backButton;
	private ResultHandler handler;
	private LoadDataProgress loadProgress;
	private HeadFacePopup headFacePopup; // 上传头像的弹出层
	/**
	 * The codes 1 and 4 here and the literal 5004 used after cropping share one switch in
	 * ResultHandler, so a new code must not reuse any of them.
	 */
	private final int loadInfoWhat = 1; // 获取个人信息
	private final int uploadHeadWhat = 4; // 上传头像

	// 弹出层的操作定义
	private Button cameraButton;
	private Button picButton;
	private Button cancelButton; // 关闭弹出层
	private TextView headFaceLabel;
	private TextView nicknameLabel;
	private TextView sexLabel;
	private TextView signLabel;
	private TextView phoneLabel;
	private TextView emailLabel;
	private ImageView nicknameRightIcon;

	/**
	 * Holds the cropped image from onActivityResult until uploadHeadFace encodes it; it is shown
	 * after a successful upload and recycled in onDestroy.
	 */
	private Bitmap headBitmap; // 上传的头像

	private TextView nicknameText; // 呢称
	private RemoteImageView headImage;

	private LinearLayout headLayout;
	private LinearLayout sexLayout;
	private LinearLayout emailLayout;
	private LinearLayout signLayout;
	private LinearLayout phoneLayout;
	private LinearLayout nicknameLayout;

	private TextView phoneText; // 手机号
	private TextView emailText; // 邮箱
	private TextView sexText; // 性别
	private TextView signText; // 个性签名

	private TextView popupTitleText;
	private TextView titleText;

	private Context appContext;
	/**
	 * Request code for FixNickName; its return triggers a fresh detail request whatever the result
	 * code is.
	 */
	private final int nicknameRequestCode = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, whose findViewById calls would otherwise return
		// null.
		setContentView(R.layout.buy_personinfo);
		appContext = this;

		// Created on the UI thread, so the no-argument Handler binds to the main looper and every
		// handleMessage call, including WebServicePool replies, runs where views may be touched.
		handler = new ResultHandler();
		initViews(); // 初始化界面
		// Created before any request so the upload path can show it; the detail request uses the
		// loadProgress widget instead.
		loadDialog = createLoadingDialog(R.string.loaddata);
		requestDetail(); // 请求个人信息
	}

	private void initViews() {
		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		RelativeLayout topMenuRel = (RelativeLayout) findViewById(R.id.buy_rel_topmenubg);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuRel);

		phoneText = (TextView) findViewById(R.id.buy_personinfo_tv_phone);
		nicknameText = (TextView) findViewById(R.id.buy_personinfo_tv_nikename);
		emailText = (TextView) findViewById(R.id.buy_personinfo_tv_email);
		sexText = (TextView) findViewById(R.id.buy_personinfo_tv_sex);
		signText = (TextView) findViewById(R.id.buy_personinfo_tv_sign);

		headLayout = (LinearLayout) findViewById(R.id.buy_personinfo_ll_head);
		sexLayout = (LinearLayout) findViewById(R.id.buy_personinfo_ll_sex);
		emailLayout = (LinearLayout) findViewById(R.id.buy_personinfo_ll_email);
		signLayout = (LinearLayout) findViewById(R.id.buy_personinfo_ll_sign);
		phoneLayout = (LinearLayout) findViewById(R.id.buy_personinfo_ll_phone);
		nicknameLayout = (LinearLayout) findViewById(R.id.buy_personinfo_ll_nikename);

		titleText = (TextView) findViewById(R.id.buy_personinfo_tv_title);
		headFaceLabel = (TextView) findViewById(R.id.buy_personinfo_tv_headface);
		nicknameLabel = (TextView) findViewById(R.id.buy_personinfo_tv_nickname);
		sexLabel = (TextView) findViewById(R.id.buy_personinfo_tv_sexleft);
		emailLabel = (TextView) findViewById(R.id.buy_personinfo_tv_emailileft);
		signLabel = (TextView) findViewById(R.id.buy_personinfo_tv_signleft);
		phoneLabel = (TextView) findViewById(R.id.buy_personinfo_tv_phoneleft);

		backButton = (Button) findViewById(R.id.buy_personinfo_btn_back);
		ButtonColorFilter.setButtonFocusChanged(backButton); // 图片按钮添加过滤效果

		headImage = (RemoteImageView) findViewById(R.id.buy_personinfo_img_head);
		nicknameRightIcon = (ImageView) findViewById(R.id.buy_personinfo_img_nikename);

		headLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);

		backButton.setOnClickListener(this);
	}

	/**
	 * 刷新界面信息
	 */
	private void refreshInfo() {
		// Text fields come from the locally stored member record rather than the detail reply, so
		// they reflect edits saved by other screens once this one resumes.
		ClientPersionInfo pRegClientPersionInfo = new ClientPersionInfo(appContext);
		if (pRegClientPersionInfo != null) {
			// 设置个人中心界面
			phoneText.setText(pRegClientPersionInfo.getPhone()); // 电话机
			nicknameText.setText(pRegClientPersionInfo.getUserNikeName()); // 呢称
			emailText.setText(pRegClientPersionInfo.getUserEmail()); // email
			// Any value other than "0", including null, is shown as male.
			if ("0".equals(pRegClientPersionInfo.getUserSex())) { // 性别
				sexText.setText("女");
			} else {
				sexText.setText("男");
			}

			// A null signature leaves whatever text the view already had.
			if (pRegClientPersionInfo.getUserSign() != null) { // 签名
				signText.setText(pRegClientPersionInfo.getUserSign());
			}

			/* 设置头像 */
			headImage.setImageUrl(pRegClientPersionInfo.getUserHeadFace());

		}

		// When the flag is "1", labels and values are converted in place; this runs on every
		// resume, so values set just above are converted again each time.
		if ("1".equals(HQCHApplication.isTraditional))// 繁体时转
		{
			FunctionPublic.convertToFantiWithTextView(titleText);
			FunctionPublic.convertToFantiWithTextView(headFaceLabel);
			FunctionPublic.convertToFantiWithTextView(nicknameLabel);
			FunctionPublic.convertToFantiWithTextView(sexLabel);
			FunctionPublic.convertToFantiWithTextView(emailLabel);
			FunctionPublic.convertToFantiWithTextView(signLabel);
			FunctionPublic.convertToFantiWithTextView(phoneLabel);

			FunctionPublic.convertToFantiWithTextView(emailText);
			FunctionPublic.convertToFantiWithTextView(nicknameText);
			FunctionPublic.convertToFantiWithTextView(sexText);
			FunctionPublic.convertToFantiWithTextView(signText);
			FunctionPublic.convertToFantiWithTextView(phoneText);

			// Set after the conversion so this label always ends with this literal text.
			nicknameLabel.setText("暱稱");
		}
	}

	/**
	 * 请求会员信息
	 */
	private void requestDetail() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		// getInfo() supplies the stored user id; the reply is posted to handler with what equal to
		// loadInfoWhat.
		paramsMap.put("id", getInfo().getUserId());

		WebServicePool pool = new WebServicePool(loadInfoWhat, handler, "json", map2Json(paramsMap),
				"http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "detail");
		pool.doRequest(pool);
	}

	/**
	 * 请求加载失败,显示
	 */
	private void showLoadFailure() {
		// Switches the widget to an error state whose reload callback shows loading again and
		// re-sends the same request, so retries can repeat without limit.
		loadProgress.showError(R.string.loadfail, true, false, "255");
		loadProgress.setInterfaceRef(new IReloadDataProgress() {

			@Override
			public void reloadData() {
				loadProgress.show(R.string.loaddata, true, true, "255");
				requestDetail();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both feed cropImage, the crop result is decoded into
		// headBitmap, and the nickname code only reloads details.
		switch (requestCode) {
		case ImgUtil.REQUEST_CAMERA: // 拍照完成
			// The captured image is taken from the Uri ImgUtil stored when the camera was opened,
			// not from the returned Intent.
			if (resultCode == RESULT_OK && ImgUtil.imageUriFromCamera != null) {
				ImgUtil.cropImage(this, ImgUtil.imageUriFromCamera); // 剪切区域
			}
			break;

		case ImgUtil.REQUEST_LOCAL: // 从相册选择
			// This case checks the returned data instead of resultCode, so a pick with no Uri is
			// skipped; the content Uri becomes a file path and then a file Uri before cropping.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				String path = ImgUtil.getPath(this, uri);
				ImgUtil.cropImage(this, Uri.fromFile(new File(path))); // 剪切区域
			}

			break;

		case ImgUtil.REQUEST_CROP: // 剪切完成

			if (resultCode == RESULT_OK && ImgUtil.cropImageUri != null) {
				try {
					headBitmap = ImgUtil.getBitmapFromUri(ImgUtil.cropImageUri, this); // 获取剪切图片返回的bitmap

					if (headBitmap == null) {
						// Returning here leaves the loading dialog hidden, so a failed decode ends
						// the flow without any message.
						return;
					}

					loadDialog.show();
					// The upload is not started here; a background thread posts 5004 and
					// ResultHandler then calls uploadHeadFace on the main thread.
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendEmptyMessage(5004);
						}
					});
					th.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case nicknameRequestCode:
			// Reloads details after FixNickName closes so the permission icon is refreshed;
			// onResume separately refreshes the text fields.
			requestDetail();
			break;
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param requestCode
	 *            上传的what值
	 */
	private void uploadHeadFace(int requestCode) {
		// The dialog may already be showing from the crop step; the uploadHeadWhat reply dismisses
		// it.
		loadDialog.show();

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("appId", "YOUR_APP_ID");
		paramsMap.put("id", getInfo().getUserId());
		// The whole bitmap is encoded into the JSON body, so the request size grows with the
		// cropped image.
		paramsMap.put("headFace", ImgUtil.pic2String(headBitmap));
		WebServicePool pool = new WebServicePool(requestCode, handler, "json", map2Json(paramsMap),
				"http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, headFaceMethod);
		pool.doRequest(pool);
	}

	@Override
	protected void onDestroy() {
		// The null check covers a visit where nothing was cropped, and isRecycled keeps recycle
		// from being called twice on the same bitmap.
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			headBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_personinfo_ll_head: // 更换头像
			// Built lazily on the first tap and reused afterwards; a tap while it is visible hides
			// it instead.
			if (headFacePopup == null) {
				headFacePopup = new HeadFacePopup(PersonInfo.this, "更换头像");
			}
			if (headFacePopup.isShowing()) {
				headFacePopup.dismiss();
			} else {
				// phoneLayout only supplies the window; Gravity.BOTTOM with zero offsets places
				// the popup at the bottom edge.
				headFacePopup.showAtLocation(phoneLayout, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.buy_personinfo_ll_email: // email更改
			Intent intentEmail = new Intent(PersonInfo.this, UpdateInfo.class);
			// The type extra picks the field UpdateInfo edits: 3 email, 4 sex, 5 signature.
			intentEmail.putExtra("type", 3);
			startActivity(intentEmail);
			break;
		case R.id.buy_personinfo_ll_sex: // 性别更改
			Intent intentSex = new Intent(PersonInfo.this, UpdateInfo.class);
			intentSex.putExtra("type", 4);
			startActivity(intentSex);
			break;
		case R.id.buy_personinfo_ll_sign: // 签名更改
			Intent intentQian = new Intent(PersonInfo.this, UpdateInfo.class);
			intentQian.putExtra("type", 5);
			startActivity(intentQian);
			break;
		case R.id.buy_personinfo_ll_phone: // 手机号更改
			Intent intentPhone = new Intent(PersonInfo.this, FixPhone.class);
			intentPhone.putExtra("phone", getInfo().getPhone());
			startActivity(intentPhone);
			break;
		case R.id.buy_personinfo_ll_nikename: // 呢称更改
			Intent intentNickName = new Intent(PersonInfo.this, FixNickName.class);
			startActivityForResult(intentNickName, nicknameRequestCode);
			break;
		case R.id.buy_personinfo_btn_back:
			// Result code 1 is returned both here and from the hardware back key.
			this.setResult(1);
			finish();
			break;

		// These ids belong to the popup layout and reach this switch because HeadFacePopup
		// registers the activity as their listener, so headFacePopup is already set when they
		// fire.
		case R.id.dialog_selpic_btn_camera: // 拍照
			ImgUtil.openCameraImage(PersonInfo.this);
			headFacePopup.dismiss();
			break;
		case R.id.dialog_selpic_btn_pic: // 相册
			ImgUtil.openLocalImage(PersonInfo.this);
			headFacePopup.dismiss();
			break;
		case R.id.dialog_selpic_btn_cancel: // 取消
			headFacePopup.dismiss();
			break;
		}
	}

	/**
	 * 选择图片的弹出层
	 */
	class HeadFacePopup extends PopupWindow {

		public HeadFacePopup(Context context, String title) {
			super(context);
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated without a parent, so the root's layout params are ignored and the size
			// comes from setWidth and setHeight below.
			View lay = inflator.inflate(R.layout.dialog_selpic, null);
			popupTitleText = (TextView) lay.findViewById(R.id.xf_tv);
			cameraButton = (Button) lay.findViewById(R.id.dialog_selpic_btn_camera);
			picButton = (Button) lay.findViewById(R.id.dialog_selpic_btn_pic);
			cancelButton = (Button) lay.findViewById(R.id.dialog_selpic_btn_cancel);

			// Button captions are read, converted and written back, while the title goes through
			// the TextView helper.
			if ("1".equals(HQCHApplication.isMacao)) {
				FunctionPublic.convertToFantiWithTextView(popupTitleText);
				cameraButton.setText(FunctionPublic.convertToFanti(cameraButton.getText().toString()));
				picButton.setText(FunctionPublic.convertToFanti(picButton.getText().toString()));
				cancelButton.setText(FunctionPublic.convertToFanti(cancelButton.getText().toString()));
			}

			ButtonColorFilter.setButtonFocusChanged(cancelButton);
			ButtonColorFilter.setButtonFocusChanged(picButton);
			ButtonColorFilter.setButtonFocusChanged(cameraButton);

			cameraButton.setOnClickListener(PersonInfo.this);
			picButton.setOnClickListener(PersonInfo.this);
			cancelButton.setOnClickListener(PersonInfo.this);

			// Set after the conversion above, so the title text passed in is shown exactly as
			// given.
			popupTitleText.setText(title);

			this.setBackgroundDrawable(null);
			this.setContentView(lay);
			// Full width and content height make the popup a strip across the bottom of the
			// screen.
			this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setOutsideTouchable(true);
			this.setTouchable(true);
		}
	}

	@SuppressLint("HandlerLeak")
	class ResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg); // 解析返回结果

			Bundle bundle = msg.getData();
			// The internal 5004 message carries no data, so for it getData returns an empty Bundle
			// and jsonString is null.
			String jsonString = bundle.getString("soresult");
			switch (msg.what) {
			case 5004: // 剪切完成后
				if (headBitmap != null) {
					uploadHeadFace(uploadHeadWhat);
				}
				break;
			case uploadHeadWhat:
				loadDialog.dismiss();
				if (checkResult(jsonString, "图片提交失败,请重试", "图片提交成功")) // 成功显示
				{
					try {
						JSONObject reply = new JSONObject(jsonString);
						// The current milliseconds are appended as "?t=", so the stored URL
						// differs on every upload even if the server returns the same path.
						String headFace = reply.getString("headFace") + "?t=" + System.currentTimeMillis();
						getInfo().updateUserHeadFace(headFace);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The local bitmap is shown right away rather than loading the new URL, and
					// this happens even if parsing the reply above failed.
					headImage.setImageBitmap(headBitmap);
				}
				break;

			case loadInfoWhat:
				loadProgress.hidden();
				if (checkResult(jsonString, "个人信息获取失败", null)) {
					// Only the nickname permission is used from this reply; the text fields are
					// filled by refreshInfo from local storage.
					BuyLoginVo pLoginVo = JsonParserBuy.parseJson2Vo(jsonString, BuyLoginVo.class);
					getInfo().updateNikeNameRight(pLoginVo.getNickNameRight()); // 更新数据

					// 权限判断处理
					if ("0".equals(pLoginVo.getNickNameRight())) {
						// "0" hides the icon; any other value, including null, shows it.
						nicknameRightIcon.setVisibility(View.INVISIBLE);
					} else {
						nicknameRightIcon.setVisibility(View.VISIBLE);
					}
				} else {
					showLoadFailure(); // 失败处理
				}

				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so edits made on UpdateInfo, FixPhone or
		// FixNickName show up without a new request.
		refreshInfo();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result 1 like the back button; every other key returns false without
		// calling super, so the activity's default key handling is not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			this.setResult(1);
			PersonInfo.this.finish();
			return true;
		}
		return false;
	}
}
