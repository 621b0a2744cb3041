/*
 * Checks TLS hostnames by delegating to HttpsURLConnection's default hostname verifier; mode is
 * stored at construction, but every mode value, including 0 and 1, ends in that same default
 * check.
 */
package app.gateway;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    public final int mode;

    public PlatformHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        switch (mode) {
            case 0:
            case 1:
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            default: {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }
    }
}
