/*
 * A sub-site entry with its own id, a separate source id and a name; Dyn3012Vo holds a list of
 * these.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 分站
 */
public class SourceVo {
	private String id;
	private String sourceId;
	private String name;

	public String getId() {
		return id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getName() {
		return name;
	}
}
