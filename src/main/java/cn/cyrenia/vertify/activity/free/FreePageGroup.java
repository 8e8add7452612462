/*
 * Turns a page type and a module type into the Activity to open, then starts it with the target
 * page id copied into several extras. A page type of "1" always opens FreePageAct. Any other page
 * type looks the module type up in MODULES, which the static blocks fill in textual order when the
 * class is initialised, before any lookup. An unknown module type only shows a short toast. City
 * switching is separate and passes only the page id. Both methods use the Activity given to the
 * constructor as the Intent context and as the caller of startActivity.
 */
package cn.cyrenia.vertify.activity.free;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.cyrenia.vertify.activity.buy.BuyCouponCard;
import cn.cyrenia.vertify.activity.buy.BuyPersonMsg;
import cn.cyrenia.vertify.activity.free.dyn.DynAdvanceSearch3012Act;
import cn.cyrenia.vertify.activity.free.dyn.DynMsgSubmit3011Act;
import cn.cyrenia.vertify.activity.infoRelease.InfoCatagoryBase;
import cn.cyrenia.vertify.activity.free.dyn.DynPersonCenter5006;

import java.util.HashMap;

import cn.cyrenia.vertify.activity.appSpread.SpreadApplyWithdraw;
import cn.cyrenia.vertify.activity.appSpread.SpreadProductList;
import cn.cyrenia.vertify.activity.appSpread.SpreadUnActMemberList;
import cn.cyrenia.vertify.activity.reserve.MyReserveOrderList;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceBase;
import cn.cyrenia.vertify.activity.reserve.liveService.LiveServiceShopBase;
import cn.cyrenia.vertify.activity.take_away.TakeawayOrderList;
import cn.cyrenia.vertify.activity.take_away.TakeawayproductSearchList;

/**
 * 页面跳转：自定义页面、功能模块的入口页面和城市切换页面
 */
public class FreePageGroup {

	/**
	 * goNextPage compares against this value; any other page type, including null, goes to the
	 * module lookup.
	 */
	public static final String PAGE_TYPE_FREE = "1";	//自定义页面
	public static final String PAGE_TYPE_MODULE = "2";	//功能模块
	/**
	 * 功能模块类型 -> 模块的入口页面；各模块在这里加入自己的入口
	 */
	public static final HashMap<String, Class<? extends Activity>> MODULES = new HashMap<String, Class<? extends Activity>>();
	static {
		// Keys are module type strings. A HashMap keeps one class per key, so a later put with an
		// existing key replaces the earlier entry.
		MODULES.put("5006", DynPersonCenter5006.class);	//个人中心
	}

	static {
		// 生活服务：服务列表、商家列表、我的预约
		MODULES.put("18", LiveServiceBase.class);
		MODULES.put("19", LiveServiceShopBase.class);
		MODULES.put("1800", MyReserveOrderList.class);
	}

	static {
		MODULES.put("2002", BuyCouponCard.class);	//我的优惠券
		MODULES.put("2003", BuyPersonMsg.class);	//购物消息中心
		MODULES.put("3011", DynMsgSubmit3011Act.class);	//自定义表单
		MODULES.put("3012", DynAdvanceSearch3012Act.class);	//高级搜索
	}

	static {
		MODULES.put("9001", SpreadProductList.class);	//推广商品
		MODULES.put("9002", SpreadUnActMemberList.class);	//非活跃会员
		MODULES.put("9003", SpreadApplyWithdraw.class);	//申请提现
	}

	static {
		MODULES.put("8001", TakeawayproductSearchList.class);	//外卖搜索
		MODULES.put("8002", TakeawayOrderList.class);	//我的外卖订单
	}

	static {
		MODULES.put("13", InfoCatagoryBase.class);	//信息发布（页面id为信息来源id）
	}

	/**
	 * Context for the Toast and each Intent, and the Activity that starts the target, so it must
	 * still be alive when the methods are called.
	 */
	private Activity act;

	public FreePageGroup(Activity act) {
		this.act = act;
	}

	/**
	 * @param fromPageId 当前页面id
	 * @param pageId 目标页面id
	 * @param addHistory 是否记入返回记录（返回由Activity栈完成）
	 * @param pageType 目标页面类型
	 * @param moduleType 功能模块类型
	 */
	public void goNextPage(String fromPageId, String pageId, boolean addHistory, String pageType, String moduleType) {
		// For example, pageType "2" with moduleType "9001" gives SpreadProductList, and pageType
		// "1" with moduleType "9001" gives FreePageAct. A null or unregistered moduleType makes
		// get return null, which leads to the toast below.
		Class<? extends Activity> target = PAGE_TYPE_FREE.equals(pageType) ? FreePageAct.class : MODULES.get(moduleType);
		if (target == null) {
			Toast.makeText(act, "该功能暂未开放", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(act, target);
		intent.putExtra("pageId", pageId);
		// 模块的配置：页面id即模块的数据源
		intent.putExtra("json", "{\"sourceId\":\"" + pageId + "\"}");
		// For moduleType "8001" and pageId "42" this is "8001:42".
		intent.putExtra("functionJson", moduleType + ":" + pageId);
		intent.putExtra("sourceId", pageId);
		// The targets read different extras for the same id. DynPersonCenter5006 reads "pageId",
		// DynMsgSubmit3011Act falls back to "pageId", and DynPaySourceBase reads "sourceId".
		intent.putExtra("liveServiceSortSourceId", pageId);
		act.startActivity(intent);
	}

	/**
	 * Always opens CitySwitchAct with just the "pageId" extra.
	 */
	public void goCityPage(String fromPageId, String cityPageId, boolean addHistory) {
		Intent intent = new Intent(act, CitySwitchAct.class);
		intent.putExtra("pageId", cityPageId);
		act.startActivity(intent);
	}
}
