package de.dalrodex.library.database

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

import de.dalrodex.library.R
import de.dalrodex.library.getAppContext

val MIGRATION_9_10 = object : Migration(9,10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE $t_guide ADD itunesId TEXT;")
        database.execSQL("ALTER TABLE $t_guide ADD androidSku TEXT;")
        // Product rows are not copied anywhere before the drop.
        database.execSQL("DROP TABLE $t_product;")
    }
}

val MIGRATION_10_11 = object : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE $t_guide ADD clientGroup TEXT;")
        // Every existing guide gets the current app's group, so loadAllOrderedByName keeps
        // returning it.
        database.execSQL("UPDATE $t_guide SET clientGroup = '" + getAppContext().getString(R.string.api_group) + "';")
    }
}
