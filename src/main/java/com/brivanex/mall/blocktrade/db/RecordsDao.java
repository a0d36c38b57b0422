/*
 * Keeps per-user search history in a SQLite table named records, reached through
 * RecordSQLiteOpenHelper. Each method fetches a database from the helper, keeps it in recordsDb
 * and runs one query, insert, update or delete. Reads, the per-user delete and the keyword delete
 * filter on the username given to the constructor, while deleteAllRecords and deleteRecord(int) do
 * not. The add and delete methods call the optional NotifyDataChanged listener when their
 * statement returns without an exception, so a list shown to the user can reload. closeDatabase
 * closes whichever handle the last call fetched.
 */
package com.brivanex.mall.blocktrade.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dratetra.mall.common.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordsDao {
    private static final String TABLE_NAME = "records";
    /**
     * Scopes the lookups, lists and user-level deletes to one user.
     */
    private String mUsername;
    /**
     * Written into each new row by addRecords, but no query filters on it, so the same keyword
     * under another type counts as the same record.
     */
    private String serachtype;//搜索类型
    /**
     * Holds the handle from the most recent call; closeDatabase closes only this one.
     */
    private SQLiteDatabase recordsDb;
    private RecordSQLiteOpenHelper recordHelper;
    /**
     * Optional; null means writes notify nobody.
     */
    private NotifyDataChanged mNotifyDataChanged;

    public interface NotifyDataChanged {
        void notifyDataChanged();
    }

    public RecordsDao(Context context, String username,String mtype) {
        this.recordHelper = new RecordSQLiteOpenHelper(context);
        mUsername = username;
        serachtype=mtype;
    }

    public void setNotifyDataChanged(NotifyDataChanged notifyDataChanged) {
        this.mNotifyDataChanged = notifyDataChanged;
    }

    public void removeNotifyDataChanged() {
        if (null != this.mNotifyDataChanged)
            this.mNotifyDataChanged= null;
    }

    /**
     * Both getters lock on this instance, so concurrent calls through one RecordsDao reach the
     * helper one at a time; another instance does not share the lock.
     */
    private synchronized SQLiteDatabase getWritableDatabase() {
        return this.recordHelper.getWritableDatabase();
    }

    private synchronized SQLiteDatabase getReadableDatabase() {
        return this.recordHelper.getReadableDatabase();
    }

    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        // A null field, when no method has run yet, makes this a no-op.
        if (recordsDb != null)
            recordsDb.close();
    }

    /**
     * 添加搜索记录，重复则更新时间
     *
     * @param keyword 搜索字符串
     */
    public void addRecords(String keyword) {
        // The lookup runs before the try, so an exception it does not catch itself, such as a
        // SQLException, leaves addRecords uncaught.
        int id = getRecordId(keyword);
        try {
            recordsDb = getReadableDatabase();
            // A new keyword gets a fresh row with user, keyword and type; no time value is put
            // here.
            if (-1 == id) {
                ContentValues values = new ContentValues();
                values.put("username", mUsername);
                values.put("keyword", keyword);
                values.put("serachtype", serachtype);
                recordsDb.insert(TABLE_NAME, null, values);
            } else {
                // A repeated keyword keeps its row and only its time is refreshed, so it moves to
                // the front of the time desc lists instead of appearing twice. The pattern is
                // fixed-width, zero-padded and largest unit first, so text order equals time
                // order.
                Date time = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ContentValues values = new ContentValues();
                values.put("time", sdf.format(time));
                recordsDb.update(TABLE_NAME, values, "_id = ?",
                        new String[]{Integer.toString(id)});
            }

            // Runs after either branch whenever nothing was thrown, even if insert reported
            // failure by returning -1.
            if (mNotifyDataChanged != null)
                mNotifyDataChanged.notifyDataChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 判断是否有此关键字
     *
     * @param keyword 关键字字符串
     * @return true 已存在，false 不存在
     */
    public boolean isHasRecord(String keyword) {
        boolean isHas = false;
        Cursor cur=null;
        try {
            recordsDb = getReadableDatabase();
            cur= recordsDb.query(TABLE_NAME, null,
                    "username = ?", new String[]{mUsername}, null, null,
                    null);
            // Compares in Java rather than in SQL and keeps scanning after a match; keyword must
            // be non-null once the user has rows, since equals is called on it.
            while (cur.moveToNext()) {
                if (keyword.equals(cur.getString(cur
                        .getColumnIndexOrThrow("keyword"))))
                    isHas = true;
            }
        } catch (IllegalArgumentException iae) {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; that is
            // the only exception caught, so a SQL failure reaches the caller.
            iae.printStackTrace();
        } finally {
            if (cur!= null)
                cur.close();
        }

        return isHas;
    }

    /**
     * 根据关键字获取关键字id
     *
     * @param keyword 关键字字符串
     * @return  -1 代表数据库中不存在
     */
    public int getRecordId(String keyword) {
        int id = -1;
        Cursor cur=null;
        try {
            recordsDb = getReadableDatabase();
            cur = recordsDb.query(TABLE_NAME, null,
                    "username = ?", new String[]{mUsername}, null, null,
                    null);
            // When several rows hold the keyword, later ones overwrite id, so the last row the
            // cursor returns wins; every row is also logged.
            while (cur.moveToNext()) {
                if (keyword.equals(cur.getString(cur
                        .getColumnIndexOrThrow("keyword")))){
                    id = cur.getInt(cur.getColumnIndexOrThrow("_id"));
                }
                LogUtils.e(TABLE_NAME,"===========serachtype==="+cur.getString(cur.getColumnIndexOrThrow("serachtype")));
                LogUtils.e(TABLE_NAME,"===========keyword==="+cur.getString(cur.getColumnIndexOrThrow("keyword")));
                LogUtils.e(TABLE_NAME,"===========_id==="+cur.getInt(cur.getColumnIndexOrThrow("_id")));
                LogUtils.e(TABLE_NAME,"===========username==="+cur.getInt(cur.getColumnIndexOrThrow("username")));
                }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } finally {
            if (cur!= null)
                cur.close();
        }
        return id;
    }

    /**
     * 获得所有的记录信息
     *
     * @return 所有搜索记录的list
     */
    public List<String> getRecordsList() {
        Cursor cur=null;
        List<String> records = new ArrayList<String>();
        try {
            recordsDb = getReadableDatabase();
            // All of this user's keywords, newest first, with no limit.
            cur = recordsDb.query(TABLE_NAME, null,
                    "username = ?", new String[]{mUsername}, null, null,
                    "time desc");
            while (cur.moveToNext()) {

                records.add(cur.getString(cur
                        .getColumnIndexOrThrow("keyword")));
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } finally {
            if (cur!= null)
                cur.close();
        }

        return records;
    }

    /**
     * 获得指定数量的数据库搜索记录
     *
     * @param number 需要的搜索记录数
     * @return 返回需要的搜索记录list
     */
    public List<String> getRecordsByNumber(int number) {
        Cursor cur=null;
        List<String> records = new ArrayList<String>();

        // A negative count throws, and zero returns the empty list without opening the database.
        if (number < 0)
            throw new IllegalArgumentException();

        if (number == 0)
            return records;

        try {
            recordsDb = getReadableDatabase();
            // The limit is appended to the order clause, so a number of 3 gives "time desc limit
            // 3" and at most the three newest keywords.
            cur = recordsDb.query(TABLE_NAME, null,
                    "username = ?", new String[]{mUsername}, null,
                    null, "time desc limit " +number);
            while (cur.moveToNext()) {
                records.add(cur.getString(cur
                        .getColumnIndexOrThrow("keyword")));
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } finally {
            if (cur!= null)
                cur.close();
        }

        return records;
    }

    /**
     * 根据关键字字符串，查询具有类似关键字的搜索记录
     *
     * @param keyword 关键字字符串
     * @return 具有类似关键字的搜索记录
     */
    public List<String> querySimlarRecord(String keyword) {
        Cursor cur=null;
        List<String> records = new ArrayList<String>();
        try {
            recordsDb = getReadableDatabase();
            // The keyword is wrapped in % for a substring match, so "ap" finds "apple" and
            // "grape"; a % or _ inside it also acts as a wildcard, since neither is escaped.
            cur = recordsDb.query(TABLE_NAME, null,
                    "username = ? and keyword like ?", new String[]{mUsername, "%" + keyword + "%"}, null, null,
                    "time desc");
            while (cur.moveToNext()) {
                records.add(cur.getString(cur
                        .getColumnIndexOrThrow("keyword")));
            }
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } finally {
            if (cur!= null)
                cur.close();
        }

        return records;
    }

    /**
     * 删除当前用户的所有记录
     */

    public void deleteUsernameAllRecords() {
        try {
            recordsDb = getWritableDatabase();
            // Removes only this user's rows, then notifies.
            recordsDb.delete(TABLE_NAME, "username = ?", new String[]{mUsername});
            if (mNotifyDataChanged != null)
                mNotifyDataChanged.notifyDataChanged();
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.e(TABLE_NAME, "清除所有历史记录失败");
        }
    }

    /**
     * 删除所有记录
     */
    public void deleteAllRecords() {
        try {
            recordsDb = getWritableDatabase();
            // Unlike deleteUsernameAllRecords, this removes every user's rows.
            recordsDb.execSQL("delete from " + TABLE_NAME );
            if (mNotifyDataChanged != null)
                mNotifyDataChanged.notifyDataChanged();
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.e(TABLE_NAME, "清除所有历史记录失败");
        }
    }

    /**
     * 删除指定id的记录
     *
     * @param id 记录id
     * @return 删除的行数，失败为 -1
     */
    public int deleteRecord(int id) {
        int changeLines = -1;
        try {
            recordsDb = getWritableDatabase();
            // Matches on _id alone, with no username filter; the result is 0 when no row has that
            // id and -1 only after an exception, and the listener is told in both non-exception
            // cases.
            changeLines = recordsDb.delete(TABLE_NAME, "_id = ?",
                    new String[]{Integer.toString(id)});
            if (mNotifyDataChanged != null)
                mNotifyDataChanged.notifyDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TABLE_NAME, "删除_id："+ id+ "历史记录失败");
        }

        return changeLines;
    }

    /**
     * 删除指定keyword的记录
     *
     * @param keyword 关键字字符串
     * @return 删除的行数，失败为 -1
     */
    public int deleteRecord(String keyword) {
        int changeLines = -1;
        try {
            recordsDb = getWritableDatabase();
            // Exact match on user and keyword, so case and spaces must equal the stored text; a
            // delete that matches no row returns 0 and still notifies.
            changeLines = recordsDb.delete(TABLE_NAME, "username = ? and keyword = ?", new String[]{mUsername, keyword});
            if (mNotifyDataChanged != null)
                mNotifyDataChanged.notifyDataChanged();
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtils.e(TABLE_NAME, "清除所有历史记录失败");
        }

        return changeLines;
    }

}
