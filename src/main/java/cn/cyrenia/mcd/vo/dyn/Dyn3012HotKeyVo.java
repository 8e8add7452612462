/*
 * One hot search keyword, readable only.
 */
package cn.cyrenia.mcd.vo.dyn;

/**
 * 热词
 */
public class Dyn3012HotKeyVo {
	private String keyName;

	public String getKeyName() {
		return keyName;
	}
}
