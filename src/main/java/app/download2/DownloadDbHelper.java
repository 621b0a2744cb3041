/*
 * Creates the SQLite file download.db with a single download table, which is the table DownloadDao
 * reads.
 */
package app.download2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDbHelper extends SQLiteOpenHelper {
    public DownloadDbHelper(Context context) {
        // The schema version is 1, and onUpgrade below does nothing, so a higher version leaves
        // the existing table as it is.
        super(context, "download.db", null, 1);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // These column names must match the names DownloadDao passes to getColumnIndexOrThrow.
            db.execSQL("CREATE TABLE download(\n    id INTEGER PRIMARY KEY,\n    name TEXT,\n    path TEXT,\n    url TEXT,\n    header TEXT,\n    status INTEGER,\n    process BIGINT,\n    total BIGINT,\n    is_m3u8 INTEGER,\n    is_proxy INTEGER\n)");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
