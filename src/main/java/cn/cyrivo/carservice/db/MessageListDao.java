/*
 * Wraps the SQLite store behind MessageListDbHelper in two styles: instance methods share one
 * helper from getInstance and leave the database open, and serve the message_list table of pushed
 * messages. Static methods each build a fresh helper, run one statement and close both the
 * database and the helper. They serve side tables: any table passed in by name that has a msg
 * column, and the shownumber table of shownumberid/ishow pairs. The two inserts and queryMessage
 * catch failures and return false, while getaMessageList and clear let exceptions reach the
 * caller.
 */
package cn.cyrivo.carservice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cyrivo.carservice.model.PushMessageGson;

import java.util.ArrayList;
import java.util.List;

public class MessageListDao {
	/**
	 * Shared helper from getInstance; the instance methods never close it, so it stays usable
	 * across calls.
	 */
	private MessageListDbHelper dbHelper;
	public static final String TABLE_NAME = "message_list";
	/**
	 * Holds the message id: getMessageList reads it back as the id and deleteContact matches on
	 * it, but saveContact does not write it.
	 */
	public static final String COLUMN_MESSAGE_ID = "userid";
	public static final String COLUMN_MESSAGE_TITLE = "title";
	public static final String COLUMN_MESSAGE_CONTENT = "content";
	public static final String COLUMN_MESSAGE_TIME = "time";
	
	public MessageListDao(Context context) {
		dbHelper = MessageListDbHelper.getInstance(context);
	}
	//向数据库中添加消息所看
	public static boolean insertMessagePeccancySend(Context context, String tableName, String msgId) {
		MessageListDbHelper mReturnTypeDbHelper = new MessageListDbHelper(context);
		SQLiteDatabase db = mReturnTypeDbHelper.getReadableDatabase();
		String strSQL = "insert into " + tableName + " (msg) values (?)";
		boolean isSucess = false;
		try {
			db.execSQL(strSQL, new Object[] { String.valueOf(msgId) });
			isSucess = true;
		} catch (Exception e) {
			e.toString();
		}
		db.close();
		mReturnTypeDbHelper.close();

		return isSucess;
	}
	
	//读取数据库中的消息所找
	public static String getaMessageList(Context context ,String  messageList) {
		MessageListDbHelper mReturnTypeDbHelper = new MessageListDbHelper(context);
		SQLiteDatabase db = mReturnTypeDbHelper.getReadableDatabase();
		// Rows come newest id first, at most 100: the limit "0,100" means offset 0, count 100.
		Cursor cursor = db.query(messageList,null, null, null, null, null, "id desc", "0,100");
		cursor.moveToFirst();
		String msgId ="";
		// The loop overwrites msgId on every row, so the result is the second column of the last
		// row read. With ids 5, 4, 3 it returns the value from id 3, and an empty table returns
		// "".
		while (!cursor.isAfterLast()) {
			 msgId = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		mReturnTypeDbHelper.close();

		return msgId;
	}

	// 获取消息列表
	public List<PushMessageGson> getMessageList() {
		// Uses the shared helper and is not closed; when the database is not open an empty list
		// comes back.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<PushMessageGson> contactList = new ArrayList<PushMessageGson>();
		if (db.isOpen()) {
			// No ORDER BY, so rows arrive in whatever order SQLite scans them.
			Cursor cursor = db.rawQuery("select * from "
					+ MessageListDao.TABLE_NAME, null);
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_TITLE));
				String time  = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_TIME));
				String  content      = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_CONTENT));
				String  messageId        = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE_ID));
				PushMessageGson  user  = new PushMessageGson();
				user.setId(messageId);
				user.setTitle(title);
				user.setCreateTime(time);
				user.setMsg(content);
				contactList.add(user);
				
			}
			cursor.close();
			return contactList;
		} else {
			return contactList;
		}
	}

		
	// 删除消息
	public void deleteContact(String messageId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_MESSAGE_ID + " = ?",
					new String[] { messageId });

		}
	}
	//保存消息
	public void saveContact(PushMessageGson  messageContact) {
		// Only non-null fields are put, so a missing title, time or content is left out of the
		// insert; the id from getId is not stored by this method.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (messageContact.getTitle() != null)
			values.put(COLUMN_MESSAGE_TITLE, messageContact.getTitle());
		if (messageContact.getCreateTime() != null)
			values.put(COLUMN_MESSAGE_TIME, messageContact.getCreateTime());
		if (messageContact.getMsg() != null)
			values.put(COLUMN_MESSAGE_CONTENT, messageContact.getMsg());
		if (db.isOpen()) {
			db.insert(TABLE_NAME, null, values);
		}
	}
	
	// 向数据库中添加消息所看
		public static boolean insertMessage(Context context, String shownumberid,
				String ishow) {
			MessageListDbHelper mReturnTypeDbHelper = new MessageListDbHelper(
					context);
			SQLiteDatabase db = mReturnTypeDbHelper.getReadableDatabase();
			// String.valueOf turns a null argument into the text "null", so null inputs are stored
			// as that string rather than as SQL NULL.
			String strSQL = "insert into shownumber(shownumberid,ishow) values (?,?)";
			boolean isSucess = false;
			try {
				db.execSQL(strSQL, new Object[] { String.valueOf(shownumberid), String.valueOf(ishow) });
				isSucess = true;
			} catch (Exception e) {
				e.toString();
			}
			db.close();
			mReturnTypeDbHelper.close();

			return isSucess;
		}

		// 读取数据库中的消息所找
		public static boolean queryMessage(Context context, String shownumberid, String orderId) {
			MessageListDbHelper mReturnTypeDbHelper = new MessageListDbHelper(
					context);
			SQLiteDatabase db = mReturnTypeDbHelper.getReadableDatabase();
			boolean isSucess = false;
			try {
				Cursor cursor = db
						.rawQuery(
								"select * from shownumber where shownumberid = ? and ishow = ?",
								new String[] { shownumberid, orderId });
				// moveToNext on a fresh cursor moves to the first row, so one or more matches give
				// true.
				if (cursor.moveToNext()) {
					isSucess = true;
				}
				cursor.close();
			} catch (Exception e) {
				e.toString();
			}

			db.close();
			mReturnTypeDbHelper.close();

			return isSucess;
		}
		
		//清空数据库
		public static void clear(Context context, String tableName) {
			MessageListDbHelper mReturnTypeDbHelper = new MessageListDbHelper(
					context);
			SQLiteDatabase db = mReturnTypeDbHelper.getReadableDatabase();
			// Deletes every row of the named table; the name is concatenated, not bound, and no
			// exception is caught here.
			db.execSQL("delete from " + tableName);

			db.close();
			mReturnTypeDbHelper.close();
		}
}
