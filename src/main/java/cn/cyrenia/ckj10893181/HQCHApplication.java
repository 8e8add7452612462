/*
 * Sets up process-wide state when the app process starts and exposes it through static fields that
 * other classes read directly. onCreate copies device info into YYGYContants, lets
 * ClientInitInfoHelpler switch DEBUG on, and creates the per-client resource directory generator.
 * It then builds the bitmap and drawable caches, configures Universal Image Loader, and
 * initializes the Baidu map SDK. getInstance(), the resource-directory getters and the caches only
 * work after onCreate has run, because that is where instance, mDirGenerator and the caches are
 * assigned. The class also keeps a list of registered activities so finishActivity can close them
 * all, and it shows toasts against the stored mainActivity.
 */
package cn.cyrenia.ckj10893181;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.imge.BitmapCache;
import cn.cyrenia.mcd.util.imge.CacheUtil;
import cn.cyrenia.mcd.util.imge.DrawableCache;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.BuyTempShopMsgVo;
import cn.cyrenia.vertify.base.ClientInitInfoHelpler;
import cn.cyrenia.vertify.base.YygyResourceDirGenerator;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HQCHApplication extends Application{

	public  static final String DOMAIN = "www.platform.example";											//本地webservice地址
	public  static final String INTERFACE_VERSION = "/v2.0";													//接口版本号
	public static final String CLIENT_FLAG = "10893181";							//客户标识
	public static final String timeFlag = "2018-11-02 11:09:003";
	/**
	 * Interval in milliseconds: 2*60*1000 = 120000, i.e. two minutes.
	 */
	public final static int PUSH_TIME = 2*60*1000;
	public static long lastPushTime = 0;
	public static String CLIENT_FLAG_MOUDLE;
	
	public static String XMPP_SERVER = "www.platform.example";//IP
	public static String XMPP_SERVER_NAME = "www.platform.example";//域
	public static int XMPP_PORT = 5222;

	//------------------------------------------------------------------
	public static String lastUpdateTimeFlag = "2010-09-18 19 :25:00.000";
	public static int XMPP_HAVE_ROSTER_POWER = 0;//0没有,1有
	public static String XMPP_DEVICETYPE = "andorid";

	
	//-----------------------------------------------------------------------------
	public static boolean IS375 = true;
	public static String IMAGE_CACHE_PATH = "imgcache", IMAGE_CACHE_UPLOAD = "upload";
	public static String IP_CYRENIA_UPDATE = "http://www.platform.example";
	//------------------------------------------------------------------
	public static String APP_ICON = "";
	public static String IP_CMS = "http://cms.platform.example";

	public static String PERSIONCENTER_DEFAULT_COLOR = "3fc2f9";
	public static String PERSIONCENTER_TOP_COLOR;
	
	public static CacheUtil cacheUtil;
	public static HQCHApplication instance;

	public static boolean ISASSIT_VIEW = false;//是否显示助手页面
	public static boolean isChatActive;//判断聊天是否激活
	public static String selfJid;//用户jid
	public static boolean haveThirdLogin; //判断目前商家信息是否有第三方登录
	public static boolean haveFreeLogin; //判断目前商家信息是否有免登录模式
	public static String currentChatServerJID;//当前聊天的服务jid
	public static String currentUserJid;//当前登录用户的jid
	public static boolean haveInfoLocation;//是否需要定位
	public static String currentPosName = "";//当前位置
	public static String currentLng = "";//当前经度
	public static String currentLat = "";//当前纬度
	public static String adCode = "";

	public static YygyResourceDirGenerator mDirGenerator;
	public static ArrayList<BuyTempShopMsgVo> tempMsgVos = new ArrayList<BuyTempShopMsgVo>();
	/**
	 * 图片内存缓存
	 */
	public static BitmapCache mNetworkImageCache;
	public static DrawableCache mLocalDrawableCaches;
	public static ClientInitInfoHelpler mHelper;
	public static boolean DEBUG = false;
	public static boolean isLBSopen = true;//默认开启定位
	public static String isMacao;//判断是否含港澳台
	public static String isTraditional;//判断是否繁体
	public static String haveTieba;
	public static String haveService;
	public static String haveSpread;
	public static String haveMsg;
	public static String miniAppId;
	public static boolean isIndependent;
	public static String NEWFORM_SUBMIT = "https://h5.forms.example";//form表单提交的官网地址。
	public static String baseImgCachePath;
	public static String haveMiniApp;

	public String PKGNAME = "cn.cyrenia.ckj10893181";

	@Override
	public void onCreate() {
		super.onCreate();

        // Shared device fields are filled first; the IMEI field receives the value returned by
        // PublicUtil.getMacAddress, and the phone number starts empty.
        YYGYContants.IMEI = PublicUtil.getMacAddress(this);// 设备信息
        YYGYContants.VERSION_CODE = PublicUtil.getVersionCode(this,getPackageName());// 版本名称
        YYGYContants.PHONE_NUMBER = "";// 手机号
		mHelper = new ClientInitInfoHelpler(this,CLIENT_FLAG);
		// A DEBUG set to true in code stays true; only when it is false does the helper's flag
		// decide.
		if(!DEBUG){
			DEBUG = mHelper.getIsDebug();
		}

        // Both assignments must come before the cache-path line below, which goes through
        // getInstance() and mDirGenerator and would fail on null otherwise.
        mDirGenerator = YygyResourceDirGenerator.getInstance(CLIENT_FLAG);
		instance = this;
		initCaches();
		// With a resource dir of /a/b, this yields "/a/b/imgcache/", with a trailing separator so
		// file names can be appended directly.
		baseImgCachePath = getInstance().getResourceDir() + File.separator + IMAGE_CACHE_PATH + File.separator;

		//检测百度的apikey是否已经存在AndroidManifest.xml里面
		checkBaiduApiKey();

		SDKInitializer.initialize(this);
	}

	/**
	 * Reads the API key from the manifest meta-data. If the manifest has no meta-data bundle,
	 * metaData is null and the resulting exception is caught, so HAS_BAIDUKEY ends up false rather
	 * than crashing startup.
	 */
	private void checkBaiduApiKey(){
		try {
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String baiduKey = appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
			if(StringUtil.isNotNull(baiduKey)){
				SDKInitializer.initialize(this);
				YYGYContants.HAS_BAIDUKEY = true;
			}else{
				YYGYContants.HAS_BAIDUKEY = false;
			}
		} catch (Exception e) {
			YYGYContants.HAS_BAIDUKEY = false;
			e.printStackTrace();
		}
	}

	/**
	 * Joins the name onto the resource directory, e.g. "x.json" gives "<resourceDir>/x.json".
	 */
	public String getFilePathByName(String name){
		return this.getResourceDir()+File.separator+name;
	}

	
	public static HQCHApplication getInstance() {
		return instance;
	}

	private void initCaches() {
		mNetworkImageCache = new BitmapCache();
		mLocalDrawableCaches = new DrawableCache();
		cacheUtil = new CacheUtil(this);
		initImageLoader();
	}


	/**
	 * Inflates dialog_loading, puts the string resource msg into its tip text, and wraps the inner
	 * dialog_view layout in a loading_dialog-styled Dialog that fills its parent; the caller shows
	 * and dismisses it.
	 */
	public static Dialog createLoadingDialog(Context mContext, int msg) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.dialog_loading, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);			// 提示文字
		tipTextView.setText(msg);															// 设置加载信息

		Dialog loadingDialog = new Dialog(mContext, R.style.loading_dialog);	// 创建自定义样式dialog

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		return loadingDialog;

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**
	 * Both initToast overloads here and in YYGYContants use this as the toast context, so it must
	 * be assigned before any toast is shown.
	 */
	public static Main mainActivity = null;

	/**
	 * toast提示相关类
	 * @param msg
	 * @param len
	 */
	public void initToast(String msg, int len){
		Toast.makeText(HQCHApplication.mainActivity, msg, len).show();
	}

	/**
	 * toast提示相关类
	 * @param msg
	 * @param len
	 */
	public void initToast(int msg, int len){
		Toast.makeText(HQCHApplication.mainActivity, msg, len).show();
	}

	/**
	 * Delegates to mDirGenerator, so it is only usable after onCreate.
	 */
	public File getResourceDir() {
		return mDirGenerator.getResourceDir();
	}
	public File getYygyDir() {
		return mDirGenerator.getyygyDir();
	}
	/**
	 * 5 loader threads at priority NORM_PRIORITY-2 (3); 50*1024*1024 = 52428800 bytes for the weak
	 * memory cache and for disk, with at most 50 disk files named by MD5 hash. LIFO loads the most
	 * recently requested image first, and downloads use a 5 s connect and 30 s read timeout.
	 */
	private void initImageLoader(){
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(50 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(50) // 50文件
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.build();
		ImageLoader.getInstance().init(config);
	}


	/**
	 * Activities registered through addActivity, in call order; they stay referenced until
	 * finishActivity clears the list.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();
	public static void addActivity(Activity a){
		activityList.add(a);
	}
	//app退出时清空所有页面
	public static void finishActivity(){
		// Finishes every registered activity, then clears the list so the next session starts
		// empty.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
