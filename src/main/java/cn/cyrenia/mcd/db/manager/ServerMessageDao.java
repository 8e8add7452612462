/*
 * Service-message DAO over server_msg, with an instance cached and rebuilt the same way as the
 * friend DAO. Its conversation list groups all of a user's messages by serverJid, newest first,
 * and merges the display name and head url from other rows.
 */
package cn.cyrenia.mcd.db.manager;

import android.content.Context;

import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 客服消息
 */
public class ServerMessageDao extends MessageDao {
	private static ServerMessageDao instance;

	public static synchronized ServerMessageDao getInstance(Context context) {
		if (instance == null || instance.helper != ChatDbHelper.get(context))
			instance = new ServerMessageDao(context);
		return instance;
	}

	private ServerMessageDao(Context context) {
		super(context, "server_msg");
	}

	/** 会话列表：每个客服一行（最新的一条消息），客服名和头像取自任一带有它们的消息 */
	public List<XChartMsgVo> getServerHisList(String userJid) {
		LinkedHashMap<String, XChartMsgVo> map = new LinkedHashMap<String, XChartMsgVo>();
		// Rows arrive newest to oldest. The first row seen for each serverJid becomes its entry,
		// and LinkedHashMap keeps the most recently active conversation first.
		for (XChartMsgVo vo : query("userJid=?", new String[] { userJid }, "id DESC", null)) {
			XChartMsgVo row = map.get(vo.getServerJid());
			if (row == null) {
				map.put(vo.getServerJid(), vo);
				continue;
			}
			// A kept row with sendType 0 gives way to the first older row whose sendType is not 0,
			// carrying over its name and head url when set. For example, if the newest row has
			// sendType 0 and the next has sendType 1, the entry becomes the sendType 1 row.
			if (row.getSendType() == 0 && vo.getSendType() != 0) {
				vo.setServerName(row.getServerName() != null ? row.getServerName() : vo.getServerName());
				vo.setServerHeadUrl(row.getServerHeadUrl() != null ? row.getServerHeadUrl() : vo.getServerHeadUrl());
				map.put(vo.getServerJid(), vo);
				row = vo;
			}
			// Gaps in the entry's name or head url are filled from older rows of the same
			// conversation.
			if (row.getServerName() == null)
				row.setServerName(vo.getServerName());
			if (row.getServerHeadUrl() == null)
				row.setServerHeadUrl(vo.getServerHeadUrl());
		}
		return new ArrayList<XChartMsgVo>(map.values());
	}

	public void delServiceChatLogByJID(String appId, String serverJid, String userJid) {
		helper.getWritableDatabase().delete("server_msg", "serverJid=? AND userJid=?", new String[] { serverJid, userJid });
	}
}
