/*
 * Reads and writes the t_history_search table through the shared DBOpenHelper instance. Rows
 * become HistorySearchItem objects and back through cursorToObject and getContentValues. The read
 * queries list the highest searchId first, optionally capped by a row count or filtered by a
 * keyword match on address. Exceptions are caught and logged, and callers get -1, false or an
 * empty list instead. Column names here must match the CREATE TABLE statement in DBOpenHelper.
 */
package com.mq511.pddriver.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mq511.pddriver.db.item.HistorySearchItem;
import com.mq511.pddriver.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  [历史搜索记录表]增、删、改、查操作类
 */
public class DBHistorySearch {
    /**
     * Created on the first call to getInstace and reused for every later call.
     */
    private static DBHistorySearch mInstance = null;
    
    private DBHistorySearch() {
    }

    public static DBHistorySearch getInstace() {
        if (mInstance == null) {
            mInstance = new DBHistorySearch();
        }
        return mInstance;
    }

    /**
     * 获取表中的记录条数
     */
    public int getCount() {
        try {
            // Returns -1 both when the query throws and when the cursor has no first row, so -1
            // tells a failure apart from an empty table, which yields 0.
            SQLiteDatabase db = DBOpenHelper.getInstace().getReadableDatabase();// 为读取数据创建和（或）打开一个数据库。此操作将会创建并返回可供读写的数据库。若磁盘空间已满，将会以只读方式打开数据库。
            Cursor cursor = db.rawQuery("select count(*) from t_history_search", null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "获取历史搜索记录表记录数失败！");
        }
        return -1;
    }

    /**
     * 插入一条记录
     */
    public boolean insert(HistorySearchItem aItem) {
        SQLiteDatabase db;

        boolean reFlag = false;
        // A null item returns false without opening the database.
        if (aItem != null) {
            // The database is opened outside the try block, so an error while opening reaches the
            // caller instead of being logged.
            db = DBOpenHelper.getInstace().getWritableDatabase();
            try {
                // SQLiteDatabase.insert returns the new row id or -1, so true means exactly one
                // row was written.
                reFlag = db.insert("t_history_search", null, getContentValues(aItem)) != -1;
            } catch (Exception e) {
                LogUtils.e("pddriver", "添加某条记录出错");
                e.printStackTrace();
            }
        }
        return reFlag;
    }

