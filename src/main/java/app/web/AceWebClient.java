/*
 * Handles navigation and resource loading for the web view on behalf of an AceHelper. Each page
 * start clears the shared sniff lists and may show the loading dialog. Every subresource request
 * is matched against the extensions of SniffType and recorded once per URL, then optionally passed
 * through the proxy handler. Navigations are routed: non-http schemes and http(s) URLs matching
 * external patterns leave through intents, cross-host main-frame loads go to openExternalUrl when
 * showCors is on, and the rest are reloaded by the helper. When a page finishes, the configured
 * scripts are injected and the loading dialog is hidden.
 */
package app.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.WebClientHost;

import app.raltatra.R;
import app.raltatra.app.App;
import app.raltatra.app.data.config.AceConfig;
import app.raltatra.app.lib.AppLib;
import app.raltatra.app.lib.PluginProxyConfig;

import com.kongzue.dialogx.interfaces.BaseDialog;
import com.tencent.shadow.core.runtime.ShadowActivity;
import com.tencent.shadow.core.runtime.UriConverter;

import utils.LoadingDialogHolder;

import com.kongzue.dialogx.dialogs.WaitDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import proxy.ProxyRequestHandler;

import app.sniff.SniffDispatchers;
import app.sniff.SniffSource;
import app.sniff.SniffType;

import androidx.collection.ArraySet;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;


public final class AceWebClient extends WebViewClient {
    public final AceHelper aceHelper;
    public final WebClientHost activityHost;
    /**
     * Built once from the helper's CORS setting at construction, so later changes to isCorsEnabled
     * are not picked up.
     */
    public final ProxyRequestHandler requestFilter;
    public final String TAG;

    public AceWebClient(WebClientHost activityHost, AceHelper aceHelper) {
        this.activityHost = activityHost;
        this.aceHelper = aceHelper;
        this.TAG = "AceWebClient";
        this.requestFilter = new ProxyRequestHandler(0, aceHelper.isCorsEnabled());
    }

