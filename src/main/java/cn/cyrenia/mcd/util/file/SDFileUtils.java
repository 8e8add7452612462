/*
 * Recursively empties a folder, deleting files and subfolders but keeping the folder itself.
 */
package cn.cyrenia.mcd.util.file;

import java.io.File;

/**
 * 文件夹工具
 */
public class SDFileUtils {

	/**
	 * 删除文件夹里的文件（文件夹本身保留）
	 */
	public static void clearFoldeFile(String folder) {
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Subfolders are emptied first because File.delete fails on a directory that is
				// not empty.
				clearFoldeFile(f.getAbsolutePath());
			}
			f.delete();
		}
	}
}
