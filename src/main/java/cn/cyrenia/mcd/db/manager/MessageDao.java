/*
 * Reads and writes one message table, named by the subclass, through the shared ChatDbHelper.
 * Every list lookup goes through query(), which maps each cursor row back into an XChartMsgVo.
 * Page queries read newest-first by id and then reverse the result, so callers get chronological
 * order.
 */
package cn.cyrenia.mcd.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一张消息表的读写，好友消息和客服消息共用（serverJid为对方，userJid为本人）
 */
abstract class MessageDao {
	/**
	 * Kept so the subclasses' getInstance can detect that ChatDbHelper.get now returns a different
	 * helper.
	 */
	protected final ChatDbHelper helper;
	private final String table;

	MessageDao(Context context, String table) {
		this.helper = ChatDbHelper.get(context);
		this.table = table;
	}

	/** 保存一条消息，返回行号 */
	public long saveXIMMessage(XChartMsgVo vo) {
		ContentValues cv = new ContentValues();
		cv.put("appId", vo.getAppId());
		cv.put("serverJid", vo.getServerJid());
		cv.put("serverHeadUrl", vo.getServerHeadUrl());
		cv.put("serverName", vo.getServerName());
		cv.put("userJid", vo.getUserJid());
		cv.put("sendType", vo.getSendType());
		cv.put("sendStatus", vo.getSendStatus());
		cv.put("msgContentType", vo.getMsgContentType());
		cv.put("msgContent", vo.getMsgContent());
		cv.put("readStatus", vo.getReadStatus());
		cv.put("createTime", vo.getCreateTime());
		// insert returns -1 when the row cannot be written; that value is still stored as the vo's
		// id and returned.
		long id = helper.getWritableDatabase().insert(table, null, cv);
		// Writes the new row id back into the vo, so a later updateMsgSendStatue can address this
		// row.
		vo.setId(Long.toString(id));
		return id;
	}

	/** 与对方的最后一条消息 */
	public XChartMsgVo getLatestMessageByFrom(String userJid, String serverJid) {
		// The highest id is the most recently inserted row, so id DESC with limit "1" yields the
		// latest message.
		List<XChartMsgVo> list = query("userJid=? AND serverJid=?", new String[] { userJid, serverJid }, "id DESC", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** 与对方的消息总数 */
	public int getChatMsgCount2Roster(String serverJid) {
		// Counts by serverJid only, across all local users; a null serverJid is bound as the text
		// "null".
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE serverJid=?", new String[] { String.valueOf(serverJid) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** 第pageIndex页（1为最新一页），按时间先后排列 */
	public List<XChartMsgVo> getMessageListByFrom(String userJid, String serverJid, int pageIndex, int pageSize, int msgCount) {
		// The limit is "offset,count". For example, pageIndex 2 with pageSize 20 gives "20,20",
		// which is rows 21–40 counted from the newest; a pageIndex of 0 or less clamps the offset
		// to 0.
		List<XChartMsgVo> list = query("userJid=? AND serverJid=?", new String[] { userJid, serverJid }, "id DESC",
				Math.max(0, (pageIndex - 1) * pageSize) + "," + pageSize);
		// Flips the newest-first rows so the page reads from oldest to newest.
		Collections.reverse(list);
		return list;
	}

	public void updateMsgSendStatue(String id, int status) {
		// A vo that was never saved has no id, so there is nothing to update.
		if (id == null)
			return;
		ContentValues cv = new ContentValues();
		cv.put("sendStatus", status);
		helper.getWritableDatabase().update(table, cv, "id=?", new String[] { id });
	}

	/** 与对方的所有图片消息 */
	public ArrayList<XChartMsgVo> getRosterHisPicList(String serverJid, String appId, String userJid) {
		// Selects rows with msgContentType 2 and sendType other than 0, ordered by id, so the
		// oldest come first.
		return query("serverJid=? AND userJid=? AND msgContentType=2 AND sendType<>0", new String[] { serverJid, userJid }, "id", null);
	}

	public void delMsgById(String id) {
		helper.getWritableDatabase().delete(table, "id=?", new String[] { id });
	}

	/**
	 * A null limit returns every match; order and limit go straight into the SQL.
	 */
	protected ArrayList<XChartMsgVo> query(String where, String[] args, String order, String limit) {
		ArrayList<XChartMsgVo> list = new ArrayList<XChartMsgVo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// Rewrites the caller's array in place.
		for (int i = 0; i < args.length; i++)
			args[i] = String.valueOf(args[i]);// 未注册聊天账号时为"null"，查不到任何记录
		Cursor c = db.query(table, null, where, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				XChartMsgVo vo = new XChartMsgVo();
				// getColumnIndexOrThrow throws if a column is missing, so these names must match
				// MSG_COLUMNS.
				vo.setId(c.getString(c.getColumnIndexOrThrow("id")));
				vo.setAppId(c.getString(c.getColumnIndexOrThrow("appId")));
				vo.setServerJid(c.getString(c.getColumnIndexOrThrow("serverJid")));
				vo.setServerHeadUrl(c.getString(c.getColumnIndexOrThrow("serverHeadUrl")));
				vo.setServerName(c.getString(c.getColumnIndexOrThrow("serverName")));
				vo.setUserJid(c.getString(c.getColumnIndexOrThrow("userJid")));
				vo.setSendType(c.getInt(c.getColumnIndexOrThrow("sendType")));
				vo.setSendStatus(c.getInt(c.getColumnIndexOrThrow("sendStatus")));
				vo.setMsgContentType(c.getInt(c.getColumnIndexOrThrow("msgContentType")));
				vo.setMsgContent(c.getString(c.getColumnIndexOrThrow("msgContent")));
				vo.setReadStatus(c.getInt(c.getColumnIndexOrThrow("readStatus")));
				vo.setCreateTime(c.getString(c.getColumnIndexOrThrow("createTime")));
				list.add(vo);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
