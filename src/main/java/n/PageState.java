package n;

import app.gateway2.AceGateway;

/**
 * Globals the page views share: scale the page's current scale, requestedOrientation the
 * orientation the browser screen asked for (restored when full screen ends), touchX and touchY the
 * last touch point on a page (where copy text looks), isProxyOff() whether the proxy is off for
 * pages, that is, the local proxy is not running.
 */
public final class PageState {
    public static float scale = 1f;
    /**
     * -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which means no orientation has been asked
     * for yet.
     */
    public static int requestedOrientation = -1;
    public static Number touchX = 0f;
    public static Number touchY = 0f;

    private PageState() {
    }

    public static boolean isProxyOff() {
        // Read from the gateway's started flag on each call, so it follows the proxy stopping and
        // starting.
        return !AceGateway.getInstance().started.get();
    }
}
