package a0;

import android.os.Bundle;

import app.raltatra.app.App;
import app.raltatra.app.view.widget.web.AceWebView;
import app.raltatra.ui.WebFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Runnable that dispatches on kind: 4 loads a page's URL with its request headers (from the
 * fragment's key_url and key_header arguments) into its web view, on the main thread. The main
 * handler takes it even while the view is not yet attached, where a view's own post could be lost.
 */
public final class LoadPageTask implements Runnable {
    // Selects which of the jobs below runs
    public final int kind;
    /**
     * For kind 4, the WebFragment whose URL and arguments are read.
     */
    public final Object target;
    /**
     * For kind 4, the AceWebView the page is loaded into.
     */
    public final Object argument;

    public LoadPageTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                WebFragment fragment = (WebFragment) this.target;
                AceWebView webView = (AceWebView) this.argument;
                // The URL comes from getCurrentUrl; only the headers come from the arguments.
                String url = fragment.getCurrentUrl();
                Map<String, String> headers = new HashMap<>();
                Bundle args = fragment.getArguments();
                // No arguments or no key_header bundle leaves the map empty, so the page loads
                // with no extra headers.
                Bundle header = args != null ? args.getBundle("key_header") : null;
                if (header != null) {
                    for (String key : header.keySet()) {
                        headers.put(key, header.getString(key));
                    }
                }
                // url and headers are captured now; the load runs later on the main thread.
                App.mainHandler.post(() -> webView.loadUrl(url, headers));
                return;
            default:
                return;
        }
    }
}
