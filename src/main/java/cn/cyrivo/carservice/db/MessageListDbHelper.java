/*
 * Opens the message database and creates its four tables the first time the file is opened. One is
 * the message list table, whose names come from MessageListDao, and three are small tables keyed
 * by an autoincrement id. getInstance gives a single shared helper per process, built on the
 * application context.
 */
package cn.cyrivo.carservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库：推送消息列表、违章结果、公益项目、红包查看记录
 */
public class MessageListDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "messagelist.db";
	private static final int DATABASE_VERSION = 1;
	private static MessageListDbHelper instance;

	public MessageListDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized MessageListDbHelper getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the long-lived helper from holding on to an
			// Activity. The synchronized method stops two first callers from creating two helpers.
			instance = new MessageListDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// userid 为自增主键，删除消息时按它删除
		db.execSQL("create table " + MessageListDao.TABLE_NAME + " ("
				+ MessageListDao.COLUMN_MESSAGE_ID + " integer primary key autoincrement, "
				+ MessageListDao.COLUMN_MESSAGE_TITLE + " text, "
				+ MessageListDao.COLUMN_MESSAGE_CONTENT + " text, "
				+ MessageListDao.COLUMN_MESSAGE_TIME + " text)");
		// msg 必须是第二列，读取时用 cursor.getString(1)
		db.execSQL("create table peccancysend (id integer primary key autoincrement, msg text)");
		db.execSQL("create table nowfundmaintain (id integer primary key autoincrement, msg text)");
		// Same id-first layout, but with two text columns.
		db.execSQL("create table shownumber (id integer primary key autoincrement, shownumberid text, ishow text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
