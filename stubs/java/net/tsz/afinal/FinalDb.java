package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the afinal library's FinalDb: stores entity objects in SQLite, a table per entity
 * class, a column per non-static field of type String, int, long, boolean or double (other fields
 * are not stored). A field named id becomes INTEGER PRIMARY KEY AUTOINCREMENT.
 */
public class FinalDb {

	private final Context context;

	private FinalDb(Context context) {
		this.context = context;
	}

	/**
	 * A new instance is made on every call. afinal's create keeps one FinalDb per database name
	 * and hands it back.
	 */
	public static FinalDb create(Context context) {
		return new FinalDb(context.getApplicationContext());
	}

	private SQLiteDatabase open() {
		return context.openOrCreateDatabase("finaldb.db", Context.MODE_PRIVATE, null);
	}

	public void save(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(entity.getClass())) {
				if (f.getName().equals("id")) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof String) {
					values.put(f.getName(), (String) v);
				} else if (v instanceof Integer) {
					values.put(f.getName(), (Integer) v);
				} else if (v instanceof Long) {
					values.put(f.getName(), (Long) v);
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v);
				} else {
					values.put(f.getName(), (Double) v);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase db = open();
		try {
			db.insert(createTable(db, entity.getClass()), null, values);
		} finally {
			db.close();
		}
	}

	public <T> List<T> findAll(Class<T> clazz) {
		List<Field> fields = columns(clazz);
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = open();
		Cursor c = db.query(createTable(db, clazz), null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndexOrThrow(f.getName());
					Class<?> type = f.getType();
					if (type == String.class) {
						f.set(entity, c.getString(i));
					} else if (type == int.class) {
						f.setInt(entity, c.getInt(i));
					} else if (type == long.class) {
						f.setLong(entity, c.getLong(i));
					} else if (type == boolean.class) {
						f.setBoolean(entity, c.getInt(i) != 0);
					} else {
						f.setDouble(entity, c.getDouble(i));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	private static String createTable(SQLiteDatabase db, Class<?> clazz) {
		String table = clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		List<Field> fields = columns(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			Class<?> type = f.getType();
			String column;
			// Only a field named id becomes the key here. afinal also takes a field marked with
			// its Id annotation, or one named _id.
			if (f.getName().equals("id")) {
				column = "INTEGER PRIMARY KEY AUTOINCREMENT";
			} else if (type == String.class) {
				column = "TEXT";
			} else if (type == double.class) {
				column = "REAL";
			} else {
				column = "INTEGER";
			}
			sql.append(i == 0 ? "" : ", ").append(f.getName()).append(' ').append(column);
		}
		db.execSQL(sql.append(')').toString());
		return table;
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			Class<?> type = f.getType();
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()
					|| !(type == String.class || type == int.class || type == long.class
							|| type == boolean.class || type == double.class)) {
				continue;
			}
			f.setAccessible(true);
			fields.add(f);
		}
		return fields;
	}
}
