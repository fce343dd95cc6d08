/*
 * Stand-in for afinal's FinalDb (afinal is served by no registry): objects kept in SQLite, one
 * table a class and a column a plain field (String, int, long, double, boolean); an int field
 * named id is the key. Values always go in as parameters.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps objects in SQLite through reflection: checkTable creates one table per simple class name,
 * once per instance, and columns picks the plain non-static, non-transient fields. save stores
 * every field as text and writes the new row id back into the id field. Unlike afinal, whose
 * findAllByWhere takes a raw where clause, this one matches one column against a bound value.
 */
public class FinalDb {
	private final SQLiteDatabase db;
	private final Set<String> tables = new HashSet<String>();

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				Object v = f.get(entity);
				if (f.getName().equals("id") || v == null) {
					continue;
				}
				values.put(f.getName(), v.toString());
			}
			long id = db.insertOrThrow(clazz.getSimpleName(), null, values);
			for (Field f : columns(clazz)) {
				if (f.getName().equals("id")) {
					f.set(entity, (int) id);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The objects whose column equals value, newest first. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String column, String value) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(clazz.getSimpleName(), null, column + " = ?", new String[] { value },
				null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				T t = clazz.newInstance();
				for (Field f : columns(clazz)) {
					int i = c.getColumnIndex(f.getName());
					if (i < 0 || c.isNull(i)) {
						continue;
					}
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(t, c.getString(i));
					} else if (type == int.class || type == Integer.class) {
						f.set(t, c.getInt(i));
					} else if (type == long.class || type == Long.class) {
						f.set(t, c.getLong(i));
					} else if (type == double.class || type == Double.class) {
						f.set(t, c.getDouble(i));
					} else {
						f.set(t, Boolean.parseBoolean(c.getString(i)));
					}
				}
				list.add(t);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private void checkTable(Class<?> clazz) {
		String table = clazz.getSimpleName();
		if (tables.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : columns(clazz)) {
			if (!f.getName().equals("id")) {
				sql.append(", ").append(f.getName()).append(" TEXT");
			}
		}
		db.execSQL(sql.append(")").toString());
		tables.add(table);
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			Class<?> t = f.getType();
			boolean plain = t == String.class || t.isPrimitive() || t == Integer.class
					|| t == Long.class || t == Double.class || t == Boolean.class;
			if (plain && !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}
}
