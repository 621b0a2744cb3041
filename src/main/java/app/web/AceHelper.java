/*
 * Lists what the web clients need from their host: the current URL and activity, the CORS setting,
 * loading and external opening of URLs, error and page-load notices, custom view and file chooser
 * handling, hit-test results and back/forward state. AceChromeClient, AceWebClient and
 * AceLongClickListener each call into it.
 */
package app.web;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public interface AceHelper {
    String getCurrentUrl();

    FragmentActivity getActivity();

    androidx.activity.IndexedRunnable getPermissionHandler();

    void hideCustomView();

    boolean isCorsEnabled();

    void loadRequest(String url, Map<String, String> headers);

    void onHitTest(String extra, int type);

    void onLoadError();

    void onPageLoaded();

    void openExternalUrl(Uri uri);

    void openFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void updateNavigationState(boolean canGoBack, boolean canGoForward);
}
