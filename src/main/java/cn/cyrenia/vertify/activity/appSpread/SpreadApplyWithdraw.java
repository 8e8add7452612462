/*
 * Lets a member withdraw points to a bound receivable account. onCreate wires the views and sends
 * the detail request. WithdrawResultHandler receives the reply, parses it into detailVo and fills
 * in the withdrawable points and the account. The points watcher and the account and rule clicks
 * rely on detailVo, and submitting relies on receivableAccountId. Accounts are bound in
 * SpreadBindingAccount, which is started for a result, and a result code of 1 reloads the detail.
 * A successful application opens the withdrawal history and closes this screen.
 */
package cn.cyrenia.vertify.activity.appSpread;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.appSpread.SpreadWithdrawDetailVo;
import cn.cyrenia.mcd.widget.IReloadDataProgress;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import java.util.HashMap;
import java.util.Map;

public class SpreadApplyWithdraw extends BaseAct implements View.OnClickListener {

	private RelativeLayout topMenuBg;
	private Button backButton;
	private Button sureButton;
	private TextView canWithdrawText;
	private EditText pointsEdit;
	private TextView accountText;
	private TextView ruleText;

	private LinearLayout accountLayout;

	private LoadDataProgress loadProgress;
	private WithdrawResultHandler handler;
	private SpreadWithdrawDetailVo detailVo;
	private String receivableAccountId;

	/**
	 * Request ids come back as msg.what and pick the handler case, so the detail and apply ids
	 * must stay distinct.
	 */
	private final int detailRequestId = 1;
	private final String detailMethod = "withdrawDetail";

	private final int applyRequestId = 2;
	private final String applyMethod = "applyWithdraw";

