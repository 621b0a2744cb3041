/*
 * Forwards WebView chrome events to an AceHelper. Custom fullscreen views, file chooser requests
 * and page-load completion go to the helper, JavaScript alerts become native dialogs, and console
 * messages are swallowed. Progress updates hide the shared loading dialog once progress reaches
 * 80. At 100 the helper is notified once per distinct URL, which is tracked in currentUrl.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import app.raltatra.R;
import app.raltatra.app.lib.AppLib;
import app.raltatra.ui.DialogClickListener;
import app.raltatra.ui.ExitDialogClickListener;

import com.kongzue.dialogx.interfaces.BaseDialog;

import utils.LoadingDialogHolder;

import com.kongzue.dialogx.dialogs.WaitDialog;

import java.util.Objects;

public final class AceChromeClient extends WebChromeClient {
    public static final int DEFAULT_VALUE = 0;
    public final AceHelper helper;
    /**
     * URL last reported to onPageLoaded. It starts empty, so the first page that reaches 100 with
     * a different URL (including null) triggers the callback.
     */
    public String currentUrl;

    public AceChromeClient(AceHelper helper) {
        this.helper = helper;
        this.currentUrl = "";
    }

    @Override
    public final void onHideCustomView() {
        this.helper.hideCustomView();
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // This runs on every update from 80 upward, so the dialog view is set to GONE repeatedly;
        // later calls leave it GONE.
        if (progress >= 80) {
            // hide the loading dialog once most of the page is loaded
            BaseDialog loadingDialog = (WaitDialog) LoadingDialogHolder.loadingDialog.getValue();
            if (loadingDialog.getDialogView() != null) {
                loadingDialog.getDialogView().setVisibility(View.GONE);
            }
        }
        // Progress can report 100 more than once for the same page, and comparing with currentUrl
        // makes onPageLoaded fire only when the URL changes. Example: two reports of 100 for the
        // same URL give one call, and a later 100 on a new URL gives another.
        if (progress == 100 && !Objects.equals(this.currentUrl, webView != null ? webView.getUrl() : null)) {
            this.currentUrl = webView != null ? webView.getUrl() : null;
            this.helper.onPageLoaded();
        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Returning true at the end tells WebView the app shows the alert itself. Both button
        // listeners receive the same JsResult.
        AppLib.sendEvent("chrome_alert", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.helper.getActivity());
        builder.setMessage(message);
        DialogClickListener dialogClickListener = new DialogClickListener(1, result);
        builder.setPositiveButton(R.string.done, dialogClickListener);
        ExitDialogClickListener listener = new ExitDialogClickListener(1, result);
        builder.setNegativeButton(R.string.cancel, listener);
        builder.create().show();
        return true;
    }

    @Override
    public final Bitmap getDefaultVideoPoster() {
        // A blank 10x10 bitmap replaces the default poster; a newly created ARGB_8888 bitmap has
        // all pixels transparent.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is posted to the main looper, so it is handled on the UI thread after this
        // callback returns, whichever thread WebView called from.
        new Handler(Looper.getMainLooper()).post(new androidx.activity.IndexedRunnable(5, permissionRequest));
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks every console message as handled, so WebView does not log it
        // itself.
        return true;
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        this.helper.showCustomView(view, customViewCallback);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false when either argument is null leaves no chooser open. Returning true
        // hands valueCallback to the helper, which then has to deliver the chosen files or a
        // cancellation.
        if (fileChooserParams == null || valueCallback == null) {
            return false;
        }
        AppLib.sendEvent("chrome_choose", "");
        this.helper.openFileChooser(valueCallback, fileChooserParams);
        return true;
    }
}
