/*
 * Reports long presses on an AceWebView to the helper. It sets the view's longClicked flag, then
 * reads the hit-test result of the wrapped WebView and passes its extra data and type to
 * onHitTest.
 */
package app.web;

import android.view.View;
import android.webkit.WebView;

import app.raltatra.app.view.widget.web.AceWebView;

public final class AceLongClickListener implements View.OnLongClickListener {
    public final AceHelper aceHelper;
    public final AceWebView webView;

    public AceLongClickListener(AceHelper aceHelper, AceWebView aceWebView) {
        this.webView = aceWebView;
        this.aceHelper = aceHelper;
    }

    @Override
    public final boolean onLongClick(View view) {
        AceWebView aceWebView = this.webView;
        AceHelper helper = this.aceHelper;
        aceWebView.longClicked = true;
        WebView.HitTestResult hitTestResult = ((WebView) aceWebView.impl).getHitTestResult();
        int type = hitTestResult.getType();
        helper.onHitTest(hitTestResult.getExtra(), type);
        // Returning false leaves the long click unconsumed, so the view's default long-press
        // handling still runs.
        return false;
    }
}
