/*
 * A configurable page: its id, title, background colour and the ordered list of SelfDefineItemVo
 * controls on it. getItems returns the stored list itself, so changes made through it affect this
 * page.
 */
package cn.cyrenia.mcd.vo.base;

import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;

import java.util.ArrayList;

/**
 * 自定义页面：标题、背景色及页面上的各个控件
 */
public class FreePageVo
{
	private String sys_pageID;
	private String sys_title;
	private String style_bgColor;
	private ArrayList<SelfDefineItemVo> items;

	public String getSys_pageID() {
		return sys_pageID;
	}
	public String getSys_title() {
		return sys_title;
	}
	public String getStyle_bgColor() {
		return style_bgColor;
	}
	public ArrayList<SelfDefineItemVo> getItems() {
		return items;
	}
}
