/*
 * Holds the Context passed to its constructor.
 */
package cn.cyrenia.mcd.util.imge;

import android.content.Context;

/**
 * 缓存工具
 */
public class CacheUtil {

	private Context mContext;

	public CacheUtil(Context context) {
		this.mContext = context;
	}
}
