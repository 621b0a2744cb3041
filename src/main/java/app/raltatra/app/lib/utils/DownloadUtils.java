package app.raltatra.app.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Image downloads that go straight to disk, on their own client with no proxy set.
 */
public final class DownloadUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private DownloadUtils() {
    }

    /**
     * Saves the image at url to path and returns it decoded; null when the download fails or the
     * file is no image.
     */
    public static Bitmap downloadFile(String url, String path) {
        File file = new File(path);
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is ignored. If the folder can't be made, opening the stream
                // throws and null is returned.
                parent.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The file is decoded from disk after the streams close. A file that is not an image
            // still stays at path.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }
}
