/*
 * Holds the mini-program page path, readable only.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 小程序参数
 */
public class MiniAppVo {
	private String pageUrl;	//小程序页面路径，后接分享的id

	public String getPageUrl() {
		return pageUrl;
	}
}
