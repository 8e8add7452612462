/*
 * Keeps search history per key as a Java-serialized ArrayList in the app's private files
 * directory. Each save reads the list, removes entries with the same keyName, puts the new entry
 * first, trims to 10, and writes the whole list back.
 */
package cn.cyrenia.mcd.util.file;

import android.content.Context;

import cn.cyrenia.mcd.vo.dyn.Dyn3012SearchHistoryVo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 高级搜索的搜索历史，每个搜索配置（key）一个文件，最新的在前，最多10条，不重复
 */
public class AdvanceSearchHistory2File {
	private static final int MAX = 10;

	private static File file(Context context, String key) {
		// Each key maps to its own file, so histories for different keys never mix.
		return new File(context.getFilesDir(), "advance_search_" + key);
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<Dyn3012SearchHistoryVo> readFile2Object(Context context, String key) {
		File f = file(context, key);
		if (!f.exists()) {
			return new ArrayList<Dyn3012SearchHistoryVo>();
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (ArrayList<Dyn3012SearchHistoryVo>) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Dyn3012SearchHistoryVo>();
		}
	}

	public static void saveHistory(Context context, Dyn3012SearchHistoryVo vo, String key) {
		ArrayList<Dyn3012SearchHistoryVo> list = readFile2Object(context, key);
		// Iterating backwards keeps removals from shifting indexes not yet visited. The new vo's
		// keyName must be non-null.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (vo.getKeyName().equals(list.get(i).getKeyName())) {
				list.remove(i);
			}
		}
		list.add(0, vo);
		// Drops the oldest entries at the end of the list: an eleventh save removes the last one.
		while (list.size() > MAX) {
			list.remove(list.size() - 1);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
			out.writeObject(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearHistory(Context context, String key) {
		file(context, key).delete();
	}
}