    /**
     * 批量插入数据
     */
    public boolean insert(List<HistorySearchItem> aItems) {
        // The database is opened before the null check, so a null list still opens it and then
        // returns false.
        SQLiteDatabase db = DBOpenHelper.getInstace().getWritableDatabase();
        boolean reFlag = false;
        if (aItems != null) {
            try {
                // Every row goes into one transaction; if anything throws before
                // setTransactionSuccessful, endTransaction in finally rolls back the whole batch.
                db.beginTransaction();
                for (HistorySearchItem item : aItems) {

                    // The per-row return value is ignored, so a true result means the loop
                    // finished without an exception. A null element makes getContentValues throw,
                    // which rolls back the whole batch.
                    db.insert("t_history_search", null, getContentValues(item));
                }
                db.setTransactionSuccessful();
                reFlag = true;
            } catch (Exception e) {
                LogUtils.e("pddriver", "历史搜索记录表，批量插入出错");
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return reFlag;
    }

    /**
     * 删除表中数据
     */
    public boolean deleteItem(int searchId) {
        int result = 0;
        try {
            SQLiteDatabase db = DBOpenHelper.getInstace().getWritableDatabase();
            // The id is joined straight into the WHERE text. searchId has no unique constraint, so
            // every row with that id is deleted. The method returns true only if at least one row
            // went.
            result = db.delete("t_history_search", "searchId = " + searchId, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "删除历史搜索记录表某条记录失败！");
            return false;
        }
        return result > 0;
    }
    
    /**
     * 删除表中所有数据
     */
    public boolean deleteAll() {
        int result = 0;
        try {
            SQLiteDatabase db = DBOpenHelper.getInstace().getWritableDatabase();
            // A null WHERE clause removes every row and returns the count; an already empty table
            // therefore gives false, the same as an error.
            result = db.delete("t_history_search", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "删除历史搜索记录表所有记录失败！");
            return false;
        }
        return result > 0;
    }

    /**
     * 获取最新的count条数据
     */
    public ArrayList<HistorySearchItem> getAllByCount(int count) {
        ArrayList<HistorySearchItem> list;
        Cursor cursor;
        SQLiteDatabase db = DBOpenHelper.getInstace().getReadableDatabase();
        list = new ArrayList<HistorySearchItem>();
        try {
            String selectItems = null;
            String selectItemValues[] = null;
            String groupBy = null;
            String having = null;
            // "Latest" means the highest searchId, not insertion time.
            String orderBy = "searchId desc";
            // The limit is passed as text; with count 5 the query returns at most the five rows
            // with the largest searchId values.
            cursor = db.query("t_history_search", HistorySearchItem.fields, selectItems, selectItemValues, groupBy, having, orderBy, String.valueOf(count));
            // An empty result skips the loop and leaves the list empty, but the cursor is still
            // closed below.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HistorySearchItem item = cursorToObject(cursor);
                    list.add(item);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "获取历史搜索记录表所有数据失败！");
        }
        return list;
    }
    
    /**
     * 获取所有数据
     */
    public ArrayList<HistorySearchItem> getAll() {
        ArrayList<HistorySearchItem> list;
        Cursor cursor;
        SQLiteDatabase db = DBOpenHelper.getInstace().getReadableDatabase();
        list = new ArrayList<HistorySearchItem>();
        try {
            String selectItems = null;
            String selectItemValues[] = null;
            String groupBy = null;
            String having = null;
            String orderBy = "searchId desc";
            // Same as getAllByCount but with no LIMIT, so every row is returned, highest searchId
            // first.
            cursor = db.query("t_history_search", HistorySearchItem.fields, selectItems, selectItemValues, groupBy, having, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HistorySearchItem item = cursorToObject(cursor);
                    list.add(item);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "获取历史搜索记录表所有数据失败！");
        }
        return list;
    }
    
    /**
     * 根据关键字，模糊搜索出4条数据列表
     */
    public ArrayList<HistorySearchItem> getAllByKeyWord(String aKeyWord) {
        ArrayList<HistorySearchItem> list;
        Cursor cursor;
        SQLiteDatabase db = DBOpenHelper.getInstace().getReadableDatabase();
        list = new ArrayList<HistorySearchItem>();
        try {
            String selectItems = "address like ?";
            // The keyword is wrapped in % signs and bound as an argument, so "station" matches any
            // address containing it. A null keyword becomes the literal text "%null%" through
            // string concatenation.
            String selectItemValues[] = new String[] { "%"+aKeyWord+"%" };
            String groupBy = null;
            String having = null;
            String orderBy = "searchId desc";
            // The row count is fixed at 4, so at most four matches come back, highest searchId
            // first.
            cursor = db.query("t_history_search", HistorySearchItem.fields, selectItems, selectItemValues, groupBy, having, orderBy, String.valueOf(4));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HistorySearchItem item = cursorToObject(cursor);
                    list.add(item);
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "根据关键字搜索出列表失败！");
        }
        return list;
    }
    

    /**
     * These keys must match the t_history_search columns. Longitude and latitude go in through the
     * item's getters and sit in varchar columns.
     */
    private ContentValues getContentValues(HistorySearchItem aItem) {
        ContentValues content = new ContentValues();
        content.put("searchId", aItem.getSearchId());
        content.put("address", aItem.getAddress());
        content.put("longitude", aItem.getLongitude());
        content.put("latitude", aItem.getLatitude());
        
        return content;
    }

    /**
     * Each of these four columns must be listed in HistorySearchItem.fields; with a null cursor,
     * an item with default field values is returned.
     */
    private HistorySearchItem cursorToObject(Cursor cursor) {
        HistorySearchItem item = new HistorySearchItem();
        if (cursor != null) {
            item.setSearchId(cursor.getInt(cursor.getColumnIndex("searchId")));
            item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            item.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            item.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
        }
        
        return item;
    }
}
