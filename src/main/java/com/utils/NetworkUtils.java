package com.utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtils {

    /**
     * True when a TCP connection to host:port opens within timeout milliseconds.
     */
    public static boolean isNetworkConnected(String host, int port, int timeout) {
        try (Socket socket = new Socket()) {
            // A timeout of 0 waits without limit. A negative one throws IllegalArgumentException,
            // which is not caught.
            socket.connect(new InetSocketAddress(host, port), timeout);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
