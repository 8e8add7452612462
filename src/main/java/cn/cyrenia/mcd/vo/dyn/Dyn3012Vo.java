/*
 * Advanced search setup: the current source id, a text flag for multiple sources and the list of
 * SourceVo entries; only sourceId can be changed after loading.
 */
package cn.cyrenia.mcd.vo.dyn;

import java.util.ArrayList;

import cn.cyrenia.mcd.vo.base.SourceVo;

/**
 * 【3012】高级搜索的配置
 */
public class Dyn3012Vo {
	private String sourceId;
	private String isMultiSource;
	private ArrayList<SourceVo> multiSource;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getIsMultiSource() {
		return isMultiSource;
	}

	public ArrayList<SourceVo> getMultiSource() {
		return multiSource;
	}
}
