package com.example.yu.lianyu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.yu.lianyu.Activity.PhoneRegisterA;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AirServer;

/**
 * Runs each test against the server replacement on a free local port, with the shipped data; the
 * "server" setting points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected AirServer server;
    protected Application app;
    private HttpServer textServer;
    private final CountDownLatch held = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = new AirServer(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8));
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putString("server", "http://127.0.0.1:" + server.start(0)).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        held.countDown();
        if (textServer != null) {
            textServer.stop(0);
        }
    }

    /** Points the app at a local server that answers every request with this text; if held, only after release(). */
    protected void serveText(final String text, boolean hold) throws Exception {
        if (!hold) {
            held.countDown();
        }
        textServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        textServer.createContext("/", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        textServer.start();
        app.getSharedPreferences("settings", 0).edit().putString("server", "http://127.0.0.1:" + textServer.getAddress().getPort()).commit();
    }

    protected void release() {
        held.countDown();
    }

    /** POSTs the form to the server the app is pointed at; returns the reply. */
    protected String post(String path, String form) throws Exception {
        String base = app.getSharedPreferences("settings", 0).getString("server", "");
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Lets replies under way arrive, then runs the main looper. */
    protected static void settle() throws Exception {
        Thread.sleep(500);
        waitFor(() -> true);
    }

    /** Runs the main looper until the condition holds, for 20 seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Types the account and password into a new sign-in screen and taps its button. */
    protected static PhoneRegisterA signIn(String account, String password) {
        PhoneRegisterA activity = Robolectric.buildActivity(PhoneRegisterA.class).setup().get();
        ((EditText) activity.findViewById(R.id.edittext_username)).setText(account);
        ((EditText) activity.findViewById(R.id.edittext_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    /** The title of the last dialog shown, or null. */
    protected static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog ? ((SweetAlertDialog) dialog).getTitleText() : null;
    }

    /** The class name of the next activity the given one started, or null. */
    protected static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
