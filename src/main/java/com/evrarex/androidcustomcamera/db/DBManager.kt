/*
 * Stores and reads LocalSourceEntity rows in a single SQLite table. Each call opens its own
 * SourceDBHelper on the application context and closes it with use when done. Both public methods
 * are @Synchronized on this object, so a read cannot interleave with a batch insert from another
 * thread. Rows keep their insertion order through the autoincrement _id, which querySource sorts
 * on.
 */
package com.evrarex.androidcustomcamera.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.evrarex.androidcustomcamera.base.MyApplication
import com.evrarex.androidcustomcamera.entity.LocalSourceEntity

/**
 * 本地资源表：保存用户选过的本地文件
 */
object DBManager {
    private const val DB_NAME = "local_source.db"
    private const val DB_VERSION = 1
    private const val TABLE = "local_source"
    private const val COL_ID = "_id"
    private const val COL_PATH = "path"
    private const val COL_NAME = "name"
    private const val COL_TYPE = "type"
    private const val COL_MEDIA_TYPE = "media_type"

    /**
     * Creates the table the first time the database file is opened. While DB_VERSION stays 1,
     * onUpgrade never runs.
     */
    private class SourceDBHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // IF NOT EXISTS makes a repeated create harmless. No column is unique, so the same
            // path can be stored many times.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS $TABLE (" +
                        "$COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "$COL_PATH TEXT, " +
                        "$COL_NAME TEXT, " +
                        "$COL_TYPE TEXT, " +
                        "$COL_MEDIA_TYPE INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    /**
     * 查询某一媒体类型的记录，按保存先后排列
     */
    @Synchronized
    fun querySource(mediaType: Int): MutableList<LocalSourceEntity> {
        val list: MutableList<LocalSourceEntity> = mutableListOf()
        // use closes the helper and its database once the rows have been copied into list.
        SourceDBHelper(MyApplication.getInstance()).use { helper ->
            helper.readableDatabase.query(
                TABLE,
                arrayOf(COL_PATH, COL_NAME, COL_TYPE, COL_MEDIA_TYPE),
                "$COL_MEDIA_TYPE = ?",
                arrayOf(mediaType.toString()),
                null,
                null,
                "$COL_ID ASC"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    // Column indices follow the projection order above: 0 is path, 1 is name, 2 is
                    // type, 3 is media_type. A null text column yields a null field.
                    list.add(
                        LocalSourceEntity(
                            path = cursor.getString(0),
                            name = cursor.getString(1),
                            type = cursor.getString(2),
                            mediaType = cursor.getInt(3)
                        )
                    )
                }
            }
        }
        // Returns an empty list, never null, when no row matches.
        return list
    }

    /**
     * 保存记录（一个事务内逐条插入）
     */
    @Synchronized
    fun insertSource(list: List<LocalSourceEntity>) {
        SourceDBHelper(MyApplication.getInstance()).use { helper ->
            val db = helper.writableDatabase
            // One transaction covers the whole batch. If any statement inside throws,
            // endTransaction runs without setTransactionSuccessful and every insert is rolled
            // back. An empty list just commits an empty transaction.
            db.beginTransaction()
            try {
                list.forEach {
                    val values = ContentValues()
                    values.put(COL_PATH, it.path)
                    values.put(COL_NAME, it.name)
                    values.put(COL_TYPE, it.type)
                    values.put(COL_MEDIA_TYPE, it.mediaType)
                    db.insert(TABLE, null, values)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
