package com.rallevel.byd.adbtool.adb;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Finds the port on which the unit's own adbd listens on 127.0.0.1: the first port that accepts a
 * connection among 5555 (adbd's usual TCP port) and the odd ports after it up to 5585; -1 when none
 * does.
 */
public class AdbPortFinder {

    public static int findPort() {
        for (int port = 5555; port <= 5585; port += 2) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 300);
                return port;
            } catch (IOException e) {
                // nothing answers on this port
            }
        }
        return -1;
    }
}
