/*
 * Describes one widget as flat fields grouped by prefix: sys_ for type and geometry, style_ for
 * appearance, data_ for text and the n-prefixed fields for the navigation target. Geometry is in
 * ints while every style_ value is a String, so numeric style values such as alpha must be parsed
 * before use.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 自定义页面上的一个控件：类型、位置大小（按320宽的设计稿）、样式和跳转目标
 */
public class SelfDefineItemVo
{
	private String sys_moduleType;	//控件类型: button 按钮, city 城市切换, container 容器, banner 轮播图, flipper 头条
	/**
	 * Position and size are ints in units of the 320-wide layout, so a value of 160 spans half the
	 * layout width.
	 */
	private int sys_x;
	private int sys_y;
	private int sys_w;
	private int sys_h;
	/**
	 * Text size arrives as a string rather than a number, so it reads as null when absent instead
	 * of zero.
	 */
	private String style_textSize;
	private String style_textColor;
	private String style_textBold;
	private String style_textAlign;	//0左 1中 2右
	private String style_bgType;
	private String style_bgPic;
	private String style_bgColor;
	private String style_bgAlpha;	//0-100
	private String data_text;
	private String nPageId;			//跳转的页面id
	private String nPageType;		//1 自定义页面, 2 功能模块
	private String nPageModuleType;	//功能模块类型
	/**
	 * typeId is a primitive int, so a missing value reads as 0 rather than null, unlike the string
	 * fields around it.
	 */
	private int typeId;				//容器的目标类型
	private String dynamicId;		//容器的动态id
	private String sourceId;		//轮播图、头条的来源id
	private String paddingLeft;		//dp
	private String paddingRight;

	public String getSys_moduleType() {
		return sys_moduleType;
	}
	public int getSys_x() {
		return sys_x;
	}
	public int getSys_y() {
		return sys_y;
	}
	public int getSys_w() {
		return sys_w;
	}
	public int getSys_h() {
		return sys_h;
	}
	public String getStyle_textSize() {
		return style_textSize;
	}
	public String getStyle_textColor() {
		return style_textColor;
	}
	public String getStyle_textBold() {
		return style_textBold;
	}
	public String getStyle_textAlign() {
		return style_textAlign;
	}
	public String getStyle_bgType() {
		return style_bgType;
	}
	public String getStyle_bgPic() {
		return style_bgPic;
	}
	public String getStyle_bgColor() {
		return style_bgColor;
	}
	public String getStyle_bgAlpha() {
		return style_bgAlpha;
	}
	public String getData_text() {
		return data_text;
	}
	public String getnPageId() {
		return nPageId;
	}
	public String getnPageType() {
		return nPageType;
	}
	public String getnPageModuleType() {
		return nPageModuleType;
	}
	public int getTypeId() {
		return typeId;
	}
	public String getDynamicId() {
		return dynamicId;
	}
	public String getSourceId() {
		return sourceId;
	}
	public String getPaddingLeft() {
		return paddingLeft;
	}
	public String getPaddingRight() {
		return paddingRight;
	}
}
