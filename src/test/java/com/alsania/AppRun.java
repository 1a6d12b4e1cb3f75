package com.alsania;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsania.standin.StandInServer;
import com.alsania.standin.Store;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives the app's main looper while its requests run, and reads a screen. */
public final class AppRun {
    private AppRun() {
    }

    static {
        wakeSmackWriters();
    }

    /**
     * Smack 3.2.1's packet writer checks done outside its queue's lock before queue.wait(): a shutdown's notifyAll in that
     * gap is lost, the writer never ends the stream, and disconnect() then waits for good closing the reader. A daemon thread
     * wakes every connection's writer queue each 100 ms (a spare wake-up is harmless: nextPacket loops). Smack loads this
     * class as it starts (src/test/resources/META-INF/smack-config.xml), so every connection of the process is seen.
     */
    private static void wakeSmackWriters() {
        // Weak keys let closed connections be collected. The synchronized wrapper is needed
        // because the creation listener runs on the connecting thread while the waker iterates on
        // its own thread.
        Set<XMPPConnection> connections = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
        // The fields read below are declared on XMPPConnection, so every connection is held as
        // one.
        Connection.addConnectionCreationListener(c -> connections.add((XMPPConnection) c));
        Field writer;
        Field queue;
        try {
            // The fields are looked up once. A missing field fails here, as the class loads,
            // rather than later on the waker thread.
            writer = XMPPConnection.class.getDeclaredField("packetWriter");
            writer.setAccessible(true);
            queue = writer.getType().getDeclaredField("queue");
            queue.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Thread waker = new Thread(() -> {
            try {
                while (true) {
                    // A lost wake-up now costs at most about 100 ms.
                    Thread.sleep(100);
                    // toArray on a synchronized set copies under its lock. The loop then walks a
                    // snapshot, and connections added meanwhile cause no
                    // ConcurrentModificationException.
                    for (XMPPConnection c : connections.toArray(new XMPPConnection[0])) {
                        Object w = writer.get(c);
                        // A connection whose writer field is null is skipped.
                        if (w != null) {
                            Object q = queue.get(w);
                            // notifyAll must hold the queue's own monitor, the one the writer
                            // waits on.
                            synchronized (q) {
                                q.notifyAll();
                            }
                        }
                    }
                }
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, "Smack writer waker");
        // Daemon, so this endless loop never keeps the test JVM from exiting.
        waker.setDaemon(true);
        waker.start();
    }

    /** Debouncer releases its click keys by a post on the main looper, which a test's end drops: start each test unlocked. */
    public static void releaseClickKeys() {
        try {
            // The static map itself is cleared in place, so the Debouncer keeps using the same
            // map.
            java.lang.reflect.Field keys = com.alsania.utils.Debouncer.class.getDeclaredField("instances");
            keys.setAccessible(true);
            ((java.util.Map<?, ?>) keys.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops EventBus's default instance: rooms of earlier tests, never destroyed, stay on it and would answer this test's events too. */
    public static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // The next EventBus.getDefault() builds a new bus with no subscribers.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds or ms pass; returns whether it held. */
    public static boolean until(BooleanSupplier done, long ms) {
        // The deadline is wall-clock time because the app's worker threads run in real time, not
        // on the looper's clock. A ms of 0 or less returns false without running the looper once.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Runs whatever the worker threads posted back. The check comes after it, so a result
            // posted just now counts.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // Gives the worker threads real time between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the app to start an activity, then creates and shows it. */
    public static Activity next(long ms) {
        // A one-slot array lets the lambda hand out the intent it pops. Each started intent is
        // taken only once.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, ms);
        if (started[0] == null) {
            return null;
        }
        try {
            // The intent must name its class explicitly. The activity is then created, started and
            // resumed with that intent.
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts a request to the stand-in as who, in a session of its own (as another device would); it must succeed. */
    public static void post(StandInServer server, Store.Account who, String path, String json) throws Exception {
        String token;
        // The server's threads use the store too, and every access in these tests holds its lock.
        synchronized (server.store) {
            token = server.store.login(who);
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/inf/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // Splices the session id before every closing brace, so json must be one flat object;
            // a nested object would get a sessionid too.
            os.write(json.replace("}", ",\"sessionid\":\"" + token + "\"}").getBytes("UTF-8"));
        }
        // Passes only when the reply carries status code 0. An HTTP error status throws here
        // instead.
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"statuscode\":0"));
    }

    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog can still be the latest one, so only a showing dialog is returned.
        return d != null && d.isShowing() ? d : null;
    }

    /** The visible texts of the activity's window and of a showing dialog, one a line. */
    public static String screen(Activity a) {
        StringBuilder out = new StringBuilder("[" + a.getClass().getSimpleName() + "]\n");
        texts(a.getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null) {
            out.append("[dialog]\n");
            texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Skips GONE and INVISIBLE views together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank lines. Texts come depth first, in the order of the view tree.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
