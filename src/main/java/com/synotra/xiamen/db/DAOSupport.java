/*
 * Maps annotated entity classes to rows of a SQLite table by reflection. insert, update and delete
 * build ContentValues or a key WHERE clause from the fields marked Column. findAll reads every row
 * back into fresh instances made by the no-argument constructor. exeC creates the table only when
 * sqlite_master lacks it. The data methods take the table name from TableName, but exeC and
 * createTable use the name passed in, so the two must match.
 */
package com.synotra.xiamen.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO over SQLite for any class marked with TableName; its Column fields are the table's
 * columns, and the one that also carries ID is the key.
 */
public class DAOSupport<T> implements DAO<T> {

	private SQLiteDatabase db;
	/**
	 * Every table name, column and key lookup is read afresh from this class's annotations on each
	 * call.
	 */
	private Class<T> clazz;

	public DAOSupport(SQLiteDatabase db, Class<T> clazz) {
		this.db = db;
		this.clazz = clazz;
	}

	public long insert(T entity) {
		return db.insert(getTableName(), null, getValues(entity));
	}

	public int update(T entity) {
		// The key is read from the entity itself and turned into the bind argument; a long key 5
		// becomes "5" and matches the row whose key column is 5. A key without autoincrement is
		// also rewritten with its own value, since getValues includes it.
		String id = String.valueOf(getValue(getKey(), entity));
		return db.update(getTableName(), getValues(entity), getKeyWhere(), new String[] { id });
	}

	public int delete(Serializable id) {
		// Needs a field marked ID; a Long 2 binds as "2". The result is the number of rows
		// removed.
		return db.delete(getTableName(), getKeyWhere(), new String[] { id.toString() });
	}

	public List<T> findAll() {
		List<T> result = new ArrayList<T>();
		List<Field> columns = getColumns();
		// Null projection selects every column; each field then finds its own index by its Column
		// name.
		Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				T entity = getInstance();
				for (Field field : columns) {
					int index = cursor.getColumnIndex(field.getAnnotation(Column.class).value());
					Class<?> type = field.getType();
					if (type == String.class) {
						field.set(entity, cursor.getString(index));
					} else if (type == long.class || type == Long.class) {
						field.set(entity, cursor.getLong(index));
					} else {
						field.set(entity, cursor.getInt(index));
					}
				}
				result.add(entity);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			// Closed even when a field assignment throws.
			cursor.close();
		}
		return result;
	}

	public void exeC(String table) {
		// Checking first keeps existing rows when exeC runs again on the same table.
		if (!tabbleIsExist(table)) {
			createTable(table);
		}
	}

	public T getInstance() {
		try {
			// A constructor that is missing, unreachable or throwing is rethrown unchecked.
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean tabbleIsExist(String table) {
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
		try {
			// True only when sqlite_master has a table row with exactly this name.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void createTable(String table) {
		StringBuilder sql = new StringBuilder();
		for (Field field : getColumns()) {
			// Every column after the first is prefixed with ", ", so Line gives "_id INTEGER
			// PRIMARY KEY AUTOINCREMENT, name TEXT", in the order getDeclaredFields returns.
			sql.append(sql.length() == 0 ? "" : ", ").append(field.getAnnotation(Column.class).value());
			// Only String maps to TEXT; every other type becomes INTEGER.
			sql.append(field.getType() == String.class ? " TEXT" : " INTEGER");
			ID id = field.getAnnotation(ID.class);
			if (id != null) {
				sql.append(id.autoincrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		db.execSQL("CREATE TABLE " + table + " (" + sql + ")");
	}

	private String getTableName() {
		return clazz.getAnnotation(TableName.class).value();
	}

	private List<Field> getColumns() {
		List<Field> columns = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				// Lets get and set reach package-private and private fields.
				field.setAccessible(true);
				columns.add(field);
			}
		}
		return columns;
	}

	private Field getKey() {
		// The first Column field carrying ID is the key; update and delete need one.
		for (Field field : getColumns()) {
			if (field.isAnnotationPresent(ID.class)) {
				return field;
			}
		}
		return null;
	}

	private String getKeyWhere() {
		return getKey().getAnnotation(Column.class).value() + " = ?";
	}

	/** The entity's columns; an autoincrement key is left to SQLite. */
	private ContentValues getValues(T entity) {
		ContentValues values = new ContentValues();
		for (Field field : getColumns()) {
			ID id = field.getAnnotation(ID.class);
			// Skipping the key lets SQLite assign it, so the entity's own id is ignored on insert.
			if (id != null && id.autoincrement()) {
				continue;
			}
			Object value = getValue(field, entity);
			String name = field.getAnnotation(Column.class).value();
			// Every Number is stored as a long (int 42 becomes 42L); other values are stored by
			// toString, and null stays SQL NULL.
			if (value instanceof Number) {
				values.put(name, ((Number) value).longValue());
			} else {
				values.put(name, value == null ? null : value.toString());
			}
		}
		return values;
	}

	private Object getValue(Field field, T entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
