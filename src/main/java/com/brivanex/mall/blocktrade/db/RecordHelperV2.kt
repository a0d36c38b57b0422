/*
 * Creates the SQLite file named by DB_NAME at DB_VERSION and, on first open, the search_history
 * table that RecordDaoV2 uses.
 */
package com.brivanex.mall.blocktrade.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class RecordHelperV2(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase) {
        db.apply {
            // time defaults to the local time of insertion; RecordDaoV2 never reads or writes it.
            execSQL("CREATE TABLE IF NOT EXISTS search_history (history_id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id TEXT, module TEXT, keywords TEXT, time NOT NULL DEFAULT (datetime('now','localtime')));");
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }
}
