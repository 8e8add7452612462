/*
 * Opens the chat SQLite database, which holds two message tables sharing one column layout and a
 * friend table keyed by the pair of jids. get() hands out one instance per application context.
 * The DAOs compare against that instance to notice when it has been replaced.
 */
package cn.cyrenia.mcd.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天记录数据库：好友消息、客服消息和好友表
 */
class ChatDbHelper extends SQLiteOpenHelper {
	/**
	 * Column list appended after each table name. AUTOINCREMENT keeps row ids from being reused
	 * after deletes.
	 */
	static final String MSG_COLUMNS = "(id INTEGER PRIMARY KEY AUTOINCREMENT, appId TEXT, serverJid TEXT, serverHeadUrl TEXT, serverName TEXT, userJid TEXT,"
			+ " sendType INTEGER, sendStatus INTEGER, msgContentType INTEGER, msgContent TEXT, readStatus INTEGER, createTime TEXT)";
	private static ChatDbHelper instance;
	private final Context app;

	/** 每个应用一个（应用重新创建时重新打开） */
	static synchronized ChatDbHelper get(Context context) {
		// A new helper is built whenever the held application context differs from the caller's.
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new ChatDbHelper(context.getApplicationContext());
		return instance;
	}

	private ChatDbHelper(Context context) {
		super(context, "xmpp_chat.db", null, 1);
		app = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE roster_msg " + MSG_COLUMNS);
		db.execSQL("CREATE TABLE server_msg " + MSG_COLUMNS);
		// The composite key lets the same friend jid appear once for each local userJid.
		db.execSQL("CREATE TABLE roster (roasterJid TEXT, userJid TEXT, appId TEXT, roasterHeadFace TEXT, roasterName TEXT, roasterRemark TEXT,"
				+ " status TEXT, roaster_isadd TEXT, PRIMARY KEY (roasterJid, userJid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
