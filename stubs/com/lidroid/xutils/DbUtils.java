// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: DbUtils stores table classes in
// SQLite through android.database.sqlite.SQLiteDatabase. One table per class (named after the class), a
// column per non-static field of the class and its superclasses; an integer field "id" is the auto primary
// key. saveOrUpdate inserts when id is 0 (and sets the new id), else updates the row with that id.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {

	private static final String DB_NAME = "xUtils.db";
	private static DbUtils instance;

	private final Context context;
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<>();
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(Context context) {
		this.context = context;
		this.db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) instance = new DbUtils(app);
		return instance;
	}

	public void configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		@SuppressWarnings("unchecked")
		Class<T> type = (Class<T>) selector.getEntityType();
		return findFirst(type);
	}

	public synchronized <T> T findFirst(Class<T> type) throws DbException {
		try {
			createTable(type);
			String sql = "SELECT * FROM " + table(type) + " LIMIT 1";
			log(sql);
			try (Cursor c = db.rawQuery(sql, null)) {
				if (!c.moveToFirst()) return null;
				T entity = type.getDeclaredConstructor().newInstance();
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) continue;
					Class<?> t = f.getType();
					if (t == int.class || t == Integer.class) f.set(entity, c.getInt(i));
					else if (t == long.class || t == Long.class) f.set(entity, c.getLong(i));
					else if (t == boolean.class || t == Boolean.class) f.set(entity, c.getInt(i) != 0);
					else if (t == float.class || t == Float.class) f.set(entity, c.getFloat(i));
					else if (t == double.class || t == Double.class) f.set(entity, c.getDouble(i));
					else f.set(entity, c.getString(i));
				}
				return entity;
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveOrUpdate(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			createTable(type);
			Field idField = null;
			ContentValues values = new ContentValues();
			for (Field f : fields(type)) {
				if (f.getName().equals("id")) {
					idField = f;
					continue;
				}
				Object v = f.get(entity);
				String col = '"' + f.getName() + '"';
				if (v == null) values.putNull(col);
				else if (v instanceof Boolean) values.put(col, (Boolean) v ? 1 : 0);
				else if (v instanceof Float || v instanceof Double) values.put(col, ((Number) v).doubleValue());
				else if (v instanceof Number) values.put(col, ((Number) v).longValue());
				else values.put(col, v.toString());
			}
			long id = idField == null ? 0 : ((Number) idField.get(entity)).longValue();
			if (allowTransaction) db.beginTransaction();
			try {
				if (id == 0) {
					log("INSERT INTO " + table(type) + " " + values);
					long rowId = db.insertOrThrow(table(type), null, values);
					if (idField != null) {
						if (idField.getType() == long.class || idField.getType() == Long.class) idField.set(entity, rowId);
						else idField.set(entity, (int) rowId);
					}
				} else {
					log("UPDATE " + table(type) + " " + values + " WHERE id=" + id);
					db.update(table(type), values, "id=?", new String[] { String.valueOf(id) });
				}
				if (allowTransaction) db.setTransactionSuccessful();
			} finally {
				if (allowTransaction) db.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTable(Class<?> type) {
		if (created.contains(type)) return;
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(type)).append(" (");
		boolean hasId = false;
		List<String> cols = new ArrayList<>();
		for (Field f : fields(type)) {
			Class<?> t = f.getType();
			if (f.getName().equals("id")) {
				hasId = true;
				continue;
			}
			String col = t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL"
					: t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class ? "INTEGER" : "TEXT";
			cols.add('"' + f.getName() + "\" " + col);
		}
		if (hasId) cols.add(0, "id INTEGER PRIMARY KEY AUTOINCREMENT");
		sql.append(String.join(", ", cols)).append(")");
		log(sql.toString());
		db.execSQL(sql.toString());
		created.add(type);
	}

	private static String table(Class<?> type) {
		return type.getName().replace('.', '_').replace('$', '_');
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<>();
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				f.setAccessible(true);
				own.add(f);
			}
			list.addAll(0, own);
		}
		return list;
	}

	private void log(String sql) {
		if (debug) Log.d("DbUtils", sql);
	}
}
