package androidx.emoji2.text;

import app.gateway2.AceGateway;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Runnable that dispatches on kind: 1 serves one connection of the local proxy. A CONNECT request
 * gets a tunnel to its host; any other request (absolute URL) is sent on to its host with the path
 * alone. The host is reached through the proxy IPs the gateway's callback hands, when it hands any.
 * The bytes then flow both ways until either side closes.
 */
public final class ProxyConnection implements Runnable {
    // Selects which of the jobs below runs
    public final int kind;
    public final Object gateway;
    public final Object serverSocket;
    public final Object socket;

    public ProxyConnection(Object gateway, ServerSocket serverSocket, Socket socket, int kind) {
        this.gateway = gateway;
        this.serverSocket = serverSocket;
        this.socket = socket;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                serve((AceGateway) this.gateway, (Socket) this.socket);
                return;
            default:
                return;
        }
    }

    private static void serve(AceGateway gateway, Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String requestLine = readLine(in);
            // A request line is METHOD TARGET VERSION. With fewer than three parts the connection
            // closes with no reply.
            String[] parts = requestLine.split(" ");
            if (parts.length < 3) {
                return;
            }
            StringBuilder headers = new StringBuilder();
            // Headers end at the first empty line. Any body stays in the stream and is piped on
            // unchanged.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                // Matched case-insensitively. Proxy- headers, such as Proxy-Authorization, are for
                // this hop and are not passed on.
                if (!line.regionMatches(true, 0, "Proxy-", 0, 6)) {
                    headers.append(line).append("\r\n");
                }
            }
            // 3000 ms when no callback is set.
            int timeout = gateway.callback != null ? gateway.callback.getTimeout() : 3000;
            OutputStream out = c.getOutputStream();
            Socket upstream;
            String head = null;
            if ("CONNECT".equalsIgnoreCase(parts[0])) {
                // lastIndexOf splits at the last colon, e.g. example.com:443 gives host
                // example.com and port 443.
                int colon = parts[1].lastIndexOf(':');
                upstream = connect(gateway, parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)), timeout);
            } else {
                URI uri = URI.create(parts[1]);
                int port = uri.getPort() != -1 ? uri.getPort() : 80;
                upstream = connect(gateway, uri.getHost(), port, timeout);
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                if (uri.getRawQuery() != null) {
                    path += "?" + uri.getRawQuery();
                }
                // Keeps the method and version, puts the path in place of the absolute URL, and
                // adds the filtered headers.
                head = parts[0] + " " + path + " " + parts[2] + "\r\n" + headers + "\r\n";
            }
            try (Socket u = upstream) {
                if (head != null) {
                    // ISO-8859-1 gives back the same bytes the header lines were read as, one byte
                    // per char.
                    u.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    // A tunnel sends nothing upstream first; the client is told to start only once
                    // the host socket is open.
                    out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                // Client-to-host copying runs on the gateway's pool while this thread copies
                // host-to-client. Both sockets close when this copy ends.
                gateway.executor.submit(() -> pipe(in, u));
                pipe(u.getInputStream(), c);
            }
        } catch (Exception ignored) {
            // a broken connection ends this proxy connection only
        }
    }

    /**
     * Connects on the request's port to the first of the callback's IPs that answers within the
     * timeout, or to the request's host when the callback hands no IPs.
     */
    private static Socket connect(AceGateway gateway, String host, int port, int timeout) throws IOException {
        List<String> ips = gateway.callback != null ? gateway.callback.getIps() : null;
        IOException failure = null;
        // With no callback, or a null or empty list, the request's own host is the only address
        // tried.
        for (String ip : ips == null || ips.isEmpty() ? Collections.singletonList(host) : ips) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ip, port), timeout);
                return socket;
            } catch (IOException e) {
                // Each failed socket is closed before the next IP is tried; only the last failure
                // is thrown.
                socket.close();
                failure = e;
            }
        }
        throw failure;
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            OutputStream out = to.getOutputStream();
            // Flushed per chunk so data reaches the other side without waiting for the buffer to
            // fill.
            for (int n = from.read(buffer); n != -1; n = from.read(buffer)) {
                out.write(buffer, 0, n);
                out.flush();
            }
            // A half-close: the other side sees end of stream while the reverse copy can still
            // finish.
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // A line ends at LF or at end of stream; CR bytes are dropped wherever they appear.
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
