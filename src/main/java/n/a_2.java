package n;

import app.gateway2.AceGateway;

/**
 * Globals the page views share: i the page's initial scale, f the orientation the browser screen
 * asked for (restored when full screen ends), g and h the last touch point on a page (where copy
 * text looks), o() whether the proxy is off for pages, that is, the local proxy is not running.
 */
public final class a_2 {
    public static float i = 1f;
    public static int f = -1;
    public static Number g = 0f;
    public static Number h = 0f;

    private a_2() {
    }

    public static boolean o() {
        return !AceGateway.getInstance().started.get();
    }
}
