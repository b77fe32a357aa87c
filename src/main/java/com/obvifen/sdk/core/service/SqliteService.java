/*
 * Stores device identifiers (MAC, Android ID, IMEI), each in its own SQLite table, through a
 * static SQLiteUtils helper that init sets up. Every getter and updater works on the row with _id
 * 1, so each table in effect holds one value plus an optional ctime. The MAC and IMEI inserts
 * leave _id to SQLite, which gives the first row of an empty table id 1, the row the getters read.
 * The isValid checks only test whether a table has any row at all.
 */
package com.obvifen.sdk.core.service;

import android.content.Context;

import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.SQLiteUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * sqlite数据库操作类
 */
public class SqliteService {

    private static final String TAG = SqliteService.class.getName();
    private static SqliteService instance = null;
    /**
     * Static and assigned only in init, so every other method needs init to have run first.
     */
    private static SQLiteUtils db = null;

    private SqliteService() {
    }

    /**
     * Lazily creates the single instance. The second null test, inside the class lock, stops two
     * threads from each creating one.
     */
    public static SqliteService getInstance() {
        if (instance == null) {

            synchronized (SqliteService.class) {
                if (instance == null) {
                    instance = new SqliteService();
                }
            }
        }

        return instance;
    }

    /**
     * 创建表
     *
     * @param context
     */
    public void init(Context context) {
        // The three create-if-not-exists statements leave existing tables and rows untouched, so
        // init can run on every start.
        db = new SQLiteUtils(context);
        //obvifen_tb_mac
        db.createTable("create table if not exists  obvifen_tb_mac  ("
                + "  _id integer primary key , mac varchar(100) ,ctime varchar(100));");
        //obvifen_tb_android_id
        db.createTable("create table if not exists  obvifen_tb_android_id  ("
                + "  _id integer primary key , android_id varchar(100) );");
        //obvifen_tb_imei
        db.createTable("create table if not exists  obvifen_tb_imei  ("
                + "  _id integer primary key , imei varchar(100) ,ctime varchar(100));");
    }

    // -----------------------------obvifen_tb_imei-------------------------------

    /**
     * 判断imei是否已经插入数据库
     */
    private boolean isValidIMEI() {

        // True once the table has any row, whatever its _id.
        int count = db.getCount("obvifen_tb_imei");

        return count > 0;
    }

    /**
     * 从数据库获取存储的IMEI
     */
    public String getDbIMEI() {
        // Reads the imei column of row 1 only; rows with any other _id are ignored.
        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_imei",
                where, "imei");
    }

    /**
     * 更新数据库
     *
     * @param imeiDb
     * @param ctime
     */
    private void updateDbIMEI(String imeiDb, String ctime) {
        // Only imeiDb is checked; ctime is written as given, even when null or empty.
        if (imeiDb == null || imeiDb.equals("")) {
            return;
        }

        Map<String, String> values = new HashMap<>();
        values.put("imei", imeiDb);
        values.put("ctime", ctime);

        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");

        db.updateValues("obvifen_tb_imei", where, values);
    }

    /**
     * 获取imei生成时间
     */
    public String getIMEICreateTime() {
        // ctime is a varchar column, so its format is whatever the writer stored.
        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_imei",
                where, "ctime");
    }

    /**
     * 插入imei
     *
     * @param imeiDb
     * @param ctime
     */
    private void insertIMEI(String imeiDb, String ctime) {
        // Unlike updateDbIMEI, both values must be non-empty here. A blank value is logged and
        // nothing is stored.
        if (imeiDb == null || imeiDb.equals("") || ctime == null || ctime.equals("")) {
            QdJvLog.error(TAG, "insertIMEI 参数为空");
            return;
        }

        Map<String, String> values = new HashMap<>();
        // _id is left out, so SQLite assigns it. On an empty table that is 1, the row the getters
        // read. A second insert would get 2, which the getters do not see.
        values.put("imei", imeiDb);
        values.put("ctime", ctime);

        db.insertValues("obvifen_tb_imei", values);
    }

    // -----------------------------obvifen_tb_mac-------------------------------

    /**
     * 判断mac是否已经插入数据库
     */
    public boolean isValidMac() {
        // True when any MAC row exists. Whether row 1 holds a non-empty value is not checked.
        int count = db.getCount("obvifen_tb_mac");
        return count > 0;
    }

    /**
     * 插入mac地址
     *
     * @param mac
     * @param ctime
     */
    private void insertMAC(String mac, String ctime) {
        // A blank mac or ctime is logged and nothing is stored.
        if (mac == null || mac.equals("") || ctime == null || ctime.equals("")) {
            QdJvLog.error(TAG, "insertMAC 参数为空");
            return;
        }

        Map<String, String> values = new HashMap<>();
        values.put("mac", mac);
        values.put("ctime", ctime);

        db.insertValues("obvifen_tb_mac", values);
    }

    /**
     * 获取mac
     */
    public String getMAC() {
        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_mac",
                where, "mac");
    }

    /**
     * 获取mac更新时间
     */
    public String getMacCtime() {
        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");
        return db.queryValueFirstValue("obvifen_tb_mac",
                where, "ctime");
    }

    /**
     * 更新mac
     *
     * @param mac
     * @param ctime
     */
    private void updateMAC(String mac, String ctime) {
        // Both values must be non-empty; otherwise a log is written and the update is skipped.
        if (mac == null || mac.equals("") || ctime == null || ctime.equals("")) {
            QdJvLog.error(TAG, "updateMobileSign 参数为null");
            return;
        }

        Map<String, String> values = new HashMap<>();
        values.put("mac", mac);
        values.put("ctime", ctime);

        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");

        db.updateValues("obvifen_tb_mac", where, values);
    }

    // -----------------------------obvifen_tb_android_id-------------------------------

    /**
     * 判断 androidId 是否已经插入数据库
     */
    public boolean isValidAndroidId() {
        int count = db.getCount("obvifen_tb_android_id");

        return count > 0;
    }

    /**
     * 插入android_id
     *
     * @param id        表id
     * @param androidId
     */
    public boolean insertAndroidId(int id, String androidId) {
        // Returns false without writing for a blank id. Otherwise returns true only when
        // insertValues reports a positive result.
        if (androidId == null || androidId.equals("")) {
            return false;
        }

        Map<String, String> values = new HashMap<>();
        values.put("android_id", androidId);
        // The caller chooses _id here. getAndroidId and updateAndroidId only touch _id 1, so a row
        // stored under any other id is not seen by them.
        values.put("_id", String.valueOf(id));

        long num = db.insertValues("obvifen_tb_android_id", values);

        return num > 0;
    }

    /**
     * 获得android id
     */
    public String getAndroidId() {
        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");

        return db.queryValueFirstValue("obvifen_tb_android_id",
                where, "android_id");
    }

    /**
     * 更新android id
     *
     * @param androidId
     */
    public boolean updateAndroidId(String androidId) {
        // Returns false for a blank id without touching the table. Otherwise returns true only
        // when updateValues reports a positive count for row 1.
        if (androidId == null || androidId.equals("")) {
            return false;
        }

        Map<String, String> values = new HashMap<>();
        values.put("android_id", androidId);

        Map<String, String> where = new HashMap<>();
        where.put("_id", "1");

        long num = db.updateValues("obvifen_tb_android_id", where, values);

        return num > 0;
    }

}
