/*
 * Holds one item of rich content from an input method: its content URI, its description and an
 * optional link URI. These sit behind one interface with two backings. On API 25 and up, the data
 * lives in a platform InputContentInfo, which can also grant read access to the URI. Below that,
 * the data is kept in plain fields, and the permission and platform calls do nothing. Callers
 * reach either backing only through the info field.
 */
package app.input.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContent {

    public final InputContentSource info;

    public InputContent ( Uri contentUri, ClipDescription description, Uri linkUri ) {
        // Picks the backing from the running API level, so the same call works on every version.
        this.info = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 ? new ApiInputContent ( contentUri, description, linkUri ) : new LegacyInputContent ( contentUri, description, linkUri );
    }

    /**
     * Used when a platform InputContentInfo already exists, as in ContentInputConnection; no
     * version check is made here.
     */
    public InputContent ( ApiInputContent apiInputContent ) {
        this.info = apiInputContent;
    }

    public interface InputContentSource {
        Object getPlatformInfo ();

        Uri getContentUri ();

        void requestPermission ();

        Uri getLinkUri ();

        ClipDescription getDescription ();
    }

    public static final class LegacyInputContent implements InputContent.InputContentSource {
        public final ClipDescription description;
        public final Uri contentUri;
        public final Uri linkUri;

        public LegacyInputContent ( Uri imgUri, ClipDescription desc, Uri lnkUri ) {
            contentUri = imgUri;
            description = desc;
            linkUri = lnkUri;
        }

        /**
         * There is no platform object below API 25, so this returns null; ClickDispatcher asks for
         * it only on API 25 and up.
         */
        @Override
        public final Object getPlatformInfo () {
            return null;
        }

        @Override
        public final Uri getContentUri () {
            return contentUri;
        }

        /**
         * Without a platform object there is nothing to grant, so this is empty.
         */
        @Override
        public final void requestPermission () {
        }

        @Override
        public final Uri getLinkUri () {
            return linkUri;
        }

        @Override
        public final ClipDescription getDescription () {
            return description;
        }
    }

    public static final class ApiInputContent implements InputContent.InputContentSource {
        public final InputContentInfo platformInfo;

        /**
         * Takes Object so callers need not name the platform type. Any non-null value other than
         * an InputContentInfo fails the cast with a ClassCastException.
         */
        public ApiInputContent ( Object inputContentInfo ) {
            this.platformInfo = ( InputContentInfo ) inputContentInfo;
        }

        public ApiInputContent ( Uri contentUri, ClipDescription description, Uri linkUri ) {
            this.platformInfo = new InputContentInfo ( contentUri, description, linkUri );
        }

        @Override
        public final Object getPlatformInfo () {
            return this.platformInfo;
        }

        @Override
        public final Uri getContentUri () {
            return this.platformInfo.getContentUri ();
        }

        @Override
        public final void requestPermission () {
            // Grants this app temporary read access to the content URI; ClickDispatcher calls it
            // before building its clip.
            this.platformInfo.requestPermission ();
        }

        @Override
        public final Uri getLinkUri () {
            return this.platformInfo.getLinkUri ();
        }

        @Override
        public final ClipDescription getDescription () {
            return this.platformInfo.getDescription ();
        }
    }
}
