/*
 * Maps string keys to softly referenced bitmaps, which the garbage collector may clear under
 * memory pressure.
 */
package cn.cyrenia.mcd.util.imge;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 网络图片内存缓存
 */
public class BitmapCache {

	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public BitmapCache() {
	}
}
