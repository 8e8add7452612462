/*
 * Person-center module page. onCreate requests the module configuration by the "pageId" extra; the
 * reply sets centerVo and the title, and centerVo is later passed on to the message center.
 * onResume re-applies the login-dependent views each time the screen returns, so coming back from
 * login or registration shows the user. onClick handles back and register first; any other tap
 * goes to login while logged out, and otherwise opens profile, messages or the shopping center.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.R;
import cn.cyrenia.ckj10893181.YYGYContants;
import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.dyn.Dyn5006Vo;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.activity.BaseAct;
import cn.cyrenia.vertify.activity.buy.BuyMyCenter;
import cn.cyrenia.vertify.activity.persion.PersonInfo;
import cn.cyrenia.vertify.activity.persion.PersonMsgCenterAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.network.request.WebServicePool;

import java.util.HashMap;

/**
 * 个人中心(功能模块5006)：未登录时登录/注册，登录后个人资料、消息中心和购物中心；
 * 模块配置(Dyn5006Vo)按extra "pageId"从服务端取
 */
public class DynPersonCenter5006 extends BaseAct implements View.OnClickListener {

	public static final String PARAM_TITLE = "title";
	public static final String PARAM_CENTERVO = "centerVo";

	/**
	 * Null until a successful config reply arrives, so opening the message center earlier passes
	 * null.
	 */
	private Dyn5006Vo centerVo;
	private TextView titleView, nameView, phoneView;
	private RemoteImageView headImage;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("soresult");
			// Only an accepted reply is used. A failed one changes nothing and shows no error.
			if (YYGYContants.checkResult(result)) {
				centerVo = JsonParserUtil.parseJson2Vo(result, Dyn5006Vo.class);
				titleView.setText(centerVo.getSys_title());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_personcenter);
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, findViewById(R.id.buy_rel_topmenubg));
		titleView = (TextView) findViewById(R.id.personcenter_tv_title);
		nameView = (TextView) findViewById(R.id.personcenter_tv_name);
		phoneView = (TextView) findViewById(R.id.personcenter_tv_phone);
		headImage = (RemoteImageView) findViewById(R.id.personcenter_img_head);
		// All six views share this activity as their click listener and are told apart in onClick
		// by id.
		for (int id : new int[] { R.id.personcenter_btn_back, R.id.personcenter_tv_login, R.id.personcenter_tv_reg,
				R.id.personcenter_ll_info, R.id.personcenter_ll_msg, R.id.personcenter_ll_buy }) {
			findViewById(id).setOnClickListener(this);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("pageId", getIntent().getStringExtra("pageId"));
		WebServicePool pool = new WebServicePool(1, handler, "json", map2Json(params),
				YYGYContants.METHOD_DOMAIN, YYGYContants.BUY_SUBURL_BUSINESS, "getFreePage");
		pool.doRequest(pool);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ClientPersionInfo info = getInfo();
		boolean login = info.getUserId() != null;
		// The login or register area and the user details switch on the same test, so exactly one
		// of them is visible.
		findViewById(R.id.personcenter_ll_logout).setVisibility(login ? View.GONE : View.VISIBLE);
		nameView.setVisibility(login ? View.VISIBLE : View.GONE);
		phoneView.setVisibility(login ? View.VISIBLE : View.GONE);
		nameView.setText(info.getUserNikeName());
		phoneView.setText(info.getPhone());
		// A logged-out user gets a null image URL, so the head image does not keep an earlier
		// user's face.
		headImage.setImageUrl(login ? info.getUserHeadFace() : null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.personcenter_btn_back) {
			finish();
		} else if (id == R.id.personcenter_tv_reg) {
			startActivity(new Intent(this, YYGYContants.getRegClass()));
		} else if (id == R.id.personcenter_tv_login || getInfo().getUserId() == null) {
			startActivity(new Intent(this, YYGYContants.getLoginClass()));
		} else if (id == R.id.personcenter_ll_info) {
			startActivity(new Intent(this, PersonInfo.class));
		} else if (id == R.id.personcenter_ll_msg) {
			Intent intent = new Intent(this, PersonMsgCenterAct.class);
			intent.putExtra(PARAM_CENTERVO, centerVo);
			intent.putExtra(PARAM_TITLE, getString(R.string.person_msgcenter));
			startActivity(intent);
		} else if (id == R.id.personcenter_ll_buy) {
			Intent intent = new Intent(this, BuyMyCenter.class);
			intent.putExtra(PARAM_TITLE, getString(R.string.person_buycenter));
			startActivity(intent);
		}
	}
}
