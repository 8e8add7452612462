/*
 * Holds one lazily created, shared list of 40 emoticon code points as lowercase hex strings, built
 * once and returned to every caller of getInstance.
 */
package cn.cyrenia.vertify.activity.xmpp.emoji;

import android.content.Context;

/**
 * 聊天可选的表情（Unicode码位，十六进制）
 */
public class EmojiParser {
	private static EmojiParser instance;
	private final String[] codes;

	public static synchronized EmojiParser getInstance(Context context) {
		if (instance == null)
			instance = new EmojiParser();
		return instance;
	}

	private EmojiParser() {
		codes = new String[40];
		for (int i = 0; i < codes.length; i++)
			codes[i] = Integer.toHexString(0x1F600 + i);
	}

	public String[] getCodes() {
		return codes;
	}
}
