/*
 * Friend-message DAO over roster_msg that also reads and writes the roster table of friend
 * records. Its instance is cached and rebuilt whenever ChatDbHelper.get returns a different
 * helper. A friend save first updates the row with the vo's non-null fields and inserts only when
 * no row changed.
 */
package cn.cyrenia.mcd.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;

/**
 * 好友消息及好友信息
 */
public class RoasterMessageDao extends MessageDao {
	private static RoasterMessageDao instance;

	public static synchronized RoasterMessageDao getInstance(Context context) {
		// Replacing the DAO when the helper differs keeps it from holding a helper built for an
		// earlier application context.
		if (instance == null || instance.helper != ChatDbHelper.get(context))
			instance = new RoasterMessageDao(context);
		return instance;
	}

	private RoasterMessageDao(Context context) {
		super(context, "roster_msg");
	}

	public RoasterInfoVo getRosterInfoByJID(String jid) {
		// Matches on roasterJid alone and reads at most one row; returns null when there is none.
		Cursor c = helper.getReadableDatabase().query("roster", null, "roasterJid=?", new String[] { jid }, null, null, null, "1");
		try {
			if (!c.moveToFirst())
				return null;
			RoasterInfoVo vo = new RoasterInfoVo();
			vo.setRoasterJid(c.getString(c.getColumnIndexOrThrow("roasterJid")));
			vo.setUserJid(c.getString(c.getColumnIndexOrThrow("userJid")));
			vo.setAppId(c.getString(c.getColumnIndexOrThrow("appId")));
			vo.setRoasterHeadFace(c.getString(c.getColumnIndexOrThrow("roasterHeadFace")));
			vo.setRoasterName(c.getString(c.getColumnIndexOrThrow("roasterName")));
			vo.setRoasterRemark(c.getString(c.getColumnIndexOrThrow("roasterRemark")));
			vo.setStatus(c.getString(c.getColumnIndexOrThrow("status")));
			vo.setRoaster_isadd(c.getString(c.getColumnIndexOrThrow("roaster_isadd")));
			return vo;
		} finally {
			c.close();
		}
	}

	/** 保存好友信息，已有的只更新给出的字段 */
	public void saveOrUpdateRosterInfo(RoasterInfoVo vo) {
		ContentValues cv = new ContentValues();
		put(cv, "appId", vo.getAppId());
		put(cv, "roasterHeadFace", vo.getRoasterHeadFace());
		put(cv, "roasterName", vo.getRoasterName());
		put(cv, "roasterRemark", vo.getRoasterRemark());
		put(cv, "status", vo.getStatus());
		put(cv, "roaster_isadd", vo.getRoaster_isadd());
		// userJid goes through String.valueOf, so a null becomes the text "null" in both the
		// update key and the insert.
		String[] key = { vo.getRoasterJid(), String.valueOf(vo.getUserJid()) };
		// An empty ContentValues skips the update. An update count of 0 means no row exists for
		// this key, so the code falls through to insert. For example, a vo carrying only
		// roasterName on an existing friend changes just the name.
		if (cv.size() > 0 && helper.getWritableDatabase().update("roster", cv, "roasterJid=? AND userJid=?", key) > 0)
			return;
		cv.put("roasterJid", key[0]);
		cv.put("userJid", key[1]);
		// CONFLICT_IGNORE drops the insert instead of failing if a row with this key already
		// exists.
		helper.getWritableDatabase().insertWithOnConflict("roster", null, cv, android.database.sqlite.SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** 保存好友请求（roaster_isadd为0） */
	public void saveApplyFriend(RoasterInfoVo vo) {
		// Takes the same path as any friend save; the roaster_isadd value comes from the vo.
		saveOrUpdateRosterInfo(vo);
	}

	/** 打开与对方的会话后，其消息标为已读 */
	public void updateMsgSendStatusByRosterJid(String appId, String userJid, String rosterJid, int status) {
		ContentValues cv = new ContentValues();
		cv.put("readStatus", status);
		// Sets readStatus on every roster_msg row between this user and the friend; the appId
		// argument is not part of the condition.
		helper.getWritableDatabase().update("roster_msg", cv, "userJid=? AND serverJid=?", new String[] { String.valueOf(userJid), rosterJid });
	}

	/**
	 * Skipping nulls is what lets an update leave stored values alone for fields the vo does not
	 * set.
	 */
	private static void put(ContentValues cv, String key, String value) {
		if (value != null)
			cv.put(key, value);
	}
}
