/*
 * Maps integer keys to softly referenced Drawables, which the garbage collector may clear under
 * memory pressure.
 */
package cn.cyrenia.mcd.util.imge;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 本地图片内存缓存
 */
public class DrawableCache {

	private HashMap<Integer, SoftReference<Drawable>> cache = new HashMap<Integer, SoftReference<Drawable>>();

	public DrawableCache() {
	}
}
