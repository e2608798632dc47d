/*
 * Robolectric tests that drive the add-monitor screens and the Wi-Fi setup screen against the
 * server from AppTestCase and a Monitor on a free local port, whose address goes into the "device"
 * setting. Wi-Fi state is set through the shadow WifiManager and ConnectivityManager: connectTo
 * sets the joined network, scan builds scan results, and hotspot waits for the screen to configure
 * an open network and returns its name. open builds each activity and records its controller so
 * closeAll can destroy it, while waitFor pumps the main looper as background threads and HTTP
 * replies arrive.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yu.lianyu.Activity.ChooseWIFIActivity;
import com.example.yu.lianyu.Activity.PhoneRegisterA;
import com.example.yu.lianyu.Activity.SetWifiPasswdActivity;
import com.example.yu.lianyu.Activity.Tongdian;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Monitor;

/** Adding a monitor (Tongdian, ChooseWIFIActivity, SetWifiPasswdActivity) and the older Wi-Fi screen. */
public class AddMonitorTest extends AppTestCase {
    /**
     * The identifier the tests expect from the monitor; it should end up as WIFIINFO's macid and
     * as an entry in the login status list.
     */
    private static final String ID = "0a1b2c3d4e5f6071";
    private Monitor monitor;
    /**
     * Each controller opened in a test, so every screen is torn down afterwards.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startMonitor() {
        // start(0) lets the system pick a free port and returns it, and that port becomes the
        // "device" setting the screens connect to.
        monitor = new Monitor(new byte[] {0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f, 0x60, 0x71});
        app.getSharedPreferences("settings", 0).edit().putString("device", "127.0.0.1:" + monitor.start(0)).commit();
    }

    /** Ends the screens so their watcher threads post nothing that shows later. */
    @After
    public void closeAll() {
        // Walks each screen down the lifecycle in the platform's order, so their onDestroy runs
        // before the monitor is stopped.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        monitor.stop();
    }

    @Test
    public void chooseWifiShowsNetworkPicksFromScanAndHandsOver() throws Exception {
        Tongdian tongdian = open(Tongdian.class, null);
        // Under Robolectric the tap only records the start intent; the next screen is built from
        // that intent below.
        tongdian.findViewById(R.id.linearlayout_tongdian_nextstep).performClick();
        Intent intent = shadowOf(tongdian).getNextStartedActivity();
        assertEquals(ChooseWIFIActivity.class.getName(), intent.getComponent().getClassName());

        // Wi-Fi state is set before the screen is built, because the current SSID is checked right
        // after setup.
        connectTo("Home");
        wifi().setScanResults(scan("Home", "Office"));
        ChooseWIFIActivity activity = open(ChooseWIFIActivity.class, intent);
        TextView ssid = (TextView) activity.findViewById(R.id.text_hint_wifinow);
        assertEquals("Home", ssid.getText().toString());

        activity.findViewById(R.id.linearlayout_choosewifi).performClick();
        // The network picker is a PopupWindow, found through the application shadow.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView().findViewById(R.id.list_pop);
        // populateItems lays out the adapter's rows so they exist as children to count and click.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        shadowOf(list).clickFirstItemContainingText("Office");
        assertEquals("Office", ssid.getText().toString());

        ((EditText) activity.findViewById(R.id.edittext_wifipasswd)).setText(" secret12 ");
        // The typed password had spaces around it, and the stored wifipasswd is expected without
        // them, so the screen must trim before saving.
        activity.findViewById(R.id.linearlayout_nextstep).performClick();
        SharedPreferences info = app.getSharedPreferences("WIFIINFO", 0);
        assertEquals("Office", info.getString("ssid", null));
        assertEquals("secret12", info.getString("wifipasswd", null));
        assertEquals(SetWifiPasswdActivity.class.getName(), started(activity));
        // Finishing after the hand-over keeps back navigation from returning to this screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chooseWifiWithoutWifiRefusesNextStep() {
        // An empty scan and no connection info leave no SSID, so next step has to refuse with an
        // error dialog, start nothing and store nothing.
        wifi().setScanResults(new ArrayList<ScanResult>());
        ChooseWIFIActivity activity = open(ChooseWIFIActivity.class, null);
        activity.findViewById(R.id.linearlayout_nextstep).performClick();
        assertEquals("请输入正确的WIFI名称", dialogTitle());
        assertNull(started(activity));
        assertNull(app.getSharedPreferences("WIFIINFO", 0).getString("ssid", null));
    }

