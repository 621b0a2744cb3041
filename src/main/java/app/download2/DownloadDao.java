/*
 * Reads download records from the SQLite table that DownloadDbHelper creates and turns each row
 * into a DownloadModel. The constructor opens a writable database and rewrites statuses before any
 * query runs. getAll sends every row through collectRows, while getById maps at most one row
 * itself. Both close their cursor on success and on error, hand caught errors to
 * ResultKt.createFailure, and return what they have instead of throwing.
 */
package app.download2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.download.DownloadModel;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDao {
    /**
     * Obtained once in the constructor and shared by every query of this instance.
     */
    public final SQLiteDatabase database;

    public DownloadDao(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // On first use getWritableDatabase runs DownloadDbHelper.onCreate, so the download table
        // exists before the update below touches it.
        database = new DownloadDbHelper(context).getWritableDatabase();
        // Every row with a status above 6 is set back to status 6 on open
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 6);
        // The number of changed rows that update returns is not used; a row with status 9 becomes
        // 6, and rows at 6 or below keep their value.
        database.update("download", contentValues, "status > ?", new String[]{"6"});
    }

    /**
     * Appends one DownloadModel per row, starting at the first, and returns true only when the
     * cursor has no rows, in which case result is left unchanged. Columns are looked up by name,
     * so a missing column makes getColumnIndexOrThrow throw.
     */
    public static boolean collectRows(Cursor cursor, ArrayList<DownloadModel> result) {
        if (!cursor.moveToFirst()) return true;
        do {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String header = cursor.getString(cursor.getColumnIndexOrThrow("header"));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
            long total = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
            long process = cursor.getLong(cursor.getColumnIndexOrThrow("process"));
            int isM3u8 = cursor.getInt(cursor.getColumnIndexOrThrow("is_m3u8"));
            int isProxy = cursor.getInt(cursor.getColumnIndexOrThrow("is_proxy"));
            // A null name, path, url or header makes these checks throw, which ends the loop; rows
            // added before that stay in result.
            Intrinsics.checkNotNullExpressionValue(name, "name");
            Intrinsics.checkNotNullExpressionValue(path, "path");
            Intrinsics.checkNotNullExpressionValue(url, "url");
            Intrinsics.checkNotNullExpressionValue(header, "headers");
            // The flags become booleans by comparing with 1, so a stored 2 reads as false. The
            // constructor takes isProxy before status, and process before total.
            result.add(new DownloadModel(id, name, path, url, header, isProxy == 1, status, process, total, isM3u8 == 1));
        } while (cursor.moveToNext());
        return false;
    }

    /**
     * Never returns null. If a failure is passed to ResultKt.createFailure and it returns, the
     * rows collected before the failure are returned.
     */
    public final ArrayList<DownloadModel> getAll() {
        ArrayList<DownloadModel> models = new ArrayList<DownloadModel>();
        try {
            SQLiteDatabase db = this.database;
            Cursor cursor = db.rawQuery("SELECT * from download", null);
            if (cursor != null) {
                try {
                    // The result is not needed here; the list holds the same rows either way.
                    collectRows(cursor, models);
                } catch (Throwable thrown) {
                    // closeFinally receives the cursor together with the pending error, and the error is
                    // then rethrown to the outer handler.
                    CloseableKt.closeFinally(cursor, thrown);
                    throw thrown;
                }
                // With a null cause, closeFinally only closes the cursor.
                CloseableKt.closeFinally(cursor, null);
            }
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        return models;
    }

    /**
     * Returns null when no row matches, when rawQuery yields no cursor, or when any step throws.
     * The id is bound as a string argument and is not written into the SQL text.
     */
    public final DownloadModel getById(long id) {
        Cursor cursor;
        try {
            SQLiteDatabase db = this.database;
            cursor = db.rawQuery("SELECT * FROM download WHERE id = ?", new String[]{String.valueOf(id)});
            if (cursor == null) {
                return null;
            }
        } catch (Throwable error) {
            ResultKt.createFailure(error);
            return null;
        }

        try {
            DownloadModel model = null;
            try {
                // Only the first row is read; id is the primary key, so at most one row can match.
                if (cursor.moveToFirst()) {
                    String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String header = cursor.getString(cursor.getColumnIndexOrThrow("header"));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                    long total = cursor.getLong(cursor.getColumnIndexOrThrow("total"));
                    long process = cursor.getLong(cursor.getColumnIndexOrThrow("process"));
                    int isM3u8 = cursor.getInt(cursor.getColumnIndexOrThrow("is_m3u8"));
                    int isProxy = cursor.getInt(cursor.getColumnIndexOrThrow("is_proxy"));
                    Intrinsics.checkNotNullExpressionValue(name, "name");
                    Intrinsics.checkNotNullExpressionValue(path, "path");
                    Intrinsics.checkNotNullExpressionValue(url, "url");
                    Intrinsics.checkNotNullExpressionValue(header, "headers");
                    // The id passed in is used here without reading the id column, because the
                    // WHERE clause makes the two equal.
                    model = new DownloadModel(id, name, path, url, header, isProxy == 1, status, process, total, isM3u8 == 1);
                }
            } catch (Throwable thrown) {
                // After the cursor is closed, the mapping error is rethrown into the outer catch,
                // which returns null.
                CloseableKt.closeFinally(cursor, thrown);
                throw thrown;
            }
            CloseableKt.closeFinally(cursor, null);
            return model;
        } catch (Throwable error) {
            ResultKt.createFailure(error);
            return null;
        }
    }
}
