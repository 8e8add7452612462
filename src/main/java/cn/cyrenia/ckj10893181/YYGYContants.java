/*
 * Holds app-wide shared values as static fields: screen metrics, location, SMS countdown, device
 * info, URL scheme prefixes, VIP codes, and service and payment endpoint addresses built from
 * HQCHApplication's host and interface version. It also offers static helpers that screens call
 * after a server reply or before showing protected content. The checkResult overloads parse a JSON
 * reply in which retFlag "1" means success, and show retMsg or a caller-supplied text as a toast
 * through HQCHApplication.mainActivity. checkMsgPower gates an activity on login state and on a
 * comma-separated list of view powers read through ClientPersionInfo.
 */
package cn.cyrenia.ckj10893181;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.widget.Toast;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.PowerTipVo;
import cn.cyrenia.mcd.widget.DialogOneBtn;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.vertify.activity.persion.RegNew;
import cn.cyrenia.vertify.activity.persion.SmsLogin;
import cn.cyrenia.vertify.activity.persion.SmsRegNew;
import cn.cyrenia.vertify.base.ClientPersionInfo;
import cn.cyrenia.vertify.base.PowerWebView;
import cn.cyrenia.vertify.network.request.WebServiceRequest;

import com.baidu.location.BDLocation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用相关的类
 */
public class YYGYContants {
	public static int dpi = 0;
	/**
	 * 屏幕宽度比例
	 */
	public static float scaleUnite = 1;
	public static float dpiScaleUnite;

	/**
	 * 当前在前台或后台的标示 false表示后台 true 表示前台
	 */
	public static boolean isActive;
	public static int CURRENT_JUMPTYPE = 1;
	public static String CURRENT_ANSWERID = null;
	public static boolean IS_STARTCITYSWITCH = false; // 是否开启了城市切换功能
	public static String CURRENT_SHARECONTENT; // 分享内容的title

	/**
	 * 10*1000 = 10000 ms, separate from HQCHApplication.PUSH_TIME (120000 ms).
	 */
	public static final int PUSH_TIME = 10 * 1000;
	public static String LOCATION = ""; // 当前定位点
	public static String LOCATION_NAME = ""; // 当前定位点地址

	public static String USETIME_FILE_NAME = "usetime.json";

	public static String START_TIME;
	public static int SMS_COUTTIME = 30;// 验证码倒计时默认显示30秒
	public static long SMS_LAST_SENDTIME = 0;

	// 整个屏幕的宽高
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * 当前宿主的ROOT路径
	 */
	public static final String ROOT_DIR = "yygy";
	/**
	 * The interface version sits between host and service path, giving <host>/v2.0/software.ws.
	 */
	public static final String UPDATA_FILE_TWO = "http://cms.platform.example" + HQCHApplication.INTERFACE_VERSION
			+ "/software.ws";
	public static final String REQUEST_FROM_LOCATION = "request_from_location"; // 从定位页面来的

	public final static String NAME_SPACE = "http://ws.cms.client.example";
	public final static String METHOD_DOMAIN = "http://ws.service.client.example";
	public static final String TB_DOMAIN = "http://ws.service.client.example";
	public final static String BUY_DOMAIN = "http://ws.service.client.example";

	/*********************************
	 * WEBSERVICE服务地址- START
	 *******************************************************/
	// 关于我们
	public final static String ABOUT_YYGY = HQCHApplication.IP_CMS + "/about.html";
	// 系统更新
	public final static String UPDATA_SUBURL = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/software.ws";
	// 软件接口
	public final static String SOFT_SUBURL = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/ad.ws";
	// 动态信息接口(产品)
	public final static String DYN_SUBURL_PRODUCT = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/cms.ws";

