/*
 * Exercises the AceOkHttp singleton against a local MockWebServer. The blocking get returns a body
 * or null, and the callback get parses a BaseResult for the callback's type argument or reports a
 * failure. Four responses are queued and the four requests take them in order, so each request's
 * path is only a label.
 */
package app.raltatra.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.raltatra.app.lib.bean.BaseResult;
import app.raltatra.app.lib.bean.NavigationItem;
import app.raltatra.app.lib.http.AceOkHttp;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;

public class AceOkHttpTest {

    @Test
    public void getsBodiesAndParsesResultsForTheCallbacksType() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Queue order matters: a plain body, a 404, a valid result for NavigationItem, then
            // malformed JSON.
            server.enqueue(new MockResponse().setBody("hello"));
            server.enqueue(new MockResponse().setResponseCode(404));
            server.enqueue(new MockResponse().setBody("{\"status\":1,\"result\":{\"name\":\"A\",\"url\":\"https://a.test/\",\"isProxy\":1}}"));
            server.enqueue(new MockResponse().setBody("{broken"));

            AceOkHttp http = AceOkHttp.getInstance();
            assertEquals("hello", http.get(server.url("/a").toString(), Map.of("X-Test", "1")));
            // takeRequest returns the first recorded request, the one to /a, which proves that the
            // header map is sent.
            assertEquals("1", server.takeRequest().getHeader("X-Test"));
            // A non-success status gives null rather than a body, and a null header map is
            // accepted.
            assertNull(http.get(server.url("/b").toString(), null));

            // The future takes whichever callback fires, so a failure arrives as a Throwable and
            // makes the cast below throw instead of leaving the test hanging.
            CompletableFuture<Object> parsed = new CompletableFuture<>();
            http.get(server.url("/c").toString(), null, new AceOkHttp.RequestCallBackWithType<NavigationItem>() {
                @Override
                public void onFailure(Throwable throwable) {
                    parsed.complete(throwable);
                }

                @Override
                public void onResponse(BaseResult<NavigationItem> result) {
                    parsed.complete(result);
                }
            });
            // The 5-second bound turns a callback that never fires into a timeout.
            BaseResult<NavigationItem> result = (BaseResult<NavigationItem>) parsed.get(5, TimeUnit.SECONDS);
            assertEquals(1, result.getStatus());
            assertEquals("https://a.test/", result.getResult().getUrl());

            CompletableFuture<Object> broken = new CompletableFuture<>();
            http.get(server.url("/d").toString(), null, new AceOkHttp.RequestCallBackWithType<NavigationItem>() {
                @Override
                public void onFailure(Throwable throwable) {
                    broken.complete(throwable);
                }

                @Override
                public void onResponse(BaseResult<NavigationItem> result) {
                    broken.complete(result);
                }
            });
            // Unparseable JSON must go to onFailure; a BaseResult here would fail the cast to
            // Throwable.
            assertNotNull((Throwable) broken.get(5, TimeUnit.SECONDS));
        }
    }
}
