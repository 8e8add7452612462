/*
 * Client-wide settings: third-party app keys, page ids for the home and city-switch pages, a theme
 * colour, region and script flags, mini-program settings, an icon, the currency symbol and whether
 * registration needs SMS. All flags except needSMS are strings, so callers compare text, not
 * booleans.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 客户端基础配置（启动时从服务端获取）
 */
public class ClientBaseVo
{
	private String qzoneAppID;
	private String sinaAppKey;
	private String weixinAppID;
	private String nPageId;			//首页id
	private String citySwitchPageId;	//城市切换页面id
	private String topColor;		//个人中心等页面顶部颜色
	private String isMacao;
	private String isTraditional;
	private String haveMiniApp;
	private String miniAppId;
	private String appIcon;
	private String moneyFlag;		//货币符号
	/**
	 * A primitive boolean, so an absent value reads as false.
	 */
	private boolean needSMS;		//注册是否需要短信验证

	public String getQzoneAppID() {
		return qzoneAppID;
	}
	public String getSinaAppKey() {
		return sinaAppKey;
	}
	public String getWeixinAppID() {
		return weixinAppID;
	}
	public String getnPageId() {
		return nPageId;
	}
	public String getCitySwitchPageId() {
		return citySwitchPageId;
	}
	public String getTopColor() {
		return topColor;
	}
	public String getIsMacao() {
		return isMacao;
	}
	public String getIsTraditional() {
		return isTraditional;
	}
	public String getHaveMiniApp() {
		return haveMiniApp;
	}
	public String getMiniAppId() {
		return miniAppId;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public String getMoneyFlag() {
		return moneyFlag;
	}
	public boolean getNeedSMS() {
		return needSMS;
	}
}