	// 动态信息接口(新闻公告)
	public final static String DYN_SUBURL = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/info.ws";
	/**
	 * Each service address here is IP_CMS + INTERFACE_VERSION + a service path, e.g.
	 * <IP_CMS>/v2.0/member.ws, so changing either constant moves all of them together.
	 */
	public final static String DYN_SUBURL_MEMBER = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/member.ws";// 会员
	public final static String DYN_SUBURL_CLICKGOOD = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/praise.ws";// 点赞
	public final static String UPDATA_BUSINESS = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/business.ws";// 首页
	public final static String subMsgUrl = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/form.ws";// 表单提交
	public static final String MSG_PUSH_URL = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/push.ws";// 推送
	public static final String TB_WS = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/tieba.ws";// 贴吧
	/**
	 * Servlet endpoints put "/servlet" before the version: <IP_CMS>/servlet/v2.0/sendTopic.
	 */
	public static final String TB_SENDTOPIC = HQCHApplication.IP_CMS + "/servlet" + HQCHApplication.INTERFACE_VERSION + "/sendTopic";// 贴吧-发帖
	public static final String TB_SENDCOMMENT = HQCHApplication.IP_CMS + "/servlet" + HQCHApplication.INTERFACE_VERSION + "/sendComment";// 贴吧-评论
	public static final String TB_SENDREPORT = HQCHApplication.IP_CMS + "/servlet" + HQCHApplication.INTERFACE_VERSION + "/sendReport";// 贴吧-举报
	public static final String INFO_RELEASE_SUBMIT = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/infoReleaseSubmit";// 信息发布提交
	public static final String HOTEL_RESERVE_COMM_SUBMIT = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/reserveHotelCommentServlet";// 酒店预定 评论
	public static final String LIVESERVICE_COMM_SUBMIT = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/reserveLiveCommentServlet";// 生活服务 评论

	public static final String BUY_SUBURL_PRODUCT = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/cms.ws";// 购物动态-产品
	public static final String BUY_SUBURL_BUSINESS = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/business.ws";// 首页
	public static final String BUY_SUBURL_MEMBER = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/member.ws";// 会员
	public static final String BUY_SUBURL_SMS = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/sms.ws";
	public final static String PAY_READ_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/payRead.ws";// 付费阅读
	public static final String INFO_RELEASE_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/InfoRelease.ws";// 信息发布base
	public static final String RESERVE_HOTEL_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/reserveHotel.ws";// 酒店预定base
	public static final String APP_SPREAD_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/spread.ws";// app推广
	public static final String LIVESERVICE_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/liveService.ws";
	public static final String TAKEAWAY_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/takeAwayProduct.ws";
	public static final String TAKE_AWAY = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/takeAwayOrder.ws"; // 外卖
	public static final String MINIAPP_BASE = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/miniapp.ws";

	public static final String XMPP_MEG = HQCHApplication.IP_CMS + HQCHApplication.INTERFACE_VERSION + "/openfire.ws"; // 推送信息

	/*
	 * 移除购物订单
	 */
	public static final String BUY_DEL_ORDER = HQCHApplication.IP_CMS + "/apliay_deleteOrder.action";
	/**
	 * The payment signing and order-state actions below carry no version segment: just IP_CMS plus
	 * the action path.
	 */
	public static final String BUY_GET_SIGN_ZHIFUBAO = HQCHApplication.IP_CMS + "/apliay_sign.action";// 支付宝--签名
	public static final String BUY_GET_SERVER_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_order.action";// 支付宝--查询订单状态
	public static final String BUY_GET_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_sign.action";// 微信--签名

	public static final String PAY_READ_GET_SIGN = HQCHApplication.IP_CMS + "/apliay_payReadSign.action";// 付费阅读--支付宝签名
	public final static String PAY_READ_GET_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_payReadSign.action";// 付费阅读-微信签名
	public final static String PAY_READ_SERVER_ORDERSTATE_PAYREAD = HQCHApplication.IP_CMS + "/apliay_payReadOrder.action";// 服务器付费的支付宝订单状态

	public static final String INFO_RELEASE_SIGN = HQCHApplication.IP_CMS + "/apliay_infoReleaseSign.action";// 信息发布--支付宝签名
	public static final String INFO_RELEASE_SIGN_WEXIN = HQCHApplication.IP_CMS + "/weixin_infoReleaseSign.action";// 信息发布-微信签名
	public final static String PAY_READ_SERVER_ORDERSTATE_INFORELEASE = HQCHApplication.IP_CMS + "/apliay_infoReleaseOrder.action";// 服务器信息发布的支付宝订单状态

	public final static String RESERVE_HOTEL_SIGN = HQCHApplication.IP_CMS + "/apliay_reserveHotelSign.action";// 酒店预定--支付宝签名
	public final static String RESERVE_HOTEL_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_reserveHotelSign.action";// 酒店预定--微信签名
	public final static String RESERVE_HOTEL_SIGN_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_reserveHotelOrder.action";// 服务器-酒店预定的支付宝订单状态

	public final static String RESERVE_LIVESERVICE_SIGN = HQCHApplication.IP_CMS + "/apliay_reserveLiveSign.action";// 生活服务--支付宝签名
	public final static String RESERVE_LIVESERVICE_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_reserveLiveSign.action";// 生活服务--微信签名
	public final static String RESERVE_LIVESERVICE_SIGN_ORDERSTATE = HQCHApplication.IP_CMS + "/apliay_reserveLiveOrder.action";// 服务器-生活服务的支付宝订单状态

