/*
 * Sets up a Room database of countries and states by hand. The open helper's create callback makes
 * both tables and fills them from the bundled text file, and the DAO reads them afterwards. One
 * shared instance is built lazily from the application context under the name locations.db. The
 * callback's schema version is 1 and its upgrade step is empty, so rows are loaded only when the
 * database file is first created.
 */
package com.ralrofen.common.db

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.ralrofen.libs.BaseApplication

/** The countries and states shipped in assets/locations.txt, copied into the database when it is first created. */
class LocationDatabase : RoomDatabase() {
    /**
     * Made on first use, so each database object keeps one DAO for every locationDao() call.
     */
    private val dao by lazy { LocationDao_Impl(this) }

    fun locationDao(): LocationDao = dao

    /**
     * Room's open helper is supplied directly; the !! throws if the configuration carries no
     * helper factory.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory!!.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) = fill(config.context, db)
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )

    /**
     * Names the two tables so Room can tell observers when they change.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "countries", "states")

    override fun clearAllTables() = performClear(false, "countries", "states")

    /**
     * The tables are created before any rows are inserted. Each row binds the fields after its tag
     * in column order, so a "C" line needs exactly six more fields and an "S" line four; lines
     * with any other first field are skipped.
     */
    private fun fill(context: Context, db: SupportSQLiteDatabase) {
        db.execSQL("CREATE TABLE countries (cou_id TEXT NOT NULL PRIMARY KEY, cou_name TEXT NOT NULL, cou_abbr TEXT NOT NULL, cou_code TEXT NOT NULL, weight INTEGER NOT NULL, is_developed INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE states (stt_id TEXT NOT NULL PRIMARY KEY, cou_id TEXT NOT NULL, stt_name TEXT NOT NULL, stt_abbr TEXT NOT NULL)")
        records(context).forEach { f ->
            when (f[0]) {
                "C" -> db.execSQL("INSERT INTO countries VALUES (?, ?, ?, ?, ?, ?)", f.drop(1).toTypedArray())
                "S" -> db.execSQL("INSERT INTO states VALUES (?, ?, ?, ?)", f.drop(1).toTypedArray())
            }
        }
    }

    /**
     * records splits each line on '|' without trimming, so an empty line gives one empty field,
     * which matches neither tag.
     */
    companion object {
        /** The fields of assets/locations.txt's lines: "C|id|name|abbr|phone code|weight|developed" and "S|id|country id|name|abbr". */
        fun records(context: Context) = context.assets.open("locations.txt").bufferedReader().readLines().map { it.split('|') }

        /**
         * Built once on first access, so every caller shares one database; the factory lambda
         * creates this class directly.
         */
        val instance by lazy {
            Room.databaseBuilder<LocationDatabase>(BaseApplication.gContext, "locations.db") { LocationDatabase() }.build()
        }
        /**
         * Kotlin callers write getInstance(); the JVM name instanceOf avoids a clash with the
         * getInstance getter of the instance property.
         */
        @JvmName("instanceOf") fun getInstance() = instance
    }
}
