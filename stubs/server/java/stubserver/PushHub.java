/*
 * Stand-in for the app's push server (part of the StubServer stand-in), for local runs and tests.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push socket: each connection sends lines {@code md5(access_key) + ":" + {header:...,body:{}}}; a
 * valid signed ping from a known session makes it a subscriber, anything else closes it. Clock-ins
 * are written to every subscriber as one EntranceInfo JSON line.
 */
class PushHub {

    private final StubServer server;
    private final ServerSocket listener;
    private final Thread acceptThread;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private final Set<Socket> subscribers = ConcurrentHashMap.newKeySet();

    PushHub(StubServer server, InetAddress address, int port) throws IOException {
        this.server = server;
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(address, port));
        acceptThread = daemon(this::acceptLoop, "stub-push-accept");
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                connections.add(s);
                daemon(() -> read(s), "stub-push-conn");
            } catch (IOException e) {
                // closed by close(), or a failed accept: the loop condition decides
            }
        }
    }

    private void read(Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                if (!validPing(line)) {
                    break;
                }
                subscribers.add(s);
            }
        } catch (Exception e) {
            // a broken connection ends like a closed one
        }
        drop(s);
    }

    private boolean validPing(String line) {
        String prefix = server.accessKeyMd5() + ":";
        if (!line.startsWith(prefix)) {
            return false;
        }
        try {
            JsonObject msg = StubServer.parseLenient(line.substring(prefix.length()));
            JsonObject header = msg.getAsJsonObject("header");
            JsonObject body = msg.has("body") ? msg.getAsJsonObject("body") : new JsonObject();
            String session = StubServer.str(header, "session_id");
            return "hgeTVComponent.ping".equals(StubServer.str(header, "service_name"))
                    && server.signOk(header, body)
                    && server.findUserById(server.sessions.get(session)) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes the JSON and "\n" to every subscriber; ones that fail are dropped. */
    void broadcast(String json) {
        byte[] bytes = (json + "\n").getBytes(StandardCharsets.UTF_8);
        for (Socket s : subscribers) {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                drop(s);
            }
        }
    }

    private void drop(Socket s) {
        subscribers.remove(s);
        connections.remove(s);
        try {
            s.close();
        } catch (IOException e) {
            // already gone
        }
    }

    /** Closes the listener and every connection; returns once the accept thread has let the port go. */
    void close() {
        try {
            listener.close();
            acceptThread.join();
        } catch (IOException e) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (Socket s : connections) {
            drop(s);
        }
    }
}
