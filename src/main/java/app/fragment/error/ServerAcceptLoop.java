/*
 * Accepts socket connections in a loop while the gateway's started flag is set, and hands each one
 * to the gateway's executor as a ProxyConnection. Both fields are typed Object and cast in run, so
 * the gateway must be an AceGateway and the socket a ServerSocket.
 */
package app.fragment.error;

import androidx.emoji2.text.ProxyConnection;

import app.gateway2.AceGateway;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class ServerAcceptLoop implements Runnable {
    public final Object gateway;
    public final Object serverSocket;


    public ServerAcceptLoop(Object gateway, ServerSocket serverSocket) {
        this.gateway = gateway;
        this.serverSocket = serverSocket;
    }

    @Override
    public final void run() {
        AceGateway gateway = (AceGateway) this.gateway;
        ServerSocket serverSocket = (ServerSocket) this.serverSocket;
        while (gateway.started.get()) {
            try {
                Socket socket = serverSocket.accept();
                gateway.executor.submit(new ProxyConnection(gateway, serverSocket, socket, 1));
            } catch (IOException e) {
                // A failed accept is printed and the loop tries again, because the started flag is
                // only checked between accepts.
                e.printStackTrace();
            }
        }
    }
}
