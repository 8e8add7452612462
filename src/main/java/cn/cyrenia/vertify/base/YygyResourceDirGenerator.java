/*
 * Builds the app's local resource directories and creates any that are missing, under external app
 * storage or, when that is unavailable, internal storage. The paths nest as root, then client
 * flag, then a named subfolder.
 */
package cn.cyrenia.vertify.base;

import cn.cyrenia.ckj10893181.HQCHApplication;
import cn.cyrenia.ckj10893181.YYGYContants;

import java.io.File;

/**
 * 本地资源目录：<应用文件目录>/yygy/<客户标识>
 */
public class YygyResourceDirGenerator {

	private static YygyResourceDirGenerator instance;
	private String clientFlag;

	private YygyResourceDirGenerator(String clientFlag) {
		this.clientFlag = clientFlag;
	}

	/**
	 * Only the first call's client flag is kept. Later calls with another flag get the same
	 * instance and therefore the same directory.
	 */
	public static synchronized YygyResourceDirGenerator getInstance(String clientFlag) {
		if (instance == null) {
			instance = new YygyResourceDirGenerator(clientFlag);
		}
		return instance;
	}

	public File getyygyDir() {
		File base = HQCHApplication.getInstance().getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not available.
		if (base == null) {
			base = HQCHApplication.getInstance().getFilesDir();
		}
		return mkdirs(new File(base, YYGYContants.ROOT_DIR));
	}

	public File getResourceDir() {
		return mkdirs(new File(getyygyDir(), clientFlag));
	}

	/**
	 * 资源目录下的子目录路径（以分隔符结尾）
	 */
	public String getFoldPath(String name) {
		// For example, the name "images" gives the resource directory plus /images/, with a
		// trailing separator so file names can be appended directly.
		return mkdirs(new File(getResourceDir(), name)).getAbsolutePath() + File.separator;
	}

	private static File mkdirs(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
