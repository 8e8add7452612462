/*
 * One entry of SelfViewBannerVo's galleryList; dynamicType is a primitive int, so an unset type
 * reads as 0, while the id fields are strings that read as null.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 轮播图/头条的一项：dynamicType决定点击打开的页面，dynamincId为目标id
 */
public class selfViewBannerItemVo {
	private String picUrl;
	private String name;
	private String label;	//1讨论 2围观 3热 4推荐 5新
	private int dynamicType;
	private String dynamincId;
	private String sourceId;

	public String getPicUrl() {
		return picUrl;
	}
	public String getName() {
		return name;
	}
	public String getLabel() {
		return label;
	}
	public int getDynamicType() {
		return dynamicType;
	}
	public String getDynamincId() {
		return dynamincId;
	}
	public String getSourceId() {
		return sourceId;
	}
}
