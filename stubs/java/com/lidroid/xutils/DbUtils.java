package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for xUtils' DbUtils (com.lidroid.xutils, not served by Maven Central): keeps objects of a
 * class in an SQLite table named after the class, one column per String, int, long or boolean field
 * (static, transient and other fields, such as a download's handler, stay out); the @Id field is the
 * primary key. One instance per application.
 */
public class DbUtils {

	private static DbUtils sInstance;

	private final Context mContext;
	private final SQLiteOpenHelper mHelper;
	private final Map<Class<?>, List<Field>> mTables = new HashMap<Class<?>, List<Field>>();

	private DbUtils(Context context) {
		mContext = context;
		mHelper = new SQLiteOpenHelper(context, "xUtils.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized DbUtils create(Context context) {
		Context app = context.getApplicationContext();
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new DbUtils(app);
		}
		return sInstance;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	/** The matching rows in insertion order, or null when none match. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		WhereBuilder where = selector.getWhereBuilder();
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = table(type);
			Cursor cursor = mHelper.getWritableDatabase().rawQuery("SELECT * FROM " + type.getSimpleName()
					+ (where == null ? "" : " WHERE " + where), where == null ? null : where.getArgs());
			try {
				while (cursor.moveToNext()) {
					Object entity = type.getDeclaredConstructor().newInstance();
					for (Field field : fields) {
						int i = cursor.getColumnIndex(field.getName());
						Class<?> t = field.getType();
						if (t == String.class) {
							field.set(entity, cursor.getString(i));
						} else if (t == boolean.class) {
							field.setBoolean(entity, cursor.getInt(i) != 0);
						} else if (t == int.class) {
							field.setInt(entity, cursor.getInt(i));
						} else {
							field.setLong(entity, cursor.getLong(i));
						}
					}
					list.add((T) entity);
				}
			} finally {
				cursor.close();
			}
		} catch (ReflectiveOperationException | SQLException e) {
			throw new DbException(e);
		}
		return list.isEmpty() ? null : list;
	}

	/** Inserts the entity when its @Id is 0 (and sets the new id into it), else replaces its row. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			List<Field> fields = table(entity.getClass());
			ContentValues values = new ContentValues();
			for (Field field : fields) {
				Object value = field.get(entity);
				if (value instanceof Boolean) {
					values.put(field.getName(), (Boolean) value);
				} else if (value instanceof Number) {
					values.put(field.getName(), ((Number) value).longValue());
				} else {
					values.put(field.getName(), (String) value);
				}
			}
			Field id = fields.get(0);
			if (id.getLong(entity) == 0) {
				values.remove(id.getName());
				id.setLong(entity, mHelper.getWritableDatabase().insertOrThrow(entity.getClass().getSimpleName(), null, values));
			} else {
				mHelper.getWritableDatabase().replaceOrThrow(entity.getClass().getSimpleName(), null, values);
			}
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			Field id = table(entity.getClass()).get(0);
			mHelper.getWritableDatabase().delete(entity.getClass().getSimpleName(), id.getName() + " = ?",
					new String[] { String.valueOf(id.getLong(entity)) });
		} catch (IllegalAccessException | SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			table(entityType);
			mHelper.getWritableDatabase().delete(entityType.getSimpleName(), where.toString(), where.getArgs());
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** The stored fields of type, its @Id field first; makes its table when it is missing. */
	private synchronized List<Field> table(Class<?> type) {
		List<Field> fields = mTables.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			StringBuilder columns = new StringBuilder();
			for (Field field : type.getDeclaredFields()) {
				Class<?> t = field.getType();
				// In this stub only String, boolean, int and long fields become columns; xUtils
				// also stores types such as double, float and Date through its column converters.
				if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0
						|| (t != String.class && t != boolean.class && t != int.class && t != long.class)) {
					continue;
				}
				field.setAccessible(true);
				boolean id = field.isAnnotationPresent(Id.class);
				fields.add(id ? 0 : fields.size(), field);
				columns.append(", ").append(field.getName()).append(id ? " INTEGER PRIMARY KEY AUTOINCREMENT"
						: t == String.class ? " TEXT" : " INTEGER");
			}
			mHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName()
					+ " (" + columns.substring(2) + ")");
			mTables.put(type, fields);
		}
		return fields;
	}
}