    // Loads the request through the plugin proxy.
    private static WebResourceResponse interceptWithProxy(AceWebClient client, WebResourceRequest webResourceRequest) {
        // Exceptions thrown here propagate to shouldInterceptRequest, which logs them and falls
        // back to default loading.
        return client.requestFilter.intercept(client, webResourceRequest);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        if (webView == null) {
            return;
        }
        // Back/forward availability is refreshed after every history update, including reloads; a
        // null view skips it.
        this.aceHelper.updateNavigationState(webView.canGoBack(), webView.canGoForward());
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        AppLib.sendEvent("web_client_finish", url);
        StringBuilder sb = new StringBuilder();
        // The ArraySet drops duplicate script strings, so a script that appears both as the main
        // inject script and in the list is injected once. Iteration follows the set's order, which
        // need not match insertion order.
        ArraySet<String> scripts = new ArraySet<>();
        scripts.add(AppLib.getInjectJs());
        scripts.addAll(AppLib.getInjectJsList());
        // The index numbers the variables aceInject0, aceInject1 and so on, so each script element
        // gets its own name within the combined snippet.
        int index = 0;
        for (String script : scripts) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            // remote scripts are referenced by src, inline ones are embedded as a quoted string literal
            if (script.startsWith("http")) {
                sb.append(StringsKt.trimIndent("\n                var aceInject" + index + " = document.createElement(\"script\");\n                aceInject" + index + ".type=\"text/javascript\";\n                aceInject" + index + ".src=\"" + script + "\";\n                document.body.appendChild(aceInject" + index + ");\n                "));
            } else {
                // JSONObject.quote escapes quotes, backslashes and control characters and adds the
                // surrounding quotes, so arbitrary script text becomes a valid JavaScript string
                // literal.
                sb.append(StringsKt.trimIndent("\n                var aceInject" + index + " = document.createElement(\"script\");\n                aceInject" + index + ".type=\"text/javascript\";\n                aceInject" + index + ".innerHTML=" + JSONObject.quote(script) + ";\n                document.body.appendChild(aceInject" + index + ");\n                "));
            }
            index = nextIndex;
        }
        if (webView != null) {
            // All scripts run in one evaluateJavascript call, and its result is ignored. With a
            // null view nothing is injected, but the event is still sent and the dialog still
            // hidden.
            webView.evaluateJavascript(sb.toString(), null);
        }
        AppLib.sendEvent("web_client_inject", "");
        BaseDialog loadingDialog = (WaitDialog) LoadingDialogHolder.loadingDialog.getValue();
        if (loadingDialog.getDialogView() != null) {
            loadingDialog.getDialogView().setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Resets sniffing for the new page: the source list is replaced and observers of loader
        // receive an empty list.
        SniffDispatchers.sources = new ArrayList<>();
        SniffDispatchers.loader.setValue(new ArrayList<>());
        // The loading dialog is shown only when the config's task-success flag is set;
        // onPageFinished and onProgressChanged hide it again.
        if (AceConfig.INSTANCE.getTaskSuccess().get()) {
            ((WaitDialog) LoadingDialogHolder.loadingDialog.getValue()).show();
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The older error callback is acted on only below API 23. Newer versions report through
        // the WebResourceRequest overload below, so an error is not handled twice.
        if (Build.VERSION.SDK_INT < 23) {
            // The match is case-sensitive. A certificate-authority error reloads the page instead
            // of reporting a load error.
            if (StringsKt.contains(description, "ERR_CERT_AUTHORITY_INVALID", false)) {
                if (webView != null) {
                    webView.reload();
                }
            } else {
                AppLib.sendEvent("web_client_error", errorCode + ":" + description);
                this.aceHelper.onLoadError();
            }
        }
    }

    @Override
    @SuppressLint({"WebViewClientOnReceivedSslError"})
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // With a handler present, the default implementation runs, and it cancels the load.
        if (sslErrorHandler != null) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    @Override
    public final void onScaleChanged(WebView webView, float oldScale, float newScale) {
        // Only the new zoom factor is kept, overwriting the value left by any earlier page.
        n.PageState.scale = newScale;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // Main-frame requests are never sniffed; only requests for subresources are examined.
        if (webResourceRequest != null && !webResourceRequest.isForMainFrame()) {
            Log.d("SniffManager", "addSource: " + webResourceRequest.getUrl());
            Uri url = webResourceRequest.getUrl();
            String extension = url.getLastPathSegment();
            if (extension != null) {
                // Takes the text after the last dot as the extension; with no dot, the
                // whole segment is compared.
                int dotIndex = extension.lastIndexOf(".");
                if (dotIndex != -1) {
                    // Example: for the segment clip.v2.m3u8, lastIndexOf finds the final dot, so
                    // the extension becomes m3u8.
                    extension = extension.substring(dotIndex + 1, extension.length());
                }
            }
            SniffType sniffType = null;
            // The first SniffType in declaration order whose extension set contains the value
            // wins.
            for (SniffType type : SniffType.values()) {
                if (type.getExtensions().contains(extension)) {
                    sniffType = type;
                    break;
                }
            }
            if (sniffType != null) {
                Log.d("SniffManager", "addSource: " + sniffType);
                String name = webResourceRequest.getUrl().getLastPathSegment();
                if (name == null) {
                    // The current time in milliseconds serves as the display name when the URL has
                    // no last path segment.
                    name = String.valueOf(System.currentTimeMillis());
                }
                // Requests arrive on several WebView threads, so the list is changed and copied
                // under one lock.
                synchronized (SniffDispatchers.class) {
                    ArrayList<SniffSource> sources = SniffDispatchers.sources;
                    Uri resourceUrl = webResourceRequest.getUrl();
                    Map<String, String> requestHeaders = webResourceRequest.getRequestHeaders();
                    // Each URL is collected once per page; media is often requested in ranges.
                    if (sources.stream().noneMatch(source -> source.url.equals(resourceUrl))) {
                        sources.add(new SniffSource(resourceUrl, name, requestHeaders, sniffType));
                    }
                    // Observers get a fresh copy, so later additions to sources do not change
                    // lists already delivered. The copy is published even when the URL was a
                    // duplicate.
                    SniffDispatchers.loader.setValue(CollectionsKt.toList(SniffDispatchers.sources));
                }
            }
        }
        // Only proxy type 1 routes requests through the handler; any other type uses WebView's own
        // loading. Sniffing above happens either way.
        if (PluginProxyConfig.getInstance().getType() != 1) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        try {
            return interceptWithProxy(this, webResourceRequest);
        } catch (Exception e) {
            // Any proxy failure is logged and the request falls back to default loading instead of
            // failing.
            Log.e(this.TAG, "shouldInterceptRequest: ", e);
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // The outer catch rethrows anything thrown in this method unchanged, without wrapping it.
        try {
            WebClientHost host = this.activityHost;
            boolean handled = false;
            if (webView != null && webResourceRequest != null) {
                String url = webResourceRequest.getUrl().toString();
                Log.d((String) host.tag, "shouldOverrideUrlLoading: ".concat(url));
                // assets: and blob: URLs skip the external check and fall through to the
                // main-frame and loading steps below.
                if (!url.startsWith("assets:") && !url.startsWith("blob:")) {
                    Uri uri = UriConverter.parse(url);
                    String scheme = uri.getScheme();
                    // http(s) links stay in the web view unless they match an external pattern
                    boolean openInWebView = false;
                    // The scheme test ignores case. Each external pattern is matched as a
                    // case-sensitive substring of the whole URL.
                    if (scheme != null && (StringsKt.equals(scheme, "http", true) || StringsKt.equals(scheme, "https", true))) {
                        String uriString = uri.toString();
                        openInWebView = true;
                        for (Object pattern : AppLib.getExternalUri()) {
                            if (StringsKt.contains(uriString, (String) pattern, false)) {
                                openInWebView = false;
                                break;
                            }
                        }
                    }
                    // This is reached for any URL whose scheme is not http or https (mailto:,
                    // tel:, intent:, or no scheme at all) and for http(s) URLs matched above.
                    if (!openInWebView) {
                        try {
                            String externalScheme = uri.getScheme();
                            Object activity = host.activity;
                            // This equals test is case-sensitive, unlike the check above. Matched
                            // http(s) URLs are started from App.instance with NEW_TASK, so they
                            // open in a task of their own.
                            if ("http".equals(externalScheme) || "https".equals(externalScheme)) {
                                try {
                                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    App.instance.startActivity(intent);
                                } catch (Exception e) {
                                    // Only a missing handler shows the toast. Any failure is
                                    // printed, and the link still counts as handled.
                                    if (e instanceof ActivityNotFoundException) {
                                        Toast.makeText(App.instance, R.string.app_not_installed, Toast.LENGTH_LONG).show();
                                    }
                                    e.printStackTrace();
                                }
                            } else {
                                Intent intent;
                                // intent: URLs are parsed into the Intent they describe; every
                                // other scheme gets a plain VIEW intent for the URI.
                                if ("intent".equals(externalScheme)) {
                                    intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                                    // only let web pages reach browsable targets
                                    intent.addCategory("android.intent.category.BROWSABLE");
                                    // Clearing the component and selector means the intent is
                                    // resolved only by its action, data and categories, never by
                                    // an explicit target named in the URL.
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                } else {
                                    intent = new Intent("android.intent.action.VIEW", uri);
                                }
                                try {
                                    ((ShadowActivity) activity).startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(App.instance, R.string.app_not_installed, Toast.LENGTH_LONG).show();
                                }
                            }
                            // Being handled makes the method return true, so WebView never loads
                            // the URL itself, even when no app could open it.
                            handled = true;
                        } catch (ActivityNotFoundException e) {
                            handled = false;
                        } catch (URISyntaxException e) {
                            // A malformed intent link is ignored.
                            handled = true;
                        }
                    }
                }
            }
            if (handled) {
                return true;
            }
            if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                // Pending cookie changes are written to persistent storage before each main-frame
                // navigation continues.
                CookieManager.getInstance().flush();
            }
            if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
                if (AppLib.showCors()) {
                    // main-frame navigation to another host is handed off
                    String currentHost = UriConverter.parse(this.aceHelper.getCurrentUrl()).getHost();
                    boolean sameHost;
                    if (currentHost != null && currentHost.length() != 0) {
                        Uri requestUrl = webResourceRequest.getUrl();
                        sameHost = Objects.equals(currentHost, requestUrl != null ? requestUrl.getHost() : null);
                    } else {
                        sameHost = true;
                    }
                    if (!sameHost) {
                        this.aceHelper.openExternalUrl(webResourceRequest.getUrl());
                        return true;
                    }
                }
            }
            // On API 24 and above, redirects return false, so WebView follows them itself instead
            // of the helper loading them again.
            if (Build.VERSION.SDK_INT > 23 && webResourceRequest != null && webResourceRequest.isRedirect()) {
                return false;
            }
            String requestUrl = null;
            if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
                requestUrl = webResourceRequest.getUrl().toString();
            }
            Map<String, String> headers = null;
            if (webResourceRequest != null) {
                headers = webResourceRequest.getRequestHeaders();
            }
            // Every other navigation is cancelled by returning true and loaded again through the
            // helper with the request's own headers, or an empty map when there are none.
            this.aceHelper.loadRequest(requestUrl, headers == null ? MapsKt.emptyMap() : headers);
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        CharSequence description = webResourceError.getDescription();
        // Subresource errors are ignored; a main frame reloads on a certificate-authority error,
        // other main-frame failures are reported.
        if (webResourceRequest.isForMainFrame() && StringsKt.contains(description, "ERR_CERT_AUTHORITY_INVALID", false)) {
            webView.reload();
        } else if (webResourceRequest.isForMainFrame()) {
            // The event text joins the error code and the description with a colon, for example
            // -2:net::ERR_NAME_NOT_RESOLVED.
            AppLib.sendEvent("web_client_error", webResourceError.getErrorCode() + ":" + webResourceError.getDescription());
            this.aceHelper.onLoadError();
        }
    }

    // Rethrows checked exceptions (such as from Intent.parseUri) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler treat a checked throwable as unchecked. The
        // method never returns normally, and the caller's throw only satisfies flow analysis.
        throw (T) thrown;
    }
}
