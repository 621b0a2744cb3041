package app.input.content;

import android.os.Bundle;

/** Takes the content an input method commits (ContentInputConnection); true when it is handled. */
public interface CommitContentListener {
    /**
     * Returning false leaves the content for the caller's own handling.
     */
    boolean commitInputContent(InputContent inputContent, int flags, Bundle opts);
}
