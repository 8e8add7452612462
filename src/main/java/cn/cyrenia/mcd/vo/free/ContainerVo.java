/*
 * Click target of a container control: the id to open, its source id and a name.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 容器控件的点击目标：目标id、来源id和名称
 */
public class ContainerVo {
	private String dynamicId;
	private String sourceId;
	private String name;

	public String getDynamicId() {
		return dynamicId;
	}
	public String getSourceId() {
		return sourceId;
	}
	public String getName() {
		return name;
	}
}
