// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm): stores entities in an SQLite database of the app
// (databases/<name>) through android.database.sqlite, one row per object, one column per field, found by
// reflection. Table: @Table or the class name; column: @Column or the field name; key: @PrimaryKey
// (without one, a field named "id" or "_id" is the key, set by the entity). Fields that are static,
// transient or @Ignore are not stored. Numbers, booleans and Dates are INTEGER/REAL columns, byte[] BLOB,
// String and enums TEXT, any other type TEXT holding its Gson JSON. A table is created, or given the
// columns it lacks, on first use. Values are always bound as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.log.OrmLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {

    private static final String TAG = "LiteOrm";
    private static final Map<String, LiteOrm> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, EntityInfo> ENTITIES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final Context mContext;
    private final String mName;
    private final Set<String> mCheckedTables = new HashSet<>();

    private LiteOrm(Context context, String dbName) {
        mContext = context.getApplicationContext();
        mName = dbName;
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        synchronized (INSTANCES) {
            LiteOrm orm = INSTANCES.get(dbName);
            if (orm == null) {
                orm = new LiteOrm(context, dbName);
                INSTANCES.put(dbName, orm);
            }
            return orm;
        }
    }

    /** Inserts the entity, replacing the row with the same key. Returns the row id, -1 on failure. */
    public synchronized long save(Object entity) {
        if (entity == null) {
            return -1;
        }
        EntityInfo info = entityInfo(entity.getClass());
        SQLiteDatabase db = open();
        try {
            ensureTable(db, info);
            ContentValues cv = new ContentValues();
            boolean generateKey = info.key != null && info.assignType == AssignType.AUTO_INCREMENT
                    && isUnset(get(info.key, entity));
            for (ColumnInfo c : info.columns) {
                if (generateKey && c == info.key) {
                    continue;
                }
                putValue(cv, c, get(c, entity));
            }
            log("INSERT OR REPLACE INTO " + info.table + " " + cv.keySet());
            long rowId = db.insertWithOnConflict(quote(info.table),
                    info.key == null ? null : info.key.name, cv, SQLiteDatabase.CONFLICT_REPLACE);
            if (generateKey && rowId != -1) {
                setKey(info.key, entity, rowId);
            }
            return rowId;
        } finally {
            db.close();
        }
    }

    /** Updates the row with the entity's key. Returns the number of rows changed. */
    public synchronized int update(Object entity) {
        if (entity == null) {
            return 0;
        }
        EntityInfo info = entityInfo(entity.getClass());
        if (info.key == null) {
            return 0;
        }
        SQLiteDatabase db = open();
        try {
            ensureTable(db, info);
            StringBuilder sql = new StringBuilder("UPDATE ").append(quote(info.table)).append(" SET ");
            List<Object> args = new ArrayList<>();
            for (ColumnInfo c : info.columns) {
                if (c == info.key) {
                    continue;
                }
                if (!args.isEmpty()) {
                    sql.append(", ");
                }
                sql.append(quote(c.name)).append(" = ?");
                args.add(toSqlValue(c, get(c, entity)));
            }
            if (args.isEmpty()) {
                return 0;
            }
            sql.append(" WHERE ").append(quote(info.key.name)).append(" = ?");
            args.add(toSqlValue(info.key, get(info.key, entity)));
            log(sql.toString());
            SQLiteStatement statement = db.compileStatement(sql.toString());
            try {
                bindAll(statement, args);
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } finally {
            db.close();
        }
    }

    /** Deletes every row of the entity's table. Returns the number of rows deleted. */
    public synchronized <T> int deleteAll(Class<T> claxx) {
        EntityInfo info = entityInfo(claxx);
        SQLiteDatabase db = open();
        try {
            ensureTable(db, info);
            log("DELETE FROM " + info.table);
            return db.delete(quote(info.table), null, null);
        } finally {
            db.close();
        }
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<>(claxx));
    }

    /** The rows matching every condition of the builder, in row order; empty when none match. */
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        final EntityInfo info = entityInfo(qb.getQueryClass());
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(info.table));
        final List<Object> args = new ArrayList<>();
        boolean first = true;
        for (QueryBuilder.Where w : qb.getWheres()) {
            sql.append(first ? " WHERE " : " AND ");
            first = false;
            sql.append(quote(w.column));
            if (w.value == null) {
                sql.append("=".equals(w.operator) ? " IS NULL" : " IS NOT NULL");
            } else {
                sql.append(' ').append(w.operator).append(" ?");
                args.add(toSqlValue(null, w.value));
            }
        }
        if (qb.getLimitLength() >= 0) {
            sql.append(" LIMIT ?, ?");
            args.add((long) Math.max(0, qb.getLimitStart()));
            args.add((long) qb.getLimitLength());
        }
        log(sql.toString());
        ArrayList<T> result = new ArrayList<>();
        SQLiteDatabase db = open();
        try {
            ensureTable(db, info);
            Cursor cursor = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable,
                                        SQLiteQuery query) {
                    bindAll(query, args);
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sql.toString(), null, null);
            try {
                while (cursor.moveToNext()) {
                    result.add(qb.getQueryClass().cast(readRow(cursor, info)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return result;
    }

    // ---- database and schema ----

    private SQLiteDatabase open() {
        // Each of save, update, deleteAll and query opens the database file here and closes it
        // before returning, so this stub keeps no connection open and has no close() method,
        // unlike LiteOrm.
        return mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
    }

    private void ensureTable(SQLiteDatabase db, EntityInfo info) {
        if (mCheckedTables.contains(info.table)) {
            return;
        }
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(info.table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(info.table)).append(" (");
            boolean first = true;
            for (ColumnInfo c : info.columns) {
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(quote(c.name)).append(' ').append(c.sqlType);
                if (c == info.key) {
                    sql.append(" PRIMARY KEY");
                    if (info.assignType == AssignType.AUTO_INCREMENT && "INTEGER".equals(c.sqlType)) {
                        sql.append(" AUTOINCREMENT");
                    }
                } else {
                    if (c.notNull) {
                        sql.append(" NOT NULL");
                    }
                    if (c.unique) {
                        sql.append(" UNIQUE");
                    }
                }
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
        } else {
            for (ColumnInfo c : info.columns) {
                if (!existing.contains(c.name)) {
                    String sql = "ALTER TABLE " + quote(info.table) + " ADD COLUMN " + quote(c.name) + " " + c.sqlType;
                    log(sql);
                    db.execSQL(sql);
                }
            }
        }
        mCheckedTables.add(info.table);
    }

    private static String quote(String identifier) {
        return "`" + identifier.replace("`", "``") + "`";
    }

    private static void log(String sql) {
        if (OrmLog.isPrint) {
            Log.d(TAG, sql);
        }
    }

    // ---- entity description ----

    private static final class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;
        final boolean notNull;
        final boolean unique;

        ColumnInfo(Field field, String name) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType(field.getType());
            this.notNull = field.getAnnotation(NotNull.class) != null;
            this.unique = field.getAnnotation(Unique.class) != null;
        }
    }

    private static final class EntityInfo {
        final Class<?> type;
        final String table;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo key;
        AssignType assignType = AssignType.BY_MYSELF;

        EntityInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            this.table = table != null && table.value().length() > 0
                    ? table.value() : type.getName().replace('.', '_').replace('$', '_');
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            Set<String> names = new HashSet<>();
            ColumnInfo fallbackKey = null;
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.getAnnotation(Ignore.class) != null) {
                        continue;
                    }
                    Column column = f.getAnnotation(Column.class);
                    String name = column != null && column.value().length() > 0 ? column.value() : f.getName();
                    if (!names.add(name)) {
                        continue;
                    }
                    f.setAccessible(true);
                    ColumnInfo info = new ColumnInfo(f, name);
                    columns.add(info);
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null && key == null) {
                        key = info;
                        assignType = pk.value();
                    } else if (fallbackKey == null && ("id".equals(name) || "_id".equals(name))) {
                        fallbackKey = info;
                    }
                }
            }
            if (key == null) {
                key = fallbackKey;
            }
        }
    }

    private static EntityInfo entityInfo(Class<?> type) {
        synchronized (ENTITIES) {
            EntityInfo info = ENTITIES.get(type);
            if (info == null) {
                info = new EntityInfo(type);
                ENTITIES.put(type, info);
            }
            return info;
        }
    }

    // ---- values ----

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static Object get(ColumnInfo c, Object entity) {
        try {
            return c.field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isUnset(Object keyValue) {
        return keyValue == null || (keyValue instanceof Number && ((Number) keyValue).longValue() == 0);
    }

    private static void setKey(ColumnInfo key, Object entity, long rowId) {
        Class<?> t = key.field.getType();
        Object value;
        if (t == int.class || t == Integer.class) {
            value = (int) rowId;
        } else if (t == long.class || t == Long.class) {
            value = rowId;
        } else if (t == short.class || t == Short.class) {
            value = (short) rowId;
        } else if (t == String.class) {
            value = String.valueOf(rowId);
        } else {
            return;
        }
        try {
            key.field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value as stored: Long, Double, String, byte[] or null. */
    private static Object toSqlValue(ColumnInfo c, Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof byte[] || v instanceof String) {
            return v;
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        if (c == null) {
            return v.toString();
        }
        // Any other field type is stored as Gson JSON in a TEXT column and read back the same way
        // by readRow; LiteOrm stores Serializable objects as serialized bytes in a BLOB column, so
        // rows written by one cannot be read by the other.
        return GSON.toJson(v, c.field.getGenericType());
    }

    private static void putValue(ContentValues cv, ColumnInfo c, Object v) {
        Object value = toSqlValue(c, v);
        if (value == null) {
            cv.putNull(c.name);
        } else if (value instanceof Long) {
            cv.put(c.name, (Long) value);
        } else if (value instanceof Double) {
            cv.put(c.name, (Double) value);
        } else if (value instanceof byte[]) {
            cv.put(c.name, (byte[]) value);
        } else {
            cv.put(c.name, (String) value);
        }
    }

    private static void bindAll(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object value = args.get(i);
            int index = i + 1;
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof Long) {
                program.bindLong(index, (Long) value);
            } else if (value instanceof Double) {
                program.bindDouble(index, (Double) value);
            } else if (value instanceof byte[]) {
                program.bindBlob(index, (byte[]) value);
            } else {
                program.bindString(index, value.toString());
            }
        }
    }

    private static Object readRow(Cursor cursor, EntityInfo info) {
        Object entity = newInstance(info.type);
        for (ColumnInfo c : info.columns) {
            int index = cursor.getColumnIndex(c.name);
            if (index < 0) {
                continue;
            }
            Class<?> t = c.field.getType();
            Object value;
            if (cursor.isNull(index)) {
                if (t.isPrimitive()) {
                    continue;
                }
                value = null;
            } else if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == short.class || t == Short.class) {
                value = cursor.getShort(index);
            } else if (t == byte.class || t == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getType(index) == Cursor.FIELD_TYPE_STRING
                        ? Boolean.parseBoolean(cursor.getString(index)) : cursor.getLong(index) != 0;
            } else if (t == float.class || t == Float.class) {
                value = cursor.getFloat(index);
            } else if (t == double.class || t == Double.class) {
                value = cursor.getDouble(index);
            } else if (t == byte[].class) {
                value = cursor.getBlob(index);
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (s.isEmpty()) {
                    continue;
                }
                value = s.charAt(0);
            } else if (Date.class.isAssignableFrom(t)) {
                value = new Date(cursor.getLong(index));
            } else if (t.isEnum()) {
                value = enumValue(t, cursor.getString(index));
            } else {
                value = GSON.fromJson(cursor.getString(index), c.field.getGenericType());
            }
            try {
                c.field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return entity;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> t, String name) {
        return Enum.valueOf((Class) t, name);
    }

    /** Through the no-argument constructor, or without any constructor when the class has none. */
    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            return allocate(type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }

    private static Object allocate(Class<?> type) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocateInstance.invoke(theUnsafe.get(null), type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