	public final static String TAKEAWAY_SIGN = HQCHApplication.IP_CMS + "/apliay_takeawaySign.action";// 外卖--支付宝签名
	public final static String TAKEAWAY_SIGN_WEIXIN = HQCHApplication.IP_CMS + "/weixin_takeawayWxSign.action";// 外卖-微信签名
	public final static String TAKEAWAY_SIGN_ORDER = HQCHApplication.IP_CMS + "/apliay_takeawayOrder.action";// 外卖--订单

	/*********************************
	 * WEBSERVICE服务地址- END
	 *******************************************************/
	/*****************************************************************************************************/
	public final static String YYGY_USE_PROTOCOL = HQCHApplication.IP_CMS + "/app_agreement.jsp?name=";// cms网站注册页

	/*****************************************************************************************************/
	public static final String UPDATA_FILE = HQCHApplication.IP_CYRENIA_UPDATE + HQCHApplication.INTERFACE_VERSION + "/software.ws";// 更新地址
	/**
	 * Ends with "&" after t=2, so further query parameters can be concatenated directly.
	 */
	public static final String YYGY_NEWFORM_SUBMIT = HQCHApplication.NEWFORM_SUBMIT + "/newformOnline_control.action?t=2&";// form表单

	/**
	 * 人气推荐URL的样式类型
	 */
	public static String URL_TAOBAO = "taobao://";
	public static String URL_FORM = "url-form:";
	// 动态-新闻
	public static String URL_NEWS = "url-news:";
	// 地点详情
	public static String URL_LOCATION = "url-location:";
	// 商品详情
	public static String URL_PRODUCT = "url-product:";
	// 活动
	public static String URL_ACTIVITY = "url-active:";
	// 拨打电话
	public static String URL_PHONE = "url-tel:";
	// 推广详情
	public static String URL_SPREAD = "url-spread:";
	// 购物，支付后可读内容
	public static String URL_PAYTXT = "url-paytxt:";
	// 购物，支付后可读内容推荐,文章生成的动态
	public static String URL_PAYVIDEO = "url-payvideo:";

	/**
	 * Starts empty; nothing in this class fills it.
	 */
	public static HashMap<String, String[]> POWER_LEVEL_MAP = new HashMap<String, String[]>();
	// p1-）VIP分组。0-无VIP 1-VIP 2-高级VIP, 3-终极VIP ；
	public static String VIP_0 = "0";
	public static String VIP_1 = "1";
	public static String VIP_2 = "2";
	public static String VIP_3 = "3";

	/**
	 * 四选一登录相关
	 */
	public static final int LOGIN_REQUEST_FROM_START = 1;// 直接从资讯应用进来
	/**
	 * checkMsgPower sends this value as the "loginRequestFrom" extra when it redirects to login.
	 */
	public static final int LOGIN_REQUEST_FROM_PAGE = 2;// 从具体某个模块点进来

	public static final int REQUEST_FROM_START = 1;// 从资讯应用进来
	public static final int REQUEST_FROM_PAGE = 2;// 从具体某个模块点进来

	public static int MainContentHeight = 0; // 内容主体部分的高度
	public static int MemberType;

	public static String TEMP_ENDFLAG = ".data"; // 该文件会员json缓存文件
	/** 手机号 */
	public static String PHONE_NUMBER;

	public static String PAYREAD_NAME = "";

	/**
	 * 频道主页面的index item设置
	 */
	public static String mainPageId = "";

	/**
	 * A 4x5 row-major Android ColorMatrix. Each of the red, green and blue rows keeps its channel
	 * and adds the offset 50 (so a red of 100 becomes 150), while alpha is unchanged; the result
	 * is a brightened image.
	 */
	public static float[] mFloatSel = new float[] {
			1, 0, 0, 0, 50, // 修改亮度，50可变,0是原图,大于1是高光
			0, 1, 0, 0, 50, //
			0, 0, 1, 0, 50, //
			0, 0, 0, 1, 0, //
	};

	public static String moneyFlag = "";

	/** 手机系统唯一标识 */
	public static String IMEI;
	/** 手机系统 */
	public static String SYSTEM = "android";
	/** 手机系统版本 */
	public static String VERSION_CODE;

	// 商品详情页的顶部信息
	public static int PRODUCT_INFO_BASEHEIGHT = 210;
	public static int PRODUCT_INFO_HEIGHT = 0;

