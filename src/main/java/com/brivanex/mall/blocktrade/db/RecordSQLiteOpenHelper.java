package com.brivanex.mall.blocktrade.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of RecordsDao's per-user search history: one table "records". It is a file of its
 * own, apart from RecordHelperV2's DB_NAME, because each helper creates its tables only when its
 * own file is new.
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "records.db";
    private static final int DB_VERSION = 1;

    /**
     * time fills itself with the local datetime on insert and is rewritten when a keyword is
     * searched again; the history is listed newest first by it.
     */
    private static final String CREATE_RECORDS_TABLE = "CREATE TABLE IF NOT EXISTS records ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT, "
            + "keyword TEXT, "
            + "serachtype TEXT, "
            + "time NOT NULL DEFAULT (datetime('now','localtime')))";

    public RecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_RECORDS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