	/**
	 * Matched in onActivityResult to recognise the return from SpreadBindingAccount. It is an
	 * activity request code, not a handler message id.
	 */
	private final int bindingRequestCode = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread_apply_withdraw_layout);

		initViews();
	}

	private void initViews() {

		topMenuBg = (RelativeLayout) findViewById(R.id.spread_apply_withdraw_topmenubg);

		backButton = (Button) findViewById(R.id.spread_apply_withdraw_btn_back);
		canWithdrawText = (TextView) findViewById(R.id.spread_apply_withdraw_tv_canwithdraw);
		pointsEdit = (EditText) findViewById(R.id.spread_apply_withdraw_et);
		accountText = (TextView) findViewById(R.id.spread_apply_withdraw_tv_account);
		accountLayout = (LinearLayout) findViewById(R.id.spread_apply_withdraw_ll_account);
		sureButton = (Button) findViewById(R.id.spread_apply_withdraw_btn_sure);
		ruleText = (TextView) findViewById(R.id.spread_apply_withdraw_tv_rule);

		// 顶部栏背景色
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuBg);

		loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		handler = new WithdrawResultHandler();

		accountText.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));
		pointsEdit.setHintTextColor(FunctionPublic.convertColor("#d9d9d9"));

		backButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		ruleText.setOnClickListener(this);

		ButtonColorFilter.setButtonFocusChanged(sureButton);

		// The watcher reads detailVo, which stays null until the detail request succeeds. Typing
		// before then is not checked against the maximum.
		pointsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (detailVo == null)
					return;
				// Example: if 500 can be withdrawn and 600 is typed, the field is reset to "500".
				// That setText fires onTextChanged again, but 500 does not exceed the maximum, so
				// the reset does not repeat.
				int points = FunctionPublic.str2int(s.toString());
				if (points > detailVo.getCanWithdrawPoints()) {
					initToast("不能超过最大可提取佣金点");
					pointsEdit.setText("" + detailVo.getCanWithdrawPoints());
				} else {
					detailVo.getChangeRatio();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The detail must be loaded before accounts, rules and the max-points check can work.
		// Clicks on the account or rule views before it arrives do nothing.
		loadDetail(detailRequestId);
	}

	/**
	 * 获取提现详情
	 */
	private void loadDetail(int requestCode) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "YOUR_APP_ID");
		parameters.put("memberId", getInfo().getUserId());

		WebServicePool webServicePool = new WebServicePool(requestCode, handler,
				"json", map2Json(parameters), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, detailMethod);
		webServicePool.doRequest(webServicePool);
	}

	/**
	 * 提交申请
	 */
	private void submitWithdraw(int requestCode) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", "YOUR_APP_ID");
		parameters.put("memberId", getInfo().getUserId());
		parameters.put("points", pointsEdit.getText().toString().trim());
		parameters.put("receivablesAccountId", receivableAccountId);

		WebServicePool webServicePool = new WebServicePool(requestCode, handler,
				"json", map2Json(parameters), "http://ws.service.example", YYGYContants.APP_SPREAD_BASE, applyMethod);
		webServicePool.doRequest(webServicePool);
	}

	private void fillDetail() {

		if (detailVo != null) {

			// The int cast shows the withdrawable amount as a whole number.
			canWithdrawText.setText((int) detailVo.getCanWithdrawPoints() + "");
			// Kept in a field because onClick validates it and submitWithdraw sends it. After a
			// binding it is refreshed here by the reloaded detail.
			receivableAccountId = detailVo.getWithdrawAccountId();
			// With no account the text is emptied, so the grey hint set in initViews shows
			// instead.
			accountText.setText(StringUtil.isNotNull(detailVo.getWithdrawAccount()) ? detailVo.getWithdrawAccount() + "" : "");

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SpreadBindingAccount sets result code 1 only after a successful binding. Backing out of
		// that screen leaves the current detail and account as they are.
		if (requestCode == bindingRequestCode && resultCode == 1) {
			// 刷新（获取）账号信息
			loadDetail(detailRequestId);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.spread_apply_withdraw_btn_back) {
			finish();

		} else if (id == R.id.spread_apply_withdraw_btn_sure) {
			// The points are checked only for being non-empty here. The upper limit is enforced by
			// the text watcher.
			if (StringUtil.isNull(pointsEdit.getText().toString().trim())) {
				initToast("请填写提取点数");
				return;
			}
			if (StringUtil.isNull(receivableAccountId)) {
				initToast("请填写提现账号");
				return;
			}
			submitWithdraw(applyRequestId);
		} else if (id == R.id.spread_apply_withdraw_ll_account && detailVo != null) {
			Intent intent = new Intent(this, SpreadBindingAccount.class);
			intent.putExtra("phone", detailVo.getPhone());
			// Both extras are strings because SpreadBindingAccount reads them with getStringExtra.
			intent.putExtra("withdrawAccountId", detailVo.getWithdrawAccountId() + "");

			startActivityForResult(intent, bindingRequestCode);

		} else if (id == R.id.spread_apply_withdraw_tv_rule && detailVo != null) {
			Intent intent = new Intent(this, SpreadWebView.class);
			intent.putExtra("title", "提现规则&流程");
			intent.putExtra("url", detailVo.getRuleUrl());

			startActivity(intent);
		}
	}

	/**
	 * Created in initViews, so it handles messages on the main thread and can touch views
	 * directly. Each network reply carries its payload under the "soresult" key.
	 */
	class WithdrawResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String result = msg.getData().getString("soresult");
			switch (msg.what) {
				case detailRequestId:
					// A missing reply, a network error or a rejected result all show the
					// load-failure view. Its reload callback shows the progress view again and
					// repeats the same detail request.
					if (WebServiceRequest.NO_DATA.equals(result) || WebServiceRequest.WEB_ERROR.equals(result) || !YYGYContants.checkResult(result)) {
						loadProgress.showError(R.string.loadfail, true, false, "255");
						loadProgress.setInterfaceRef(new IReloadDataProgress() {

							@Override
							public void reloadData() {
								loadProgress.show(R.string.loaddata, true, true, "255");
								loadDetail(detailRequestId);
							}
						});
					} else {
						loadProgress.hidden();
						// detailVo is assigned before fillDetail runs. From then on, the watcher
						// and the account and rule clicks become active.
						detailVo = JsonParserUtil.parseJson2Vo(result, SpreadWithdrawDetailVo.class);
						fillDetail();
					}
					break;
				case applyRequestId:
					// Only a true result moves on to the history screen. Otherwise the screen
					// stays open with the entered points and account, so the user can submit
					// again.
					boolean flag = checkResult(result, "申请提现失败", "申请提现成功");
					if (flag) {
						// 进入提现记录
						Intent intent = new Intent(SpreadApplyWithdraw.this, SpreadWithdrawHistory.class);
						startActivity(intent);
						finish();
					}
					break;
			}
		}
	}
}