    @Test
    public void setPasswdSendsToMonitorAndMainScreenRegistersIt() throws Exception {
        // A signed-in main account is needed, because the main screen registers the monitor for
        // that phone.
        signedIn();
        SharedPreferences login = app.getSharedPreferences("login", 0);
        // Puts into WIFIINFO what ChooseWIFIActivity would have stored: the network and its
        // password.
        app.getSharedPreferences("WIFIINFO", 0).edit().putString("ssid", "Home").putString("wifipasswd", "secret12").commit();

        SetWifiPasswdActivity activity = open(SetWifiPasswdActivity.class, null);
        // Joining the open hotspot the screen configured is what lets the send go ahead; see the
        // off-hotspot case below.
        connectTo(hotspot());
        ((EditText) activity.findViewById(R.id.edittext_wifipasswd)).setText("secret34");
        activity.findViewById(R.id.linearlayout_setpasswd_nextstep).performClick();
        waitFor(() -> "配置成功".equals(dialogTitle()));
        assertEquals("Home", monitor.ssid());
        assertEquals("the password typed here wins", "secret34", monitor.password());
        // The identifier is saved as macid and as the newest Status_ entry, whose index is
        // Status_size minus one; with one entry, that is Status_0.
        assertEquals(ID, app.getSharedPreferences("WIFIINFO", 0).getString("macid", null));
        assertEquals(ID, login.getString("Status_" + (login.getInt("Status_size", 0) - 1), null));

        // Confirming the success dialog is what starts the main screen.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), intent.getComponent().getClassName());
        final ViewActivity main = open(ViewActivity.class, intent);
        // The main screen registers the stored macid with the server for the signed-in phone, then
        // marks it done by storing the text "null" as macid.
        waitFor(() -> "13800000001".equals(server.owner(ID)));
        waitFor(() -> "null".equals(app.getSharedPreferences("WIFIINFO", 0).getString("macid", null)));
        // Opening the device list must then show the name expected from the shipped data.
        main.findViewById(R.id.viewfragment_imagebutton).performClick();
        waitFor(() -> hasText(main.getWindow().getDecorView(), "书房"));
    }

