package app.web.model;

import okhttp3.Response;

/**
 * A fetched response and whether it came directly (true) or through the proxy (false).
 */
public final class FetchResult {
    /**
     * Response is not closed here. Whoever takes the result must close it.
     */
    public final boolean direct;
    public final Response response;

    public FetchResult(boolean direct, Response response) {
        this.direct = direct;
        this.response = response;
    }
}
