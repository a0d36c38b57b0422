/*
 * Stores and reads search-history keywords in the search_history table through RecordHelperV2,
 * kept apart by module and by owner. Each method gets the database from the helper and acts only
 * if it is open. query, insert and has filter by the owner id computed at that moment, while
 * delete and deleteModule do not filter by owner. insert calls has first, so a keyword already
 * stored for the same module and owner is not stored twice. When no token is set, rows are read
 * and written under an empty owner id.
 */
package com.brivanex.mall.blocktrade.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.brivanex.mall.blocktrade.base.BaseApp
import com.brivanex.mall.blocktrade.mvp.model.SearchHistoryEty

class RecordDaoV2(context: Context) {
    private val tableName = "search_history"
    private val columnHistoryId = "history_id"
    private val columnOwnerId = "owner_id"
    private val columnModule = "module"
    private val columnKeywords = "keywords"
    /**
     * Read at each use, so a later login or logout changes which owner's rows are read or written.
     */
    private val ownerId get() = if (BaseApp.getInstance().Token.isNullOrEmpty()) "" else BaseApp.getInstance().buyerUserId.toString()
    /**
     * SQLiteOpenHelper opens the file lazily, on the first readableDatabase call, which runs
     * onCreate if the table does not exist yet.
     */
    private val helper = RecordHelperV2(context);

    fun query(module: String): MutableList<SearchHistoryEty> {
        val result = mutableListOf<SearchHistoryEty>()
        val db = helper.readableDatabase;
        if (db.isOpen) {
            val cursor =
                db.query(tableName, arrayOf(columnHistoryId, columnKeywords), "$columnModule = ? and $columnOwnerId = ?", arrayOf(module, ownerId), null, null, null, null);
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndex(columnHistoryId));
                val keywords = cursor.getString(cursor.getColumnIndex(columnKeywords));
                result.add(SearchHistoryEty(id, keywords));
            }
            cursor.close();
        }

        return result;
    }

    fun insert(module: String, keywords: String) {
        val db = helper.readableDatabase;
        if (db.isOpen) {
            // Example: inserting "phone" twice for one module and owner leaves one row.
            if (!has(db, module, keywords)) {
                val contentValues = ContentValues();
                contentValues.put(columnOwnerId, ownerId);
                contentValues.put(columnModule, module);
                contentValues.put(columnKeywords, keywords);
                db.insert(tableName, null, contentValues);
            }
        }
    }

    fun delete(historyId: String) {
        val db = helper.readableDatabase;
        if (db.isOpen) {
            db.delete(tableName, "$columnHistoryId = ?", arrayOf(historyId));
        }
    }

    fun deleteModule(module: String) {
        val db = helper.readableDatabase;
        if (db.isOpen) {
            // Matches on module alone, so rows of every owner in that module are removed.
            db.delete(tableName, "$columnModule = ?", arrayOf(module));
        }
    }

    private fun has(db: SQLiteDatabase, module: String, keywords: String): Boolean {
        val cursor =
            db.query(tableName, arrayOf(columnKeywords), "$columnModule = ? and $columnOwnerId = ? and $columnKeywords = ?", arrayOf(module, ownerId, keywords), null, null, null, null);
        // moveToFirst is false on an empty cursor, so any matching row makes the result true.
        val has = cursor.moveToFirst();
        cursor.close();
        return has;
    }
}
