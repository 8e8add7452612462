/*
 * Launch activity. On start it registers itself as the app's main activity, computes the layout
 * scale, starts location updates and the chat service, and then asks the server for the client
 * configuration. When that reply arrives, it is parsed and copied into static fields of
 * HQCHApplication and YYGYContants, and the configured home page is requested. A failed reply only
 * shows the load-failure text. Location fixes are published the same way, through static fields
 * plus a broadcast.
 */
package cn.cyrenia.ckj10893181;

import android.content.Intent;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import cn.cyrenia.mcd.util.jsonparse.JsonParserUtil;
import cn.cyrenia.mcd.vo.base.ClientBaseVo;
import cn.cyrenia.vertify.activity.free.FreePageAct;
import cn.cyrenia.vertify.activity.free.FreePageGroup;
import cn.cyrenia.vertify.activity.service.XChatService;

import java.util.HashMap;

/**
 * 启动页面：取客户端配置，再显示首页（自定义页面）
 */
public class Main extends FreePageAct {

	/**
	 * Request code that lets onReply tell the configuration reply apart from replies the
	 * superclass handles.
	 */
	private static final int CLIENT_INFO = 2;
	/**
	 * Assigned only when a configuration reply parses, so it stays null before that or after a
	 * failure.
	 */
	public static ClientBaseVo clientBaseVo;
	public FreePageGroup pageGroup;

	@Override
	protected void start() {
		HQCHApplication.mainActivity = this;
		pageGroup = new FreePageGroup(this);
		initBaseDesplaySize();
		// Reads screenWidth after initBaseDesplaySize() has run; a 360-pixel-wide screen gives a
		// scale of 360 / 320 = 1.125.
		YYGYContants.scaleUnite = YYGYContants.screenWidth / 320f;	// 页面按320宽设计
		findViewById(R.id.free_page_btn_back).setVisibility(View.GONE);
		startLocation();
		startService(new Intent(this, XChatService.class));	// 已登录的会员登录聊天

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		request(CLIENT_INFO, "getClientInfo", params);
	}

	/** 定位：结果存入YYGYContants.LOCATION（经度,纬度）与LOCATION_DETAIL，并广播 */
	private void startLocation() {
		LocationClient client = new LocationClient(getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each callback overwrites these shared values, so readers see the latest fix
				// received; LOCATION puts longitude before latitude.
				YYGYContants.LOCATION_DETAIL = location;
				YYGYContants.LOCATION = location.getLongitude() + "," + location.getLatitude();
				YYGYContants.LOCATION_NAME = location.getStreet();
				// The broadcast carries no extras; receivers read the static fields set just
				// above.
				sendBroadcast(new Intent(YYGYContants.BROADCAST_ACTION_LOCATION));
			}
		});
		client.start();
	}

	@Override
	protected void onReply(int what, String result) {
		if (what != CLIENT_INFO) {
			super.onReply(what, result);
			return;
		}
		// Parsing is tried only when checkResult accepts the reply, so a rejected reply and a
		// failed parse both end as null.
		ClientBaseVo vo = YYGYContants.checkResult(result) ? JsonParserUtil.parseJson2Vo(result, ClientBaseVo.class) : null;
		if (vo == null) {
			tipView.setText(R.string.page_load_fail);
			return;
		}
		clientBaseVo = vo;
		// A missing top colour falls back to the default, so later colour conversion always has a
		// value to work with.
		HQCHApplication.PERSIONCENTER_TOP_COLOR = vo.getTopColor() != null ? vo.getTopColor() : HQCHApplication.PERSIONCENTER_DEFAULT_COLOR;
		HQCHApplication.isMacao = vo.getIsMacao();
		HQCHApplication.isTraditional = vo.getIsTraditional();
		HQCHApplication.haveMiniApp = vo.getHaveMiniApp();
		HQCHApplication.miniAppId = vo.getMiniAppId();
		HQCHApplication.APP_ICON = vo.getAppIcon();
		YYGYContants.moneyFlag = vo.getMoneyFlag();
		HQCHApplication.mHelper.setNeedSMS(vo.getNeedSMS());
		// Requested last, so every shared setting above is in place before the page is built.
		requestPage(vo.getnPageId());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer Main that has
		// already registered itself is not unset.
		if (HQCHApplication.mainActivity == this) {
			HQCHApplication.mainActivity = null;
		}
	}
}
