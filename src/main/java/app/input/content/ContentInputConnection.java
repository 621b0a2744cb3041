/*
 * Wraps an input connection so that content committed by an input method is first offered to a
 * CommitContentListener. It reaches the wrapped connection only when the listener does not handle
 * it.
 */
package app.input.content;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {

    public final CommitContentListener listener;

    public ContentInputConnection ( InputConnection inputConnection, CommitContentListener dispatcher ) {
        // Passing false makes the wrapper immutable, so the wrapped connection cannot be swapped
        // later.
        super ( inputConnection, false );
        listener = dispatcher;
    }

    @Override
    public final boolean commitContent ( InputContentInfo inputContentInfo, int flags, Bundle bundle ) {
        // The listener receives null when the info is null or the platform is below API 25.
        InputContent inputContent = inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? null : new InputContent ( new InputContent.ApiInputContent ( inputContentInfo ) );
        if ( listener.commitInputContent ( inputContent, flags, bundle ) ) {
            return true;
        }
        return super.commitContent ( inputContentInfo, flags, bundle );
    }
}
