/*
 * Reads and writes the t_order table through the shared DBOpenHelper instance, mapping rows to
 * OrderItem objects through getContentValues and cursorToObject. The error handling matches
 * DBHistorySearch: failures are logged and reported as -1, false or an empty list. Coordinates and
 * money amounts are written through the item getters and read back as doubles from varchar
 * columns. Column keys must match the t_order schema created in DBOpenHelper.
 */
package com.mq511.pddriver.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mq511.pddriver.db.item.OrderItem;
import com.mq511.pddriver.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  [订单表]增、删、改、查操作类
 */
public class DBOrder {
    /**
     * Created lazily on the first getInstace call and then shared.
     */
    private static DBOrder mInstance = null;
    
    private DBOrder() {
    }

    public static DBOrder getInstace() {
        if (mInstance == null) {
            mInstance = new DBOrder();
        }
        return mInstance;
    }

    /**
     * 获取表中的记录条数
     */
    public int getCount() {
        try {
            SQLiteDatabase db = DBOpenHelper.getInstace().getReadableDatabase();// 为读取数据创建和（或）打开一个数据库。此操作将会创建并返回可供读写的数据库。若磁盘空间已满，将会以只读方式打开数据库。
            // count(*) always yields one row, so -1 comes back only when the query throws.
            Cursor cursor = db.rawQuery("select count(*) from t_order", null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "获取订单表记录数失败！");
        }
        return -1;
    }

    /**
     * 插入一条记录
     */
    public boolean insert(OrderItem aItem) {
        SQLiteDatabase db;

        boolean reFlag = false;
        // A null order returns false and leaves the database unopened.
        if (aItem != null) {
            db = DBOpenHelper.getInstace().getWritableDatabase();
            try {
                // True only when SQLiteDatabase.insert returns a row id rather than -1.
                reFlag = db.insert("t_order", null, getContentValues(aItem)) != -1;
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
    public boolean insert(List<OrderItem> aItems) {
        // A null list still opens the writable database here before returning false.
        SQLiteDatabase db = DBOpenHelper.getInstace().getWritableDatabase();
        boolean reFlag = false;
        if (aItems != null) {
            try {
                // All orders are written in one transaction; an exception skips
                // setTransactionSuccessful, so endTransaction rolls back every row of the batch.
                db.beginTransaction();
                for (OrderItem item : aItems) {

                    // Per-row results are ignored, so true means only that no exception was
                    // thrown.
                    db.insert("t_order", null, getContentValues(item));
                }
                db.setTransactionSuccessful();
                reFlag = true;
            } catch (Exception e) {
                LogUtils.e("pddriver", "订单表，批量插入出错");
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
    public boolean deleteItem(int orderId) {
        int result = 0;
        try {
            SQLiteDatabase db = DBOpenHelper.getInstace().getWritableDatabase();
            // orderId has no unique constraint, so every row with a matching id is removed. Zero
            // matches return false, the same as an error.
            result = db.delete("t_order", "orderId = " + orderId, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "删除订单表某条记录失败！");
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
            // An empty table yields 0 deleted rows and so returns false.
            result = db.delete("t_order", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "删除订单表所有记录失败！");
            return false;
        }
        return result > 0;
    }
    
    /**
     * 获取所有数据
     */
    public ArrayList<OrderItem> getAll() {
        ArrayList<OrderItem> list;
        Cursor cursor;
        SQLiteDatabase db = DBOpenHelper.getInstace().getReadableDatabase();
        list = new ArrayList<OrderItem>();
        try {
            String selectItems = null;// 查询条件
            String selectItemValues[] = null;// 查询条件中?对应的值
            String groupBy = null;
            String having = null;
            // With no ORDER BY, rows come back in whatever order SQLite returns them.
            String orderBy = null;
            cursor = db.query("t_order", OrderItem.fields, selectItems, selectItemValues, groupBy, having, orderBy);
            // An empty table skips the loop and returns an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();// 移至首行
                while (!cursor.isAfterLast()) {
                    OrderItem item = cursorToObject(cursor);
                    list.add(item);
                    cursor.moveToNext();// 往下一行移动
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pddriver", "获取订单表所有数据失败！");
        }
        return list;
    }

    private ContentValues getContentValues(OrderItem aItem) {
        ContentValues content = new ContentValues();
        content.put("orderId", aItem.getOrderId());
        content.put("userId", aItem.getUserId());
        content.put("start_longitude", aItem.getStartLongitude());
        content.put("start_latitude", aItem.getStartLatitude());
        content.put("start_position", aItem.getStartPosition());
        content.put("end_longitude", aItem.getEndLongitude());
        content.put("end_latitude", aItem.getEndLatitude());
        content.put("end_position", aItem.getEndPosition());
        // people_uumber is the column's actual spelling in the schema and must stay as written.
        content.put("people_uumber", aItem.getPeopleNumber());
        content.put("money", aItem.getMoney());
        content.put("user_phone", aItem.getUserPhone());
        content.put("estimate_money", aItem.getEstimateMoney());
        content.put("distance", aItem.getDistance());
        content.put("audio", aItem.getAudio());
        content.put("message", aItem.getMessage());
        
        return content;
    }

    private OrderItem cursorToObject(Cursor cursor) {
        OrderItem item = new OrderItem();
        if (cursor != null) {
            item.setOrderId(cursor.getInt(cursor.getColumnIndex("orderId")));
            item.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            // Coordinates and money live in varchar columns, and getDouble converts the stored
            // text; the usual SQLite conversion gives 0 for text that is not a number.
            item.setStartLongitude(cursor.getDouble(cursor.getColumnIndex("start_longitude")));
            item.setStartLatitude(cursor.getDouble(cursor.getColumnIndex("start_latitude")));
            item.setStartPosition(cursor.getString(cursor.getColumnIndex("start_position")));
            item.setEndLongitude(cursor.getDouble(cursor.getColumnIndex("end_longitude")));
            item.setEndLatitude(cursor.getDouble(cursor.getColumnIndex("end_latitude")));
            item.setEndPosition(cursor.getString(cursor.getColumnIndex("end_position")));
            // Passengers and distance are read as ints from int columns.
            item.setPeopleNumber(cursor.getInt(cursor.getColumnIndex("people_uumber")));
            item.setMoney(cursor.getDouble(cursor.getColumnIndex("money")));
            item.setUserPhone(cursor.getString(cursor.getColumnIndex("user_phone")));
            item.setEstimateMoney(cursor.getDouble(cursor.getColumnIndex("estimate_money")));
            item.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
            item.setAudio(cursor.getString(cursor.getColumnIndex("audio")));
            // Every key read here must appear in OrderItem.fields, or the column lookup fails for
            // that row.
            item.setMessage(cursor.getString(cursor.getColumnIndex("message")));
        }
        
        return item;
    }
}
