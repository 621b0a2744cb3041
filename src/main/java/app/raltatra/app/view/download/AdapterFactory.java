/*
 * Builds a new DownloadAdapter on each invoke; the shared INSTANCE is handed to LazyKt.lazy, so
 * the adapter is created at first use.
 */
package app.raltatra.app.view.download;

import app.download.list.DownloadAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AdapterFactory extends Lambda<DownloadAdapter> implements Function0<DownloadAdapter> {
  public static final AdapterFactory INSTANCE;
  
  static {
    INSTANCE = new AdapterFactory();
  }
  
  public AdapterFactory() {
    super(0);
  }
  
  @Override
  public final DownloadAdapter invoke() {
    return new DownloadAdapter();
  }
}
