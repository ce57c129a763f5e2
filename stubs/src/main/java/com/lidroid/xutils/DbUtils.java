/*
 * Stand-in for xUtils' DbUtils (xUtils 2 is not served by any registry): a small object store over Android's SQLite.
 * One table per entity class (named after the class), one column per non-static field (String fields TEXT; int, long
 * and boolean fields INTEGER); the field "id" (or "_id") is the integer primary key, assigned on save.
 * Fields are read and written by reflection; the entity needs a no-argument constructor.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each query and each write first runs createTable, so findAll on a class never saved gives an
 * empty list, where xUtils 2 gives null for a table that does not exist.
 */
public class DbUtils {
	private static Map<String, DbUtils> daos = new HashMap<String, DbUtils>();
	private SQLiteDatabase db;
	private Set<Class<?>> tables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils dao = daos.get(dbName);
		if (dao == null || !dao.db.isOpen()) {
			dao = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daos.put(dbName, dao);
		}
		return dao;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return query((Class<T>) selector.getEntityType(), selector.getWhere(), selector.getWhereArgs());
	}

	/**
	 * Writes the new row id back into the entity's id field; in xUtils 2, save leaves the id field
	 * unchanged and only saveBindingId sets it.
	 */
	public void save(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field f : fields(entity.getClass())) {
				if (isId(f)) {
					idField = f;
					if (((Number) f.get(entity)).longValue() == 0) {
						continue; // 交给数据库自增
					}
				}
				put(values, f, entity);
			}
			long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
			if (idField != null) {
				setNumber(idField, entity, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			Field idField = idField(entity.getClass());
			db.delete(tableName(entity.getClass()), idField.getName() + " = ?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** 按 id 更新给定的列,不给列就更新全部 */
	public void update(Object entity, String... updateColumnNames) throws DbException {
		try {
			createTable(entity.getClass());
			List<String> columns = Arrays.asList(updateColumnNames);
			ContentValues values = new ContentValues();
			for (Field f : fields(entity.getClass())) {
				if (!isId(f) && (columns.isEmpty() || columns.contains(f.getName()))) {
					put(values, f, entity);
				}
			}
			Field idField = idField(entity.getClass());
			db.update(tableName(entity.getClass()), values, idField.getName() + " = ?",
					new String[] { String.valueOf(idField.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, String where, String[] whereArgs) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			createTable(entityType);
			Constructor<T> constructor = entityType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = db.query(tableName(entityType), null, where, whereArgs, null, null, null);
			try {
				while (cursor.moveToNext()) {
					T entity = constructor.newInstance();
					for (Field f : fields(entityType)) {
						int index = cursor.getColumnIndex(f.getName());
						if (index < 0 || cursor.isNull(index)) {
							continue;
						}
						Class<?> type = f.getType();
						if (type == String.class) {
							f.set(entity, cursor.getString(index));
						} else if (type == boolean.class || type == Boolean.class) {
							f.set(entity, cursor.getInt(index) != 0);
						} else {
							setNumber(f, entity, cursor.getLong(index));
						}
					}
					list.add(entity);
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	private void createTable(Class<?> entityType) {
		if (tables.contains(entityType)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
		String sep = "";
		for (Field f : fields(entityType)) {
			sql.append(sep).append(f.getName());
			if (isId(f)) {
				sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(isInteger(f.getType()) ? " INTEGER" : " TEXT");
			}
			sep = ", ";
		}
		db.execSQL(sql.append(")").toString());
		tables.add(entityType);
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	private static List<Field> fields(Class<?> entityType) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : entityType.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isId(Field f) {
		return "id".equals(f.getName()) || "_id".equals(f.getName());
	}

	private static Field idField(Class<?> entityType) {
		for (Field f : fields(entityType)) {
			if (isId(f)) {
				return f;
			}
		}
		throw new IllegalArgumentException(entityType.getName() + " has no id field");
	}

	private static boolean isInteger(Class<?> type) {
		return type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class;
	}

	private static void put(ContentValues values, Field f, Object entity) throws IllegalAccessException {
		Object value = f.get(entity);
		if (value == null) {
			values.putNull(f.getName());
		} else if (value instanceof Boolean) {
			values.put(f.getName(), (Boolean) value ? 1 : 0);
		} else if (value instanceof Integer || value instanceof Long) {
			values.put(f.getName(), ((Number) value).longValue());
		} else {
			values.put(f.getName(), value.toString());
		}
	}

	private static void setNumber(Field f, Object entity, long value) throws IllegalAccessException {
		Class<?> type = f.getType();
		if (type == int.class || type == Integer.class) {
			f.set(entity, (int) value);
		} else {
			f.set(entity, value);
		}
	}
}
