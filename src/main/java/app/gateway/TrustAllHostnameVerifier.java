package app.gateway;

import app.net.SharedState;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {
    public final int mode;

    public TrustAllHostnameVerifier(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        switch (mode) {
            case 0:
            case 1:
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            default: {
                kotlin.Lazy lazy = SharedState.lazyClient;
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        }
    }
}
