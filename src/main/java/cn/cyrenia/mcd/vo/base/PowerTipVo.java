/*
 * Title and link shown when the user's reading level is too low, both mutable strings; BuyLoginVo
 * carries the same two values as powerTipTitle and powerTipUrl.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 阅读权限不足的提示
 */
public class PowerTipVo implements Serializable {
	private String tipTitle;
	private String tipUrl;

	public String getTipTitle() {
		return tipTitle;
	}

	public void setTipTitle(String tipTitle) {
		this.tipTitle = tipTitle;
	}

	public String getTipUrl() {
		return tipUrl;
	}

	public void setTipUrl(String tipUrl) {
		this.tipUrl = tipUrl;
	}
}
