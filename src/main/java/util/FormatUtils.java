package util;

import app.download.DownloadModel;

import java.io.File;
import java.util.Locale;

import kotlin.io.FilesKt;

/** File helpers of the downloads. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /** A size for display: bytes, then KB, MB, GB with one decimal. */
    public static String toFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        int unit = (int) (Math.log(size) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", size / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /** Where a download is written until it is complete, beside its final file. */
    public static File tempOutputFile(DownloadModel model) {
        return new File(model.path, model.name + ".tmp");
    }

    /** The final file for the model's name with another extension; copy > 0 adds "(copy)". */
    public static File outputFile(DownloadModel model, int copy, String ext) {
        String base = FilesKt.getNameWithoutExtension(new File(model.name));
        return new File(model.path, (copy == 0 ? base : base + "(" + copy + ")") + "." + ext);
    }
}
