/*
 * Static helpers that add a server domain to a user name to form a JID, take a JID back to its
 * user name, or drop the resource part after "/". A name that already holds "@" is returned
 * unchanged.
 */
package cn.cyrenia.mcd.xmpptool;

/**
 * JID字符串处理
 */
public class XmppStringUtil {

	/** 用户名加域得到JID，已带域的原样返回 */
	public static String getJidByName(String name, String server) {
		if (name == null || name.contains("@"))
			return name;
		return name + "@" + server;
	}

	/** JID中@之前的用户名 */
	public static String getUserNameByJid(String jid) {
		if (jid == null || !jid.contains("@"))
			return jid;
		return jid.substring(0, jid.indexOf("@"));
	}

	/** 去掉资源名，得到不带资源的JID */
	public static String getUserJidByFrom(String from) {
		if (from == null || !from.contains("/"))
			return from;
		return from.substring(0, from.indexOf("/"));
	}
}
