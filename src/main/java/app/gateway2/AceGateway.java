package app.gateway2;

import app.fragment.error.ServerAcceptLoop;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The local HTTP proxy the page's proxied requests go through: a server socket on 127.0.0.1 whose
 * accept loop hands each connection to the executor.
 */
public final class AceGateway {
    private static final AceGateway INSTANCE = new AceGateway();

    public final AtomicBoolean started = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * 0 until the first start; after that it is the port the OS picked, which clients connect to.
     */
    public volatile int serverPort;
    public volatile GatewayCallback callback;
    private ServerSocket serverSocket;

    public static AceGateway getInstance() {
        return INSTANCE;
    }

    /** Starts the server once, on a free port; the callback gives the connect timeout. */
    public synchronized void start(GatewayCallback callback) throws IOException {
        // Set before the started check, so a later call swaps the callback of a running server.
        this.callback = callback;
        if (started.get()) {
            return;
        }
        // Port 0 lets the OS choose a free port, and binding to loopback keeps the proxy off other
        // hosts. The backlog is 50.
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        serverPort = serverSocket.getLocalPort();
        started.set(true);
        new Thread(new ServerAcceptLoop(this, serverSocket), "AceGateway").start();
    }

    public synchronized void stop() throws IOException {
        // Closing the socket makes the accept loop's blocked accept throw. A later start then
        // opens a new socket on a new port.
        started.set(false);
        if (serverSocket != null) {
            serverSocket.close();
        }
    }
}
