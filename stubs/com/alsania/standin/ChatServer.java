package com.alsania.standin;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in server's side of the private chat's XMPP server, which is real: Debian's prosody run with
 * build/prosody.cfg.lua (loopback, HOST/PORT), started here if it isn't running; the accounts the app
 * logs in with (uid, password) are made with prosodyctl.
 */
public final class ChatServer {
    public static final String HOST = "localhost";
    public static final int PORT = 15222;
    private static final String CFG = "build/prosody.cfg.lua";
    private static Process started;

    private ChatServer() {
    }

    public static boolean running() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts prosody unless it is running; it stops with this JVM. Returns whether it runs. */
    public static synchronized boolean start() {
        if (running()) return true;
        try {
            new File("target/prosody").mkdirs();
            Process p = new ProcessBuilder("prosody", "--config", CFG, "-F").redirectErrorStream(true)
                    .redirectOutput(new File("target/prosody.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            started = p;
            for (int i = 0; i < 100 && p.isAlive() && !running(); i++) Thread.sleep(100);
        } catch (IOException | InterruptedException e) {
            return false;
        }
        return running();
    }

    /** Stops the prosody this JVM started (the chat server goes down); returns whether it is down. */
    public static synchronized boolean stop() {
        if (started == null) return !running();
        started.destroy();
        try {
            started.waitFor();
        } catch (InterruptedException e) {
            return false;
        }
        started = null;
        return !running();
    }

    /** Makes the chat account of uid (or sets its password) while the chat server runs. */
    public static void register(int uid, String pass) {
        if (pass == null || pass.isEmpty() || !running()) return;
        try {
            new ProcessBuilder("prosodyctl", "--config", CFG, "register", String.valueOf(uid), HOST, pass)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
