/*
 * Wraps one SQLite database file for the SDK and leaves the schema to callers. onCreate makes
 * nothing, so a table must be created with createTable before it is counted, read or written.
 * Reads and writes take string maps: keys are column names and values are bound as text arguments,
 * and a where-map's entries are joined with and. Each call gets the helper's database and closes
 * only the cursor it opened.
 */
package com.obvifen.sdk.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * sdk 数据库, 表由调用方通过 createTable 创建
 */
public class SQLiteUtils extends SQLiteOpenHelper {

    private static final String DB_NAME = "obvifen_sdk.db";
    /**
     * Because onUpgrade is empty, raising this version leaves existing tables exactly as they are.
     */
    private static final int DB_VERSION = 1;

    public SQLiteUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Left empty because tables come from createTable, so a fresh database file starts with no
     * tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 创建表
     */
    public void createTable(String sql) {
        // Runs the statement as given, so creating a table that already exists throws unless the
        // statement says IF NOT EXISTS.
        getWritableDatabase().execSQL(sql);
    }

    /**
     * 表的行数
     */
    public int getCount(String table) {
        Cursor c = getReadableDatabase().rawQuery("select count(*) from " + table, null);
        int count = 0;
        // count(*) always returns one row, so this check only guards an empty cursor, which leaves
        // the count at 0.
        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * 查询第一条匹配记录的某一列, 没有匹配时返回 null
     */
    public String queryValueFirstValue(String table, Map<String, String> where, String column) {
        List<String> args = new ArrayList<>();
        String selection = buildWhere(where, args);
        // The limit "1" keeps only the first match, and with no where-map the selection is null,
        // so the first row of the whole table is read; for example {uid:"7"} gives selection
        // "uid=?" and args ["7"].
        Cursor c = getReadableDatabase().query(table, new String[]{column}, selection,
                args.toArray(new String[0]), null, null, null, "1");
        String value = null;
        if (c.moveToFirst()) {
            // An SQL NULL cell also comes back as null, so a null result doesn't by itself prove
            // that no row matched.
            value = c.getString(0);
        }
        c.close();
        return value;
    }

    /**
     * 插入记录, 返回行 id (失败为 -1)
     */
    public long insertValues(String table, Map<String, String> values) {
        return getWritableDatabase().insert(table, null, toContentValues(values));
    }

    /**
     * 更新记录, 返回更新的行数
     */
    public int updateValues(String table, Map<String, String> where, Map<String, String> values) {
        List<String> args = new ArrayList<>();
        String selection = buildWhere(where, args);
        // A null or empty where-map gives a null selection, and then every row of the table is
        // updated.
        return getWritableDatabase().update(table, toContentValues(values), selection,
                args.toArray(new String[0]));
    }

    private static ContentValues toContentValues(Map<String, String> values) {
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            cv.put(entry.getKey(), entry.getValue());
        }
        return cv;
    }

    /**
     * Adds args in the same order as the placeholders it writes, so the i-th ? binds args[i]; for
     * example {a:"1", b:"2"} gives "a=? and b=?" with args ["1","2"], in the map's iteration
     * order.
     */
    private static String buildWhere(Map<String, String> where, List<String> args) {
        // Returns null, meaning match all rows, and leaves args empty.
        if (where == null || where.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : where.entrySet()) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        return sb.toString();
    }
}
