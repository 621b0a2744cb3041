/*
 * Web view that forwards every scroll change to an optional callback, passing the new horizontal
 * and vertical offsets.
 */
package app.web;

import android.content.Context;

import com.tencent.shadow.core.runtime.ShadowWebView;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ScrollAwareWebView extends ShadowWebView {
    /**
     * Null until set; while null, scroll changes are reported to no one. Setting a new callback
     * replaces the previous one.
     */
    public Function2<? super Integer, ? super Integer, Unit> scrollCallback;

    public ScrollAwareWebView(Context context) {
        super(context);
    }

    @Override
    public final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // The superclass handles the scroll first; the callback receives only the new left and
        // top, not the old offsets.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        Function2<? super Integer, ? super Integer, Unit> callback = this.scrollCallback;
        if (callback != null) {
            callback.invoke(Integer.valueOf(left), Integer.valueOf(top));
        }
    }

    public final void setScrollChangeCallback(Function2<? super Integer, ? super Integer, Unit> callback) {
        this.scrollCallback = callback;
    }
}