	/**
	 * Parses the legacy string form of the SDK level once, when the class loads, e.g. "28" becomes
	 * 28.
	 */
	public static int SDK = Integer.valueOf(Build.VERSION.SDK);
	public static String MODEL = Build.MODEL;
	public static String RELEASE = Build.VERSION.RELEASE;

	public static BDLocation LOCATION_DETAIL = null; // 定位详细信息
	public static String LOCATION_DETAIL_STREET = "";

	/**
	 * Stays true until HQCHApplication.checkBaiduApiKey sets it from the manifest during onCreate.
	 */
	public static boolean HAS_BAIDUKEY = true; //是否有百度key配置信息
	public static String POSITION_TOP = "1";  //0，1，2

	/**
	 * 切换城市广播
	 */
	public static String BROADCAST_ACTION_SELECTCITY = "cn.cyrenia.selectcity";
	/**
	 * 百度定位获取地址信息广播
	 */
	public static String BROADCAST_ACTION_LOCATION = "cn.cyrenia.baidulocation";
	/**
	 * 设置分享广播
	 */
	public static String SHARE_ACTION_MSG = "share_action_msg";

	/**
	 * 解析接口返回结果并提示
	 *
	 * @param str    String
	 * @param errStr 出错时的提示
	 * @param sucStr 成功时的提示，为空时显示返回的retMsg
	 * @return boolean
	 */
	public static boolean checkResult(String str, String errStr, String sucStr) {
		// If the reply equals WEB_ERROR, errStr is toasted and false returned. Otherwise any parse
		// failure, including a missing retFlag or retMsg, also toasts errStr. For example,
		// {"retFlag":"0","retMsg":"x"} shows "x" as a long toast and returns false.
		boolean result = false;
		if (WebServiceRequest.WEB_ERROR.equals(str)) {
			initToast(errStr, Toast.LENGTH_SHORT);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				String resultFlag = jsonObject.getString("retFlag");
				if ("1".equals(resultFlag)) {
					result = true;
					// A null sucStr means the server's retMsg is shown instead; if retMsg is
					// missing, getString throws after result was set, so errStr is toasted but
					// true is still returned.
					if (sucStr == null) {
						sucStr = jsonObject.getString("retMsg");
						initToast(sucStr, Toast.LENGTH_SHORT);
					} else {
						initToast(sucStr, Toast.LENGTH_SHORT);
					}

				} else {
					String retMsg = jsonObject.getString("retMsg");
					initToast(retMsg, Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				initToast(errStr, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 判断接口返回结果是否成功
	 *
	 * @param str String
	 * @return boolean
	 */
	public static boolean checkResult(String str) {
		// Only retFlag "1" counts as success; malformed JSON or a missing retFlag returns false
		// and shows no toast.
		boolean flag = false;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
			String resultFlag = jsonObject.getString("retFlag");
			if ("1".equals(resultFlag)) {// 获取信息成功

				flag = true;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 解析接口返回结果并提示
	 *
	 * @param str    String
	 * @param errStr 出错时的提示
	 * @param sucStr 成功时的提示
	 * @return boolean
	 */
	public static boolean checkResult(String str, int errStr, int sucStr) {
		// retMsg is read before the flag is tested, so a success reply without retMsg throws
		// before result is set: errStr is toasted and false returned.
		boolean result = false;
		if (WebServiceRequest.WEB_ERROR.equals(str)) {
			initToast(errStr, Toast.LENGTH_SHORT);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				String resultFlag = jsonObject.getString("retFlag");
				String resultContent = jsonObject.getString("retMsg");
				if ("1".equals(resultFlag)) {
					result = true;

					initToast(sucStr, Toast.LENGTH_SHORT);

				} else {// 有错误

					initToast(resultContent, Toast.LENGTH_LONG);
				}
			} catch (JSONException e) {
				initToast(errStr, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A null message is dropped silently; the int overload below has no such check.
	 */
	protected static void initToast(String msg, int len) {
		if (msg != null) {
			Toast.makeText(HQCHApplication.mainActivity, msg, len).show();
		}
	}

	protected static void initToast(int msg, int len) {
		Toast.makeText(HQCHApplication.mainActivity, msg, len).show();
	}

	/**
	 * 获取签名相关信息
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getKey(Context context, String packageName) {
		// Returns the hash code of the package's first signing certificate, or 0 when the package
		// is not found or has no signatures (both exceptions are caught).
		int key = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			Signature sign = info.signatures[0];
			key = sign.hashCode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * Wraps the last two characters of CLIENT_FLAG in "*" and "#", e.g. a flag "12345678" gives
	 * "*78#". A flag shorter than two characters makes substring throw.
	 */
	public static String getSuperPass() {
		int length = HQCHApplication.CLIENT_FLAG.length();
		String mid = HQCHApplication.CLIENT_FLAG.substring(length - 2, length);
		String superPass = "*" + mid + "#";
		return superPass;
	}

	/**
	 * 登录
	 */
	public static Class<? extends Activity> getLoginClass() {
		// Always the SMS login screen, independent of any helper setting.
		return SmsLogin.class;
	}

	/**
	 * 注册
	 */
	public static Class<? extends Activity> getRegClass() {
		// Reads mHelper, which HQCHApplication.onCreate assigns; when SMS is required,
		// registration goes through the SMS screen, otherwise through RegNew.
		if (HQCHApplication.mHelper.getNeedSMS()) {
			return SmsRegNew.class;
		} else {
			return RegNew.class;
		}
	}

	// 业务逻辑相关开始
	public static final int LOGIN_STYLE_1 = 1;
	public static final int LOGIN_STYLE_2 = 2;
	public static final int LOGIN_STYLE_3 = 3;
	public static final int LOGIN_STYLE_4 = 4;

	/**
	 * 检测权限
	 *
	 * @param powers
	 * @param act
	 * @return
	 */
	public static boolean checkMsgPower(String powers, final Activity act) {
		// A powers value that StringUtil reports as null or empty means the content is open, and
		// the method returns true without checking login.
		if (StringUtil.isNotNull(powers)) { // 权限不为空需要判断
			// 是否有登录不登录
			ClientPersionInfo vo = new ClientPersionInfo(act);
			// When not logged in, the method opens SmsLogin with request code 100, finishes the
			// calling activity at once, and returns false.
			if (vo.getUserId() == null) { // 未登录
				Intent mIntent = new Intent(act, SmsLogin.class);
				mIntent.putExtra("loginRequestFrom", YYGYContants.LOGIN_REQUEST_FROM_PAGE);
				act.startActivityForResult(mIntent, 100);
				act.finish();
				return false;
			} else {
				// 判断当前权限是否满足

				boolean isFull = false; // 判断权限是否满足
				// Access needs an exact match of one comma-separated entry with the user's view
				// power. For example, "1,3" with power "3" passes, but "1, 3" does not, because
				// the entry is " 3".
				String[] powerT = powers.split(",");
				if (powerT != null && powerT.length > 0) {
					for (String temp : powerT) {
						if (temp.equals(vo.getUserViewPower())) {
							isFull = true;
							break;
						}
					}
				}
				if (isFull) { // 权限满足

					return true;
				} else { // 权限不满足
					// A tip flag of 1 shows a two-button dialog whose detail button opens
					// PowerWebView with the tip title and URL. Any other value shows a fixed
					// one-button message. In both dialogs, every button finishes the activity.
					if (vo.getUserShowPowerTip() == 1) { // 显示权限不足提示
						new DialogTwoBtn.Builder(act).setTitle(R.string.alertTitle).setMessage(vo.getUserPowerTipTitle()).setPositiveButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 返回关闭当前的activity
								act.finish();
							}
						}).setNegativeButton(R.string.alertDetail, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// A fresh ClientPersionInfo reads the tip title and URL at click
								// time rather than reusing the outer one.
								ClientPersionInfo vo = new ClientPersionInfo(act);
								// 打开权限说明页面
								Intent webIntent = new Intent(act, PowerWebView.class);
								PowerTipVo powerVo = new PowerTipVo();
								powerVo.setTipTitle(vo.getUserPowerTipTitle());
								powerVo.setTipUrl(vo.getUserPowerTipUrl());
								webIntent.putExtra("powerTipVo", powerVo);
								act.startActivity(webIntent);
								// 返回关闭当前的activity
								act.finish();

							}
						}).show();
					} else { // 不显示权限不足提示详情，直接弹窗
						new DialogOneBtn.Builder(act).setTitle(R.string.alertTitle).setMessage("您的阅读权限不足!").setPositiveButton(R.string.smsCancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 返回关闭当前的activity
								act.finish();
							}
						}).show();
					}
					// Returns false as soon as the dialog is shown; the activity finishes only
					// when the user presses a button.
					return false;
				}
			}

		} else { // 权限为空，不需要判断
			return true;
		}
	}

}
