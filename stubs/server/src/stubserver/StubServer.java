// Stand-in for the app's servers (not the real backend): one small HTTP + HTTPS server on
// 127.0.0.1:80/443 that answers every host the app calls (stubs/hosts points them here), routing by
// Host header and path through the route table (Routes). Tests call start() once per JVM; main() runs it alone.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.response.Response;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;

    private StubServer() {}

    /**
     * Loads the seed and starts HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (ports from
     * -Dstub.http.port / -Dstub.https.port; key store from -Dstub.tls.keystore, default
     * target/stub-tls.p12, password changeit). Returns at once; a second call does nothing.
     * The server's threads are daemons, so they never keep a test JVM alive.
     */
    public static synchronized void start() {
        if (http != null || hooks().isRegistered(HOOKS)) return; // running (maybe from another Robolectric sandbox's class loader)
        Store.load();
        int httpPort = Integer.getInteger("stub.http.port", 80);
        int httpsPort = Integer.getInteger("stub.https.port", 443);
        String keystore = System.getProperty("stub.tls.keystore", "target/stub-tls.p12");
        Throwable[] failure = new Throwable[1];
        // The HTTP servers' dispatcher threads take their daemon flag from the thread that starts them.
        Thread starter = new Thread(() -> {
            try {
                pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                });
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
                http.createContext("/", ex -> handle(ex, "http"));
                http.setExecutor(pool);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
                SSLContext tls = sslContext(keystore);
                // Sets up the JDK's TLS tables now, with the JDK's providers: Robolectric later puts
                // Conscrypt first, whose EC parameters the JDK's TLS code cannot initialise from.
                tls.createSSLEngine();
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", ex -> handle(ex, "https"));
                https.setExecutor(pool);
                http.start();
                https.start();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] == null) {
            try {
                hooks().registerMBean(new Hooks(), HOOKS);
            } catch (JMException e) {
                failure[0] = e;
            }
        }
        if (failure[0] != null) {
            stopHere();
            String hint = failure[0] instanceof BindException
                    ? " (ports " + httpPort + "/" + httpsPort + " taken - is another stub server running?)" : "";
            throw new IllegalStateException("stub server failed to start" + hint, failure[0]);
        }
    }

    /** Stops the servers (the next start() starts afresh from the seed). */
    public static synchronized void stop() {
        if (hooks().isRegistered(HOOKS)) call("stop");
        stopHere();
    }

    /** Back to the seed: stored data and files reloaded, sessions (app and trade) and SMS codes dropped. */
    public static void reset() {
        call("reset");
    }

    /** The last SMS code sent to this phone (the console's "[SMS] to <phone>: <code>"), or null. */
    public static String lastSmsCode(String phone) {
        return (String) call("lastSmsCode", phone);
    }

    // ---- the hooks, reachable JVM-wide: each Robolectric sandbox loads these classes again, so a test
    // in another sandbox reaches the running server's state through JMX, never through its own statics.

    static final ObjectName HOOKS;

    static {
        try {
            HOOKS = new ObjectName("stubserver:type=StubServer");
        } catch (MalformedObjectNameException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static MBeanServer hooks() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    private static Object call(String op, String... args) {
        if (!hooks().isRegistered(HOOKS)) throw new IllegalStateException("stub server not started");
        String[] sig = new String[args.length];
        java.util.Arrays.fill(sig, String.class.getName());
        try {
            return hooks().invoke(HOOKS, op, args, sig);
        } catch (JMException e) {
            throw new IllegalStateException("stub server hook " + op, e);
        }
    }

    private static synchronized void stopHere() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
        try {
            if (hooks().isRegistered(HOOKS)) hooks().unregisterMBean(HOOKS);
        } catch (JMException ignored) {
            // already gone
        }
    }

    /** The running server's operations: lastSmsCode(phone), reset(), stop(). */
    static final class Hooks implements DynamicMBean {
        @Override
        public Object invoke(String op, Object[] params, String[] signature) throws ReflectionException {
            switch (op) {
                case "lastSmsCode":
                    return Accounts.lastSmsCode((String) params[0]);
                case "reset":
                    synchronized (Store.LOCK) {
                        Store.load();
                        Accounts.reset();
                        Trade.reset();
                        Quotes.reset();
                    }
                    return null;
                case "stop":
                    stopHere();
                    return null;
                default:
                    throw new ReflectionException(new NoSuchMethodException(op));
            }
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            // The MBeanInfo lists no operations, although invoke accepts lastSmsCode, reset and
            // stop by name.
            return new MBeanInfo(Hooks.class.getName(), "stand-in server hooks", null, null, null, null);
        }

        @Override
        public Object getAttribute(String name) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(name);
        }

        @Override
        public void setAttribute(Attribute a) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(a.getName());
        }

        /**
         * Attributes are not supported: the requested names are ignored and the list is always
         * empty, just as setAttributes ignores what it is given.
         */
        @Override
        public AttributeList getAttributes(String[] names) { return new AttributeList(); }

        @Override
        public AttributeList setAttributes(AttributeList list) { return new AttributeList(); }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stopHere));
        System.out.println("[stub] stand-in server: http://127.0.0.1:" + http.getAddress().getPort()
                + " and https://127.0.0.1:" + https.getAddress().getPort() + ", seed " + Store.seedPath());
        System.out.println("[stub] the app's hosts must resolve here: run the app's JVM with -Djdk.net.hosts.file=stubs/hosts");
        Thread.currentThread().join(); // serve until the process is stopped
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex, String scheme) throws IOException {
        String method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        String path = ex.getRequestURI().getPath();
        String line = method + " " + scheme + "://" + host + path;
        try {
            byte[] body = readAll(ex.getRequestBody());
            List<String> wild = new ArrayList<>();
            Routes.Route route = Routes.find(method, host, path, wild);
            if (route == null) {
                send(ex, Call.reply(404, "text/plain; charset=UTF-8", ("no route for " + method + " " + host + path).getBytes(StandardCharsets.UTF_8)));
                log(line, "HTTP 404 (no route)");
                return;
            }
            Call c = new Call(method, scheme, host, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            c.wild.addAll(wild);
            Object result;
            synchronized (Store.LOCK) {
                c.viewer = Accounts.viewer(c.form);
                if (route.request != null) c.request = Call.toRequest(c.form, route.request);
                if (route.login && c.viewer == null) {
                    result = Call.fail(ResponseCodeDef.NOT_LOGIN, MsgConstants.MSG_PLEASE_LOGIN);
                } else {
                    result = route.handler.handle(c);
                }
            }
            if (result instanceof Call.Reply) {
                Call.Reply r = (Call.Reply) result;
                send(ex, r);
                log(line, "HTTP " + r.status);
            } else {
                byte[] json = JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
                send(ex, Call.reply(200, "application/json; charset=UTF-8", json));
                Response r = (Response) result;
                log(line, r.getCode() + (r.getCode() == 0 ? "" : " " + r.getMsg()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, Call.reply(500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8)));
            } catch (IOException ignored) {
                // the client went away
            }
            log(line, "HTTP 500 " + t);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Call.Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
    }

    private static void log(String line, String outcome) {
        System.out.println("[stub] " + line + " -> " + outcome);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
