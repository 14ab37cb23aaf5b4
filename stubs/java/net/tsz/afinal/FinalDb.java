// Stand-in for the afinal library's FinalDb: one SQLite file ("afinal.db"), a table a class built from its fields.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {
	private static FinalDb instance;
	private final Context app;
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<>();

	private FinalDb(Context app) {
		this.app = app;
		db = app.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.app != app)
			instance = new FinalDb(app);
		return instance;
	}

	public synchronized void save(Object o) {
		long row = db.insertOrThrow(table(o.getClass()), null, values(o));
		Field id = id(o.getClass());
		try {
			if (id != null)
				id.set(o, (int) row);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized <T> List<T> findAll(Class<T> c) {
		return findAllByWhere(c, null, new String[0]);
	}

	/** where runs as given; args, if any, are bound to its ? marks */
	public synchronized <T> List<T> findAllByWhere(Class<T> c, String where, String... args) {
		List<T> list = new ArrayList<>();
		Cursor cur = db.rawQuery("SELECT * FROM " + table(c) + (where == null || where.isEmpty() ? "" : " WHERE " + where), args);
		try {
			List<Field> fs = fields(c);
			Constructor<T> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			while (cur.moveToNext()) {
				T o = k.newInstance();
				for (Field f : fs) {
					int i = cur.getColumnIndex(f.getName());
					if (i < 0 || cur.isNull(i))
						continue;
					Class<?> t = f.getType();
					if (t == String.class) f.set(o, cur.getString(i));
					else if (t == int.class || t == Integer.class) f.set(o, cur.getInt(i));
					else if (t == long.class || t == Long.class) f.set(o, cur.getLong(i));
					else if (t == boolean.class || t == Boolean.class) f.set(o, cur.getInt(i) != 0);
					else if (t == double.class || t == Double.class) f.set(o, cur.getDouble(i));
					else f.set(o, cur.getFloat(i));
				}
				list.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cur.close();
		}
		return list;
	}

	public synchronized void deleteByWhere(Class<?> c, String where, String... args) {
		db.delete(table(c), where, args);
	}

	public synchronized void update(Object o) {
		db.update(table(o.getClass()), values(o), "id=?", new String[] { String.valueOf(get(id(o.getClass()), o)) });
	}

	public synchronized void delete(Object o) {
		db.delete(table(o.getClass()), "id=?", new String[] { String.valueOf(get(id(o.getClass()), o)) });
	}

	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String type(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class)
			return "REAL";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class)
			return "INTEGER";
		return null;
	}

	private static List<Field> fields(Class<?> c) {
		List<Field> list = new ArrayList<>();
		for (Field f : c.getDeclaredFields()) {
			int m = f.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isTransient(m) || type(f.getType()) == null)
				continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private static Field id(Class<?> c) {
		for (Field f : fields(c))
			if (f.getName().equals("id"))
				return f;
		return null;
	}

	private String table(Class<?> c) {
		if (tables.add(c)) {
			StringBuilder sb = new StringBuilder();
			for (Field f : fields(c))
				sb.append(sb.length() > 0 ? ", " : "").append(f.getName()).append(' ')
						.append(f.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : type(f.getType()));
			db.execSQL("CREATE TABLE IF NOT EXISTS " + c.getSimpleName() + " (" + sb + ")");
		}
		return c.getSimpleName();
	}

	private static ContentValues values(Object o) {
		ContentValues cv = new ContentValues();
		for (Field f : fields(o.getClass())) {
			String n = f.getName();
			if (n.equals("id"))
				continue;
			Object v = get(f, o);
			if (v == null)
				cv.putNull(n);
			else if (v instanceof String)
				cv.put(n, (String) v);
			else if (v instanceof Boolean)
				cv.put(n, (Boolean) v ? 1 : 0);
			else if (v instanceof Double || v instanceof Float)
				cv.put(n, ((Number) v).doubleValue());
			else
				cv.put(n, ((Number) v).longValue());
		}
		return cv;
	}
}
