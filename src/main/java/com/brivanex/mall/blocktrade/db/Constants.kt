/*
 * Name and version RecordHelperV2 passes to SQLiteOpenHelper to open the database.
 */
package com.brivanex.mall.blocktrade.db

const val DB_VERSION: Int = 1
const val DB_NAME: String = "dratetra.db"
