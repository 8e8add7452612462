/*
 * No serialVersionUID is declared, so Java computes one from the class and field changes alter it.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import java.io.Serializable;

/**
 * 图片列表中的一张图片
 */
@SuppressWarnings("serial")
public class PicListVo implements Serializable {
	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
