package app.raltatra.app.view.widget.web;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import app.web.ScrollAwareWebView;

import java.util.Map;

/**
 * The page view: the web view itself (impl) and, over it, the container a page's full-screen
 * video goes into.
 */
public final class AceWebView extends FrameLayout {
    public final ScrollAwareWebView impl;
    public final FrameLayout fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueCallback<Uri[]> fileChooseCallback;
    public boolean longClicked;

    public AceWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        impl = new ScrollAwareWebView(context);
        // The web view is added first and the container second, so the container draws on top when
        // shown.
        addView(impl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fullscreenContainer = new FrameLayout(context);
        // Kept GONE until a page enters full screen, so touches reach the web view.
        fullscreenContainer.setVisibility(GONE);
        addView(fullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Remembers where the page was touched, in page pixels, for a long press there.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset on every new touch, so a long-press flag never carries over to the next
            // gesture.
            longClicked = false;
            // Dividing by density gives page pixels. At density 2.0, a touch at x = 300 px becomes
            // 150.
            n.PageState.touchX = event.getX() / getResources().getDisplayMetrics().density;
            n.PageState.touchY = event.getY() / getResources().getDisplayMetrics().density;
        }
        // Returning super's answer leaves touch handling unchanged. This only records the
        // position.
        return super.onInterceptTouchEvent(event);
    }

    public void setFileChooseCallback(ValueCallback<Uri[]> callback) {
        this.fileChooseCallback = callback;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        impl.loadUrl(url, headers);
    }
}
