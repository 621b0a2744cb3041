package app.gateway2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

/**
 * The system's addresses for a host in random order, so direct requests spread over them.
 */
public final class ShuffledDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The system result is copied, so the shuffle works on a list this method owns.
        List<InetAddress> addresses = new ArrayList<>(Dns.SYSTEM.lookup(hostname));
        // An empty result stays empty. An unknown host throws before this point.
        Collections.shuffle(addresses);
        return addresses;
    }
}
