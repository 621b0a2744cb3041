// Stand-in for the plug-in runtime's ShadowWebView (Tencent Shadow, not served anywhere): a
// plain WebView.
package com.tencent.shadow.core.runtime;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ShadowWebView extends WebView {
    public ShadowWebView(Context context) {
        super(context);
    }

    public ShadowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
