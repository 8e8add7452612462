/*
 * A news item reduced to its string id, which can be read and replaced.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

/**
 * 资讯
 */
public class Dyn5007ReturnVo implements Serializable {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
