/*
 * Mirrors download events into the "download" table through the dao's database handle. onCreate
 * inserts a full row keyed by the model's downloadId. onProgress updates only the process column.
 * onStateChanged rewrites process, total, is_m3u8, status and name. onDelete removes the row. All
 * four handlers match rows by the same id, so a download's later events touch the row that
 * onCreate inserted.
 */
package app.download3;

import android.content.ContentValues;

import app.download.DownloadListener;
import app.download.DownloadModel;
import app.download2.DownloadDao;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * app.download 下载器与 app.download2 下载 dao 之间的桥接监听实现。
 */
public final class DbProcessListener implements DownloadListener {
  /**
   * Shared by all four callbacks, each of which writes through its database field.
   */
  public final DownloadDao db;

  public DbProcessListener(DownloadDao dao) {
    Intrinsics.checkNotNullParameter(dao, "dao");
    this.db = dao;
  }

  @Override
  public void onProgress(long downloadId, long progress) {
    DownloadDao db = this.db;
    db.getClass();
    try {
      ContentValues values = new ContentValues();
      values.put("process", progress);
      // Being a long, the id turns into a clause such as "id = 42" for downloadId 42.
      String whereClause = "id = " + downloadId;
      db.database.update("download", values, whereClause, null);
    } catch (Throwable e) {
      // Failures are passed to ResultKt.createFailure and never reach the caller of the listener.
      ResultKt.createFailure(e);
    }
  }

  @Override
  public void onStateChanged(long downloadId, DownloadModel model) {
    Intrinsics.checkNotNullParameter(model, "model");
    DownloadDao db = this.db;
    db.getClass();
    try {
      ContentValues values = new ContentValues();
      // Name is rewritten along with status, while url, path, header and is_proxy keep the values
      // that onCreate inserted.
      values.put("process", model.progress);
      values.put("total", model.total);
      values.put("is_m3u8", model.m3u8);
      values.put("status", model.status);
      values.put("name", model.name);
      String whereClause = "id = " + downloadId;
      db.database.update("download", values, whereClause, null);
    } catch (Throwable e) {
      ResultKt.createFailure(e);
    }
  }

  @Override
  public void onDelete(long downloadId) {
    DownloadDao db = this.db;
    db.getClass();
    try {
      // Here the id is bound as an argument instead, so downloadId 42 becomes whereArgs {"42"}.
      String whereClause = "id = ?";
      String[] whereArgs = new String[]{String.valueOf(downloadId)};
      db.database.delete("download", whereClause, whereArgs);
    } catch (Throwable e) {
      ResultKt.createFailure(e);
    }
  }

  @Override
  public void onCreate(DownloadModel model) {
    Intrinsics.checkNotNullParameter(model, "model");
    DownloadDao db = this.db;
    db.getClass();
    try {
      ContentValues values = new ContentValues();
      // The model's downloadId becomes the row id that the other three callbacks later match
      // against.
      values.put("id", model.downloadId);
      values.put("url", model.url);
      values.put("path", model.path);
      values.put("name", model.name);
      values.put("header", model.headers);
      values.put("status", model.status);
      values.put("process", model.progress);
      values.put("total", model.total);
      values.put("is_m3u8", model.m3u8);
      values.put("is_proxy", model.proxy);
      db.database.insert("download", "", values);
    } catch (Throwable e) {
      ResultKt.createFailure(e);
    }
  }
}
