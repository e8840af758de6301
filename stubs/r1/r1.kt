// Stand-in for datatransport's event store open helper, with a minimal events table.
package r1

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class h_2(version: Int, context: Context?, name: String) : SQLiteOpenHelper(context, name, null, version) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY)")
    }

    /**
     * Upgrades change nothing here; datatransport's helper migrates its schema.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        // The schema version
        @JvmField
        val i = 1
    }
}
