/*
 * Exposes to page JavaScript one method that copies a given text to the system clipboard and
 * confirms with a short toast.
 */
package web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.raltatra.R;
import app.raltatra.ui.WebFragment;

/**
 * The page's "ace" object: copyText puts a text of the page on the clipboard.
 */
public final class AceJavascriptInterface {
    public final WebFragment fragment;

    public AceJavascriptInterface(WebFragment fragment) {
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void copyText(String text) {
        Context context = fragment.requireContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        // JavaScript bridge calls arrive off the main thread, so the toast is posted to the UI
        // thread; requireContext and requireActivity throw if the fragment is detached.
        fragment.requireActivity().runOnUiThread(() -> Toast.makeText(context, R.string.copy_text, Toast.LENGTH_SHORT).show());
    }
}
