/*
 * One search-history keyword, mutable and serializable.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.io.Serializable;

/**
 * 搜索历史
 */
public class Dyn3012SearchHistoryVo implements Serializable {
	private String keyName;

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
}
