/*
 * Owns the one SQLiteOpenHelper for the file pddriver.db, versioned by SysConfig.DATABASE_VERSION.
 * getInstace builds it from the application instance on first use and opens the database at once,
 * falling back to a read-only open if the writable open throws. onCreate creates the
 * history-search and order tables. onUpgrade drops and recreates both tables, so stored rows are
 * lost on any version change, and it sets the app's guide flag. release closes the helper and
 * clears the static field, so the next getInstace builds a fresh one.
 */
package com.mq511.pddriver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.SysConfig;
import com.mq511.pddriver.tools.LogUtils;

/**
 * 创建数据库
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * This one instance backs every DBHistorySearch and DBOrder call.
     */
    private static DBOpenHelper mDBHelper = null;// 私有静态一例
    
    private DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private DBOpenHelper(Context context) {
        this(context, "pddriver.db", null, SysConfig.DATABASE_VERSION);
    }

    public static DBOpenHelper getInstace() {
        if (mDBHelper == null) {
            // The helper is built from MyApplication.getInstance(), not from any activity.
            mDBHelper = new DBOpenHelper(MyApplication.getInstance());
            try {
                // Opening here runs onCreate or onUpgrade straight away instead of on the first
                // query.
                mDBHelper.getWritableDatabase();// 为读取数据创建和（或）打开一个数据库。此操作将会创建并返回可供读写的数据库。若磁盘空间已满，将会以只读方式打开数据库。
            } catch (Exception e) {
                // If this fallback also throws, the exception reaches the caller, but mDBHelper is
                // already assigned, so later calls return it without retrying the open.
                mDBHelper.getReadableDatabase();
            }
        }
        return mDBHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        LogUtils.i("pddriver", "创建数据库");
        try {
            // 【历史搜索记录信息】表
            LogUtils.i("pddriver", "创建：历史搜索记录数据表");
            // searchId is only NOT NULL, with no key or unique constraint, so duplicate ids can be
            // stored.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_history_search(searchId  integer not null,address varchar,longitude varchar,latitude varchar)");
            
            // 【订单信息】表
            LogUtils.i("pddriver", "创建： 订单记录数据表");
            // These column names, including the spelling people_uumber, must match the keys used
            // in DBOrder.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_order(orderId  integer not null,userId int,start_longitude varchar,start_latitude varchar,start_position varchar,end_longitude varchar,end_latitude varchar,end_position varchar,people_uumber int,money varchar,user_phone varchar,estimate_money varchar,distance int,audio varchar,message varchar)");
            
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here is printed, not rethrown, and the application's release is called.
            MyApplication.getInstance().release();
        }
    }

    // 当打开数据库时传入的版本号与当前的版本号不同时会调用该方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtils.i("pddriver", "更新数据库");
        // The guide flag is set before the drops, so it stays set even if recreating the tables
        // fails.
        MyApplication.getInstance().setLoadGuide(true);// 设置加载应用新手指引
        try {
            // Both tables are dropped whatever oldVersion is, then rebuilt with the same
            // statements as createTables.
            db.execSQL("DROP TABLE IF EXISTS t_history_search");
            db.execSQL("DROP TABLE IF EXISTS t_order");
            
            // 【历史搜索记录信息】表
            LogUtils.i("pddriver", "创建：历史搜索记录数据表");
            db.execSQL("CREATE TABLE IF NOT EXISTS t_history_search(searchId  integer not null,address varchar,longitude varchar,latitude varchar)");
            
            // 【订单信息】表
            LogUtils.i("pddriver", "创建： 订单记录数据表");
            db.execSQL("CREATE TABLE IF NOT EXISTS t_order(orderId  integer not null,userId int,start_longitude varchar,start_latitude varchar,start_position varchar,end_longitude varchar,end_latitude varchar,end_position varchar,people_uumber int,money varchar,user_phone varchar,estimate_money varchar,distance int,audio varchar,message varchar)");
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the helper and clears the static field before the application's own release
            // runs.
            release();
            MyApplication.getInstance().release();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Calling this twice is harmless, because the second call finds the field null and does
        // nothing.
        if (mDBHelper != null) {
            mDBHelper.close();
            mDBHelper = null;
        }
    }
}
