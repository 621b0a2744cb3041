/*
 * Writes each download event to the debug log under the tag "LogProcess" and keeps no state. The
 * messages use the labels onProcess, onUpdate, onRemove and onAdd in place of the callback names.
 */
package app.download3;

import android.util.Log;

import app.download.DownloadListener;
import app.download.DownloadModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载过程监听实现。
 */
public final class LogProcessListener implements DownloadListener {
  @Override
  public void onProgress(long downloadId, long progress) {
    Log.d("LogProcess", "onProcess: " + downloadId + " " + progress);
  }

  @Override
  public void onStateChanged(long downloadId, DownloadModel model) {
    Intrinsics.checkNotNullParameter(model, "model");
    // The model is printed through string conversion, so the text comes from DownloadModel's
    // toString.
    Log.d("LogProcess", "onUpdate: " + downloadId + " " + model);
  }

  @Override
  public void onDelete(long downloadId) {
    Log.d("LogProcess", "onRemove: " + downloadId);
  }

  @Override
  public void onCreate(DownloadModel model) {
    Intrinsics.checkNotNullParameter(model, "model");
    Log.d("LogProcess", "onAdd: " + model);
  }
}
