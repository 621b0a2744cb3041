package startup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs the action a startup dialog's config names for a button or a tap, with its ext value:
 * 2 opens the ext URL (the download URL) outside the app, 4 shares the ext text. 1 (close) is
 * done by the dialog that owns the button; null, 0 and other codes do nothing here.
 */
public final class ActionDispatcher {
    public static void dispatch(AppCompatActivity activity, Integer code, String ext) {
        // Both a code and an ext are needed; without ext, even code 2 or 4 does nothing.
        if (code == null || ext == null) {
            return;
        }
        try {
            switch (code) {
                case 2:
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ext)));
                    return;
                case 4:
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, ext);
                    // A null chooser title leaves the system's own title.
                    activity.startActivity(Intent.createChooser(share, null));
                    return;
                default:
                    return;
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
