/*
 * Holds the image link of a container control.
 */
package cn.cyrenia.mcd.vo.free;

/**
 * 容器控件的图片
 */
public class ContainerViewVo {
	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