    @Test
    public void mainScreenRetriesRegistrationUntilTheServerTakesIt() throws Exception {
        Intent toMain = signedIn();
        // A pending macid, as if a monitor had just been configured, without going through the
        // setup screens.
        app.getSharedPreferences("WIFIINFO", 0).edit().putString("macid", ID).commit();
        // A server that drops every request; noted once the registration has come to it.
        final ServerSocket down = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final AtomicBoolean asked = new AtomicBoolean();
        // Accepts each connection, reads only its request line and closes without replying, so
        // every request fails; asked becomes true on the first registration request and stays
        // true.
        Thread drop = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = down.accept()) {
                        String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                        asked.compareAndSet(false, line != null && line.contains("/register_gate_device"));
                    }
                }
            } catch (IOException closed) {
            }
        });
        // Daemon so that a thread blocked in accept cannot keep the JVM alive; closing the socket
        // in finally ends the loop through the IOException.
        drop.setDaemon(true);
        drop.start();
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        String up = settings.getString("server", null);
        // This redirect works because Myapplication reads the server setting on every request.
        settings.edit().putString("server", "http://127.0.0.1:" + down.getLocalPort()).commit();
        try {
            open(ViewActivity.class, toMain);
            waitFor(asked::get);
            // The real server is restored only after the failed attempt was seen, so the success
            // that follows must come from a retry.
            settings.edit().putString("server", up).commit();
            // Checked at once: the failed attempt registered nothing.
            assertNull(server.owner(ID));
            waitFor(() -> "13800000001".equals(server.owner(ID)));
        } finally {
            down.close();
        }
    }

    @Test
    public void setPasswdRefusesEmptyPasswordAndSendsNothingOffTheHotspotOrWithoutMonitor() throws Exception {
        // An empty stored password with nothing typed must make the screen ask for a password.
        app.getSharedPreferences("WIFIINFO", 0).edit().putString("ssid", "Home").putString("wifipasswd", "").commit();
        SetWifiPasswdActivity empty = open(SetWifiPasswdActivity.class, null);
        connectTo(hotspot());
        empty.findViewById(R.id.linearlayout_setpasswd_nextstep).performClick();
        assertEquals("请输入密码", dialogTitle());

        app.getSharedPreferences("WIFIINFO", 0).edit().putString("wifipasswd", "secret12").commit();
        // Joined to the home network rather than the hotspot, the send must fail with the
        // not-connected dialog, and the monitor must receive nothing.
        connectTo("Home");
        SetWifiPasswdActivity off = open(SetWifiPasswdActivity.class, null);
        off.findViewById(R.id.linearlayout_setpasswd_nextstep).performClick();
        waitFor(() -> "未连接上设备".equals(dialogTitle()));
        assertNull(monitor.ssid());

        // Cleared so that the next wait can pass only on a dialog shown after this point.
        ShadowDialog.reset();
        // Binding and then closing yields a port with nothing listening, so connecting to the
        // device fails even while on the hotspot.
        ServerSocket gone = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        gone.close();
        app.getSharedPreferences("settings", 0).edit().putString("device", "127.0.0.1:" + gone.getLocalPort()).commit();
        connectTo(hotspot());
        off.findViewById(R.id.linearlayout_setpasswd_nextstep).performClick();
        waitFor(() -> "未连接上设备".equals(dialogTitle()));
    }

    @Test
    public void setPasswdWatcherDismissesProgressOnceOnHotspotAndStops() throws Exception {
        app.getSharedPreferences("WIFIINFO", 0).edit().putString("ssid", "Home").putString("wifipasswd", "secret12").commit();
        // Threads alive before opening, so the one the screen starts can be picked out.
        List<Thread> before = new ArrayList<>(Thread.getAllStackTraces().keySet());
        open(SetWifiPasswdActivity.class, null);
        final Dialog progress = ShadowDialog.getLatestDialog();
        Thread watcher = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // A new thread whose class name starts with the activity's name, such as an anonymous
            // Thread subclass declared inside it, is taken as the watcher.
            if (!before.contains(t) && t.getClass().getName().startsWith(SetWifiPasswdActivity.class.getName())) {
                watcher = t;
            }
        }
        connectTo(hotspot());
        // The dismissal is posted from the watcher thread, so it shows only after the looper runs.
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // After it has dismissed the dialog, the watcher must end within a second instead of
        // looping on.
        watcher.join(1000);
        assertFalse(watcher.isAlive());
    }

    @Test
    public void configureWifiFromMeTabSendsPickedNetworkAndGoesBack() throws Exception {
        ViewActivity main = open(ViewActivity.class, signedIn());
        // Switching to the me tab commits a fragment transaction; idling the looper makes the
        // tab's rows exist before they are clicked.
        main.findViewById(R.id.button_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tablerow_configurewifi).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigureWIFI.class.getName(), intent.getComponent().getClassName());

        wifi().setScanResults(scan("Home", "Office"));
        ConfigureWIFI activity = open(ConfigureWIFI.class, intent);
        ListView list = (ListView) activity.findViewById(R.id.listView_wifi);
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText("Office");
        // Clicking a row copies its SSID into the account field.
        assertEquals("Office", ((EditText) activity.findViewById(R.id.wifiaccount)).getText().toString());
        ((EditText) activity.findViewById(R.id.wifipassword)).setText("secret12");
        // The first connection is dropped by its peer; the next tap connects again.
        ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // accept gives up after 20 seconds, so a screen that never connects fails the test instead
        // of hanging it.
        dropping.setSoTimeout(20000);
        SharedPreferences settings = app.getSharedPreferences("settings", 0);
        String device = settings.getString("device", null);
        settings.edit().putString("device", "127.0.0.1:" + dropping.getLocalPort()).commit();
        long tapped = System.currentTimeMillis();
        activity.findViewById(R.id.socketbutton).performClick();
        // The connection is made off the main thread, so the click must return within a second.
        assertTrue("the tap does not hold the screen", System.currentTimeMillis() - tapped < 1000);
        try (Socket dropped = dropping.accept()) {
            // A linger of zero makes close send a reset, so the screen sees the connection dropped
            // rather than closed in order.
            dropped.setSoLinger(true, 0);
        }
        dropping.close();
        settings.edit().putString("device", device).commit();
        // With the real device port back, the second tap has to open a fresh connection and
        // deliver the network and password.
        activity.findViewById(R.id.socketbutton).performClick();
        waitFor(() -> monitor.password() != null);
        assertEquals("Office", monitor.ssid());
        assertEquals("secret12", monitor.password());

        activity.findViewById(R.id.button_backtomain).performClick();
        assertTrue(activity.isFinishing());
        // Going back finishes with result code 0, RESULT_CANCELED, and starts nothing.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertNull(started(activity));
    }

    /** Signs the main account in; returns the main screen's intent it started. */
    private Intent signedIn() throws Exception {
        // Signs in through the real screen; the reply's uuid appearing in the login preferences
        // shows the account was stored.
        PhoneRegisterA login = signIn("13800000001", "123456");
        waitFor(() -> app.getSharedPreferences("login", 0).contains("uuid"));
        return shadowOf(login).getNextStartedActivity();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and threads started there are already running.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private org.robolectric.shadows.ShadowWifiManager wifi() {
        // Shadow of the app's WifiManager, so the scan results and connection info set here are
        // what the screens read.
        return shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
    }

    /** The host joins this network: Wi-Fi connected, its SSID in the connection info. */
    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        wifi().setConnectionInfo(info);
        // Also marks Wi-Fi as connected in ConnectivityManager, so a screen that checks network
        // state agrees with the SSID.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The SSID of the open hotspot the screen configured, without quotes. */
    private String hotspot() throws Exception {
        final WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Polls until the screen has added a network configuration; the first one is taken as the
        // hotspot.
        waitFor(() -> !manager.getConfiguredNetworks().isEmpty());
        WifiConfiguration config = manager.getConfiguredNetworks().get(0);
        // KeyMgmt.NONE means an open network, one without a password.
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // Configured SSIDs are wrapped in double quotes, so "\"abcd\"" yields abcd.
        return config.SSID.substring(1, config.SSID.length() - 1);
    }

    private static List<ScanResult> scan(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            // The public constructor and SSID field let a result be built from a name alone; its
            // other fields keep their defaults.
            ScanResult r = new ScanResult();
            r.SSID = ssid;
            results.add(r);
        }
        return results;
    }

    private static boolean hasText(View view, String text) {
        // Depth-first over the view tree; it matches only a TextView whose whole text equals the
        // given string.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
