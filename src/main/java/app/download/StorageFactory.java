package app.download;

import android.content.Context;

import app.raltatra.app.App;

import app.download2.DownloadDao;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates the DownloadDao when the holder's lazy value is first read.
 */
public final class StorageFactory extends Lambda implements Function0 {
    public final Context context;

    public StorageFactory(App app) {
        super(0);
        this.context = app;
    }

    @Override
    public final Object invoke() {
        return new DownloadDao(this.context);
    }
}
