/*
 * Connects to the local adb daemon over a TCP socket and runs shell commands through it, posting a
 * start event and an end event for each connection attempt on the default EventBus. connect
 * schedules the attempt on ThreadManager's scheduler and also schedules a 20-second watchdog; the
 * two share the timeoutTask, connection and connected fields. The attempt finds a port, loads or
 * creates a key pair, performs the adb handshake, and sets connected only after a shell stream
 * opens. executeShell does nothing until that flag is set, so callers connect first and check
 * isConnected after the end event.
 */
package com.rallevel.byd.adbtool.adb;

import com.rallevel.byd.adbtool.AppEx;
import com.rallevel.byd.adbtool.util2.Logger;
import com.rallevel.byd.adbtool.util2.StorageConfig;
import com.rallevel.byd.adbtool.util2.ThreadManager;
import com.tananaev.adblib.AdbConnection;
import com.tananaev.adblib.AdbCrypto;
import com.tananaev.adblib.AdbStream;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AdbManager {
    /**
     * Set true in one place only, inside connect's attempt after the test stream opens; the
     * watchdog reads it to decide whether to close the connection.
     */
    private boolean connected = false;
    /**
     * Future of the pending attempt, kept so the watchdog can cancel it with interruption.
     */
    private ScheduledFuture<?> timeoutTask;
    private AdbConnection connection;
    private static AdbCrypto keyPair;

    /**
     * The holder is initialized on the first getInstance call, so the single instance is created
     * lazily and, by Java's class-initialization rules, only once.
     */
    private static class AdbManagerHolder {
        private static final AdbManager INSTANCE = new AdbManager();
    }

    public static AdbManager getInstance() {
        return AdbManagerHolder.INSTANCE;
    }

    /**
     * delay picks when the attempt starts: 2000 ms when true, 50 ms otherwise. The watchdog counts
     * from this call, so with delay true the attempt has about 18 seconds left before it is
     * cancelled.
     */
    public void connect(boolean delay) {
        timeoutTask = ThreadManager.getInstance().schedule(() -> {
            try {
                EventBus.getDefault().post(new ConnectStartEvent());
                // -1 means no port was found; that branch only logs and then posts the end event.
                int port = AdbPortFinder.findPort();
                Logger.log(AdbManager.this, "connect..........." + port);
                if (port != -1) {
                    Socket socket = new Socket("127.0.0.1", port);
                    Base64Encoder base64 = new Base64Encoder();
                    File keyDir = AppEx.getInstance().getFilesDir();
                    File privateKeyFile = new File(keyDir, "private_key");
                    File publicKeyFile = new File(keyDir, "public_key");
                    try {
                        // A failed load is printed and skips the assignment, leaving keyPair as it
                        // was, which can be a pair from an earlier call.
                        keyPair = AdbCrypto.loadAdbKeyPair(base64, privateKeyFile, publicKeyFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (keyPair == null) {
                        // Move a key pair written by earlier versions into app-private storage
                        File sharedPrivateKeyFile = new File(StorageConfig.ROOT_PATH, "private_key");
                        File sharedPublicKeyFile = new File(StorageConfig.ROOT_PATH, "public_key");
                        if (sharedPrivateKeyFile.exists() && sharedPublicKeyFile.exists()) {
                            try {
                                keyPair = AdbCrypto.loadAdbKeyPair(base64, sharedPrivateKeyFile, sharedPublicKeyFile);
                                // The pair is saved into app storage before the shared private key
                                // is deleted, so a save that throws leaves the shared copy in
                                // place.
                                keyPair.saveAdbKeyPair(privateKeyFile, publicKeyFile);
                                sharedPrivateKeyFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A fresh pair is generated only when neither location yielded one.
                    if (keyPair == null) {
                        try {
                            keyPair = AdbCrypto.generateAdbKeyPair(base64);
                            keyPair.saveAdbKeyPair(privateKeyFile, publicKeyFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    connection = AdbConnection.create(socket, keyPair);
                    // The handshake waits up to 10 seconds; a failure throws into the outer catch
                    // and leaves connected false.
                    connection.connect(10, TimeUnit.SECONDS, false);
                    // Opening a shell stream checks that the link accepts commands; connected is
                    // set only if this call returns.
                    connection.open("shell:exec date");
                    connected = true;
                    Logger.log(AdbManager.this, "success...........");
                } else {
                    Logger.log(AdbManager.class, "无法执行命令");
                }
                // Reached both after success and on the no-port branch.
                EventBus.getDefault().post(new ConnectEndEvent());
            } catch (Exception e) {
                e.printStackTrace();
                // Without a connection object the timeout below posts no end event, so it is
                // posted here.
                if (connection == null) {
                    EventBus.getDefault().post(new ConnectEndEvent());
                }
            }
        }, delay ? 2000 : 50);
        // Give up after 20 seconds if the connection was not established
        ThreadManager.getInstance().schedule(() -> {
            if (timeoutTask != null) {
                // cancel(true) interrupts the attempt if it is still running; once the attempt has
                // finished it has no effect.
                timeoutTask.cancel(true);
                timeoutTask = null;
            }
            // With no connection object nothing is closed here; the attempt itself posts the end
            // event in that case. After a success, connected is true and the watchdog does
            // nothing.
            if (connection != null) {
                if (!connected) {
                    try {
                        connection.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new ConnectEndEvent());
                    Logger.log(AdbManager.this, "connect over");
                }
            }
        }, 20000);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Returns the command's output, or null when not connected or when opening the stream throws.
     */
    public String executeShell(String cmd) {
        if (isConnected()) {
            try {
                Logger.log(this, "shell:" + cmd);
                AdbStream stream = connection.open("shell:" + cmd);
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    // Each read yields one chunk, decoded as UTF-8 and followed by a newline, so
                    // output split over two chunks gains an extra line break between them.
                    while (!stream.isClosed()) {
                        stringBuilder.append(new String(stream.read(), "UTF-8"));
                        stringBuilder.append("\n");
                    }
                } catch (Exception ex) {
                    // reading stops when the stream fails; return what was read so far
                }
                return stringBuilder.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
