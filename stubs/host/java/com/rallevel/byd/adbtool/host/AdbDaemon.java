/*
 * Stand-in for the head unit's own ADB daemon (a device, so not rebuilt): listens on 127.0.0.1:5555 and
 * speaks the ADB wire protocol (CNXN, AUTH, OPEN of "shell:<command>", OKAY, WRTE, CLSE) to the app's
 * adblib client. It accepts the client's RSA public key as a user allowing this computer would, keeps
 * it in <home>/state/adb_keys and afterwards checks the client's signed token against the kept keys.
 * Each shell command runs with /bin/sh, where settings, pm and cmd are small stand-ins (home/bin) that
 * keep their state under home/state. Tests and the README's start command start it in-process.
 */
package com.rallevel.byd.adbtool.host;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdbDaemon implements Closeable {
    public static final int PORT = 5555;
    private static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f,
            CLSE = 0x45534c43, WRTE = 0x45545257;
    private static final int MAX_DATA = 4096;

    private final Path home;
    private final ServerSocket server;
    private final AtomicInteger nextId = new AtomicInteger(1);

    public AdbDaemon(Path home) throws IOException {
        this.home = home;
        Files.createDirectories(home.resolve("bin"));
        Files.createDirectories(home.resolve("state"));
        for (String command : new String[]{"settings", "pm", "cmd"}) {
            Path script = home.resolve("bin").resolve(command);
            try (InputStream in = AdbDaemon.class.getResourceAsStream("/adbd/bin/" + command)) {
                Files.write(script, in.readAllBytes());
            }
            script.toFile().setExecutable(true);
        }
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "adbd-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Folder of the stand-in: bin/ holds the shell's commands, state/ what they changed. */
    public Path home() {
        return home;
    }

    /** Public keys the user allowed, one "base64 comment" line each. */
    public List<String> authorizedKeys() throws IOException {
        Path keys = home.resolve("state/adb_keys");
        return Files.exists(keys) ? Files.readAllLines(keys) : new ArrayList<>();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread session = new Thread(() -> serve(socket), "adbd-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] token = new byte[20];
            SecureRandom random = new SecureRandom();
            byte[] header = new byte[24];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int command = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt(), length = h.getInt();
                byte[] data = new byte[length];
                in.readFully(data);
                if (command == CNXN) {
                    random.nextBytes(token);
                    send(out, AUTH, 1, 0, token);
                } else if (command == AUTH && arg0 == 2) {
                    if (signedByKnownKey(data, token)) {
                        sendConnect(out);
                    } else {
                        random.nextBytes(token);
                        send(out, AUTH, 1, 0, token);
                    }
                } else if (command == AUTH && arg0 == 3) {
                    String key = new String(data, StandardCharsets.UTF_8).replace("\0", "").trim();
                    Files.write(home.resolve("state/adb_keys"), (key + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    sendConnect(out);
                } else if (command == OPEN) {
                    int localId = nextId.getAndIncrement();
                    String service = new String(data, StandardCharsets.UTF_8).replace("\0", "");
                    Thread shell = new Thread(() -> runShell(out, localId, arg0, service), "adbd-shell");
                    shell.setDaemon(true);
                    shell.start();
                } else if (command == WRTE) {
                    send(out, OKAY, arg1, arg0, new byte[0]);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void sendConnect(OutputStream out) throws IOException {
        send(out, CNXN, 0x01000000, MAX_DATA, "device::ro.product.name=headunit;\0".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * adblib's open() only waits for the OKAY after it has sent the OPEN, and takes a CLSE that comes
     * before it looked at the OKAY as a refusal; a device answers more slowly than this stand-in, so
     * the OKAY and the CLSE wait a little.
     */
    private void runShell(OutputStream out, int localId, int remoteId, String service) {
        try {
            Thread.sleep(50);
            send(out, OKAY, localId, remoteId, new byte[0]);
            if (service.startsWith("shell:")) {
                ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", service.substring(6)).redirectErrorStream(true);
                builder.environment().put("PATH", home.resolve("bin") + ":" + System.getenv("PATH"));
                builder.environment().put("ADBD_STATE", home.resolve("state").toString());
                Process process = builder.start();
                process.getOutputStream().close();
                InputStream output = process.getInputStream();
                byte[] buffer = new byte[MAX_DATA];
                int n;
                while ((n = output.read(buffer)) != -1) {
                    send(out, WRTE, localId, remoteId, Arrays.copyOf(buffer, n));
                }
                process.waitFor();
            }
            Thread.sleep(100);
            send(out, CLSE, localId, remoteId, new byte[0]);
        } catch (IOException | InterruptedException e) {
            // the connection is gone
        }
    }

    /**
     * The client signs SIGNATURE_PADDING + token with its private key (raw RSA); the signature raised
     * to a kept key's exponent gives back a block ending in the token.
     */
    private boolean signedByKnownKey(byte[] signature, byte[] token) throws IOException {
        for (String line : authorizedKeys()) {
            ByteBuffer key = ByteBuffer.wrap(Base64.getDecoder().decode(line.split(" ")[0])).order(ByteOrder.LITTLE_ENDIAN);
            int words = key.getInt();
            key.getInt();
            byte[] modulus = new byte[words * 4];
            key.get(modulus);
            key.position(key.position() + words * 4);
            BigInteger exponent = BigInteger.valueOf(key.getInt());
            byte[] n = new byte[modulus.length];
            for (int i = 0; i < n.length; i++) {
                n[i] = modulus[n.length - 1 - i];
            }
            byte[] block = new BigInteger(1, signature).modPow(exponent, new BigInteger(1, n)).toByteArray();
            if (block.length >= token.length
                    && Arrays.equals(Arrays.copyOfRange(block, block.length - token.length, block.length), token)) {
                return true;
            }
        }
        return false;
    }

    private static synchronized void send(OutputStream out, int command, int arg0, int arg1, byte[] data) throws IOException {
        int check = 0;
        for (byte b : data) {
            check += b & 0xff;
        }
        ByteBuffer message = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        message.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(check).putInt(~command).put(data);
        out.write(message.array());
        out.flush();
    }
}
