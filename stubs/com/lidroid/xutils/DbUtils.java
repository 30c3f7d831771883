// Stand-in for xUtils 2 (com.lidroid.xutils): DbUtils stores table classes in SQLite (android SQLiteDatabase).
// A table per class, a column per field of the class and its superclasses (int or String, as the app's tables
// have); the int field "id" is the auto primary key: saveOrUpdate inserts when it is 0 (and sets it), else updates.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private static DbUtils instance;

	private final Context context;
	private final SQLiteDatabase db;

	private DbUtils(Context context) {
		this.context = context;
		this.db = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) instance = new DbUtils(app);
		return instance;
	}

	/** Each call is one statement: no transaction to allow. */
	public void configAllowTransaction(boolean allowTransaction) {
	}

	/** No SQL log here. */
	public void configDebug(boolean debug) {
	}

	@SuppressWarnings("unchecked")
	public <T> T findFirst(Selector selector) throws DbException {
		return findFirst((Class<T>) selector.getEntityType());
	}

	public synchronized <T> T findFirst(Class<T> type) throws DbException {
		try (Cursor c = db.rawQuery("SELECT * FROM " + table(type) + " LIMIT 1", null)) {
			if (!c.moveToFirst()) return null;
			T entity = type.getDeclaredConstructor().newInstance();
			for (Field f : fields(type)) {
				int i = c.getColumnIndexOrThrow(f.getName());
				f.set(entity, f.getType() == int.class ? (Object) c.getInt(i) : c.getString(i));
			}
			return entity;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			String table = table(type);
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : fields(type)) {
				if (f.getName().equals("id")) idField = f;
				else values.put(f.getName(), f.get(entity) == null ? null : String.valueOf(f.get(entity)));
			}
			int id = idField.getInt(entity);
			if (id == 0) idField.setInt(entity, (int) db.insertOrThrow(table, null, values));
			else db.update(table, values, "id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table's name, the table created on first use. */
	private String table(Class<?> type) {
		String name = type.getName().replace('.', '_').replace('$', '_');
		List<String> cols = new ArrayList<>();
		for (Field f : fields(type)) {
			cols.add(f.getName().equals("id") ? "id INTEGER PRIMARY KEY AUTOINCREMENT"
					: f.getName() + (f.getType() == int.class ? " INTEGER" : " TEXT"));
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (" + String.join(", ", cols) + ")");
		return name;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
