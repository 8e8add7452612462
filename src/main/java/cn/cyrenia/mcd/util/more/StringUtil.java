/*
 * Static string checks that treat null, blank text and the literal "null" as empty, plus
 * extraction of the part of a jid before '@'.
 */
package cn.cyrenia.mcd.util.more;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean isNull(String str) {
		// The "null" test is exact and untrimmed, so " null" counts as not null.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 不为空且不为"0"
	 */
	public static boolean isNotZero(String str) {
		// Trims before comparing, so " 0 " counts as zero; isNotNull runs first, so str is not
		// null here.
		return isNotNull(str) && !"0".equals(str.trim());
	}

	/**
	 * jid中@前的用户名
	 */
	public static String getUserNameByJid(String jid) {
		if (jid == null) {
			return null;
		}
		// The first '@' wins: "a@b/c" gives "a", a string without '@' comes back whole, and "@x"
		// gives an empty string.
		int index = jid.indexOf('@');
		return index >= 0 ? jid.substring(0, index) : jid;
	}
}
