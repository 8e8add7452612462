package cn.cyrenia.mcd.util.more;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/** JID中@之前的用户名 */
	public static String getUserNameByJid(String jid) {
		return cn.cyrenia.mcd.xmpptool.XmppStringUtil.getUserNameByJid(jid);
	}
}
