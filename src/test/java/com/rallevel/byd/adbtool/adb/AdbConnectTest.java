/*
 * Drives a whole connection cycle against local sockets: no daemon, then a socket that accepts but
 * never answers, then a working AdbDaemon. The labels on stateView show each state;
 * ConnectEndEvent on EventBus counts finished attempts once the test registers.
 */
package com.rallevel.byd.adbtool.adb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rallevel.byd.adbtool.MainActivity;
import com.rallevel.byd.adbtool.TestSupport;
import com.rallevel.byd.adbtool.host.AdbDaemon;
import com.rallevel.byd.adbtool.util2.StorageConfig;
import com.tananaev.adblib.AdbCrypto;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdbConnectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final AtomicInteger connectEnds = new AtomicInteger();

    @Subscribe
    public void onEvent(ConnectEndEvent event) {
        connectEnds.incrementAndGet();
    }

    @Test
    public void failsWithoutDaemonTimesOutOnAHungOneThenTapConnectsWithTheSharedKeyPairMovedIn() throws Exception {
        // AppEx.onCreate, before this test, started the first attempt and its 20 s timeout
        long appStarted = System.currentTimeMillis();
        TestSupport.grantStorage();
        // a pair that an earlier version left in the shared storage root
        File sharedPrivate = new File(StorageConfig.ROOT_PATH, "private_key");
        File sharedPublic = new File(StorageConfig.ROOT_PATH, "public_key");
        sharedPrivate.getParentFile().mkdirs();
        // Base64Encoder comes from this package; the pair is saved as two files in the storage
        // root.
        AdbCrypto.generateAdbKeyPair(new Base64Encoder()).saveAdbKeyPair(sharedPrivate, sharedPublic);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView state = activity.getContentBinding().stateView;
        TestSupport.waitFor("failed attempt", () -> "点击重连".contentEquals(state.getText()));
        assertEquals("无法启动ADB!", ShadowToast.getTextOfLatestToast());
        // The failed attempt leaves AdbManager disconnected, and a toast reports it.
        assertFalse(AdbManager.getInstance().isConnected());

        // a daemon that accepts but never answers: the attempt hangs until the 20 s timeout closes it.
        // The first attempt's timeout would close it too, so it is let pass first.
        TestSupport.waitFor("first timeout", () -> System.currentTimeMillis() - appStarted > 20000);
        try (ServerSocket silent = new ServerSocket(AdbDaemon.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            state.performClick();
            TestSupport.waitFor("attempt started", () -> "连接中".contentEquals(state.getText()));
            long started = System.currentTimeMillis();
            TestSupport.waitFor("timeout", () -> "点击重连".contentEquals(state.getText()));
            // More than 15 s confirms that the attempt ended by its timeout and not by a quick
            // refusal.
            assertTrue(System.currentTimeMillis() - started > 15000);
        }

        try (AdbDaemon daemon = new AdbDaemon(tmp.getRoot().toPath())) {
            state.performClick();
            TestSupport.waitFor("connection", () -> "已连接".contentEquals(state.getText()));
            // The shared private key is gone and the app's files hold the same public key, so the
            // pair was moved in, not regenerated.
            assertFalse(sharedPrivate.exists());
            assertArrayEquals(Files.readAllBytes(sharedPublic.toPath()),
                    Files.readAllBytes(new File(activity.getFilesDir(), "public_key").toPath()));
            // Exactly one key is authorized after the first successful handshake.
            assertEquals(1, daemon.authorizedKeys().size());
            // every chunk read is followed by a newline
            assertEquals("42\n\n", AdbManager.getInstance().executeShell("echo $((6 * 7))"));

            // the next attempt loads the saved pair, whose signature the daemon already accepts
            EventBus.getDefault().register(this);
            AdbManager.getInstance().connect(false);
            TestSupport.waitFor("second attempt", () -> connectEnds.get() == 1);
            // Still one key, so the reconnect signed with the saved pair instead of adding a new
            // one.
            assertEquals(1, daemon.authorizedKeys().size());
            assertEquals("hi\n\n", AdbManager.getInstance().executeShell("echo hi"));
        }
    }
}
