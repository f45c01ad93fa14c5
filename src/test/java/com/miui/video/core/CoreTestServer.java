package com.miui.video.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.video.common.CommonTestEnv;
import com.miui.video.common.net.NetConfig;
import com.miui.video.core.net.CoreApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * A loopback server standing in for the app's server in the core tests: each "METHOD path" answers
 * with the JSON set for it (404 otherwise), filled from the request as the stand-in server fills its
 * data ({{name}}), and every request is recorded. point() makes the app
 * talk to it the way the "server_url" setting does.
 */
public final class CoreTestServer implements AutoCloseable {

    public static final class Hit {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Hit(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    public final List<Hit> hits = new CopyOnWriteArrayList<>();

    public CoreTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Answers "GET feed/x" (method, then the path without the leading slash) with json. */
    public CoreTestServer reply(String methodAndPath, String json) {
        replies.put(methodAndPath, json);
        return this;
    }

    /** From now on "METHOD path" answers 404. */
    public CoreTestServer refuse(String methodAndPath) {
        replies.remove(methodAndPath);
        return this;
    }

    public int count(String methodAndPath) {
        int n = 0;
        for (Hit hit : hits) {
            if ((hit.method + " " + hit.path).equals(methodAndPath)) n++;
        }
        return n;
    }

    public Hit last(String methodAndPath) {
        Hit found = null;
        for (Hit hit : hits) {
            if ((hit.method + " " + hit.path).equals(methodAndPath)) found = hit;
        }
        return found;
    }

    /**
     * Points the app's server setting and the core API at this server. The API is built as
     * CoreApi.get() builds it, with the one thing a device adds on its own: Retrofit there hands
     * the results to the main thread (on the JVM it would call back on OkHttp's threads).
     */
    public void point(Context app) throws Exception {
        // A connected Wi-Fi network named as a device names it (the app reads the type name).
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        CommonTestEnv.useServer(app, url());
        Handler main = new Handler(Looper.getMainLooper());
        CoreApi.Api built = NetConfig.getRetrofitBuilder().callbackExecutor(main::post).build().create(CoreApi.Api.class);
        Field api = CoreApi.class.getDeclaredField("sApi");
        api.setAccessible(true);
        api.set(null, built);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        try (InputStream is = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) in.write(buf, 0, n);
        }
        hits.add(new Hit(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                in.toString("UTF-8")));
        String json = replies.get(exchange.getRequestMethod() + " " + path);
        if (json != null) json = StandInServer.fill(json, url(), exchange.getRequestURI().getRawQuery(), in.toString("UTF-8"));
        byte[] body = (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public interface Done {
        boolean done();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void settle(Done done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(getMainLooper()).idle();
            if (done.done()) break;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of all TextViews in the activity's window, shown or not. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Stops the server; the core API built for it is dropped, so later users build their own. */
    @Override
    public void close() {
        server.stop(0);
        try {
            Field api = CoreApi.class.getDeclaredField("sApi");
            api.setAccessible(true);
            api.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
