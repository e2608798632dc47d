/*
 * Tests the rooms screen (ViewActivity) against an AirServer fed from stubs/standin/data.json.
 * Before each test, the fixed publish stamp is moved to about three hours ago, and a second
 * account with no monitor is added. Each test signs in, builds the screen under a controller that
 * @After tears down, and reads the pager's fragments: room names, grid cells, temperature,
 * humidity, score, chart points and labels. json_airdata.txt in the app's files directory is the
 * rooms cache. Tests delete it to detect a new fetch, or prewrite it to act as a previous start's
 * data. Refresh by button and by pull, chart switches, grid and score taps, and the account
 * without a monitor are covered.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yu.lianyu.Activity.CHOActivity;
import com.example.yu.lianyu.Activity.Co2Activity;
import com.example.yu.lianyu.Activity.GeneralAdvise;
import com.example.yu.lianyu.Activity.PM25Activity;
import com.example.yu.lianyu.Activity.PhoneRegisterA;
import com.example.yu.lianyu.Activity.TVOCActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AirServer;

/** The rooms' pages, their charts, reading pages and general advice. */
public class RoomsTest extends AppTestCase {
    /**
     * Kept so that closeRooms can pause, stop and destroy the screen. It stays null in tests that
     * never open it.
     */
    private ActivityController<ViewActivity> controller;
    private ViewActivity rooms;
    private ViewPager pager;
    /**
     * The parsed server data. Tests edit it and call serve again to publish the edit.
     */
    private JSONObject data;

    /** The shipped data with readings published 3 hours ago and one more account, owning no monitor. */
    @Before
    public void roomsData() throws Exception {
        // 3 hours and 30 seconds before now (10,800,000 + 30,000 ms), in the same format as the
        // stamp it replaces, so the screen reports 发布于3小时之前.
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 3 * 3600000L - 30000L));
        // A plain text replace on the raw file swaps every copy of the fixed stamp before the JSON
        // is parsed.
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")),
                StandardCharsets.UTF_8).replace("2026-12-01 08:00:00", stamp));
        // The new account is added only to accounts, so no monitor entry names it.
        data.getJSONArray("accounts").put(new JSONObject().put("phone", "13800000002").put("password", "123456"));
        serve(data);
    }

    private void serve(JSONObject data) {
        // Swaps AppTestCase's server for one that serves this data. start(0) returns the port in
        // use, and it is saved as the "server" setting so the app's requests reach the new
        // instance.
        server.stop();
        server = new AirServer(data.toString());
        app.getSharedPreferences("settings", 0).edit().putString("server", "http://127.0.0.1:" + server.start(0)).commit();
    }

    @After
    public void closeRooms() {
        // Null when the test never opened the rooms screen, as in a test that fails before
        // openRooms.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openRooms(String phone) throws Exception {
        final PhoneRegisterA signIn = signIn(phone, "123456");
        // The sign-in screen finishing is the sign of success, and the screen it started must be
        // ViewActivity.
        waitFor(() -> signIn.isFinishing());
        assertEquals(ViewActivity.class.getName(), started(signIn));
        // Built only after sign-in, so the screen finds the saved login keys.
        controller = Robolectric.buildActivity(ViewActivity.class).setup();
        rooms = controller.get();
        pager = (ViewPager) rooms.findViewById(R.id.viewpager_viewfragment);
    }

    private void waitForPages(final int count) throws Exception {
        // The page count alone is not enough: the last fragment must also have a view, because the
        // tests read the views directly.
        waitFor(() -> pager.getAdapter().getCount() == count && page(count - 1) != null);
    }

    private View page(int i) {
        // Returns the view of the fragment that getItem gives for position i. Fragment.getView()
        // is null until that view has been created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static GraphicalView chart(View page, int layoutId) {
        ViewGroup layout = (ViewGroup) page.findViewById(layoutId);
        // Only direct children are searched. The first GraphicalView wins, and a layout with none
        // fails the test.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof GraphicalView) {
                return (GraphicalView) layout.getChildAt(i);
            }
        }
        throw new AssertionError("no chart");
    }

    /** Asserts the chart's points and labels: count, first and last value, first and last label. */
    private static void assertChart(GraphicalView chart, int n, double first, double last, String from, String to) {
        // Only series 0 is checked. X labels are expected at 1 through n, so for n = 12 the first
        // label sits at 1.0 and the last at 12.0.
        XYSeries series = chart.getDataset().getSeriesAt(0);
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        assertEquals(n, series.getItemCount());
        assertEquals(first, series.getY(0), 0);
        assertEquals(last, series.getY(n - 1), 0);
        assertEquals(n, renderer.getXTextLabelLocations().length);
        assertEquals(from, renderer.getXTextLabel(1.0));
        assertEquals(to, renderer.getXTextLabel((double) n));
    }

    /** A finger pulling the page down from its top and letting go. */
    private static void pull(View view) {
        // Every event shares one timestamp. The finger goes down at y 10, moves in 40-pixel steps
        // from 40 to 1200 (30 moves), and lifts at 1200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 1200; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1200, 0));
    }

    private File cache() {
        // The file the screen writes after a fetch. Its appearance after a delete shows that a
        // fetch completed.
        return new File(app.getFilesDir(), "json_airdata.txt");
    }

    /** The first monitor's rooms as the server has them, a copy. */
    private JSONArray serverRooms() throws Exception {
        // A round trip through a string, so edits to the returned rooms leave data untouched.
        return new JSONArray(data.getJSONArray("monitors").getJSONObject(0).getJSONArray("rooms").toString());
    }

    /** The cache a previous start left, with these rooms. */
    private void writeCache(JSONArray rooms) throws Exception {
        // Written as a success flag of "true" with the rooms under "data", ready before openRooms
        // builds the screen.
        Files.write(cache().toPath(), new JSONObject().put("success", "true").put("data", rooms).toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    /** The cache a previous start left: the living room alone. */
    private void writeOneRoomCache() throws Exception {
        writeCache(new JSONArray().put(serverRooms().get(0)));
    }

    @Test
    public void signedInRoomsShowOnePagePerRoomWithItsReadings() throws Exception {
        openRooms("13800000001");
        SharedPreferences login = app.getSharedPreferences("login", 0);
        // The login preferences gain a one-item list, Status_size 1 with Status_0 set, once the
        // account's monitor is known.
        waitFor(() -> login.getInt("Status_size", 0) == 1);
        assertEquals("1122334455667788", login.getString("Status_0", null));

        waitForPages(2);
        View livingRoom = page(0);
        assertEquals("客厅", text(livingRoom, R.id.text_room));
        assertEquals("卧室", text(page(1), R.id.text_room));
        GridView grid = (GridView) livingRoom.findViewById(R.id.lineGridView);
        // The living room has four readings. Cell 1 is formaldehyde, showing value 40 and level 良.
        assertEquals(4, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("甲醛(ug/m³)", text(cell, R.id.topText));
        assertEquals("40", text(cell, R.id.bottomText));
        assertEquals("良", text(cell, R.id.bottomText2));
        // Only the leading 24 is checked, so any text after it is ignored.
        assertTrue(text(livingRoom, R.id.textview_temp).startsWith("24"));
        assertEquals("湿度：45%", text(livingRoom, R.id.textview_wet));
        assertEquals("92", text(livingRoom, R.id.paint_surfaceView));
        assertEquals("发布于3小时之前", text(livingRoom, R.id.textview_timestamp));
    }

    @Test
    public void readingsWithoutValueAreLeftOutAndNoHistoryHidesTheChart() throws Exception {
        JSONObject room = data.getJSONArray("monitors").getJSONObject(0).getJSONArray("rooms").getJSONObject(0);
        // The first reading loses its value and the second its level, and the living room gets an
        // empty history.
        room.getJSONArray("current").getJSONObject(0).put("value", JSONObject.NULL);
        room.getJSONArray("current").getJSONObject(1).put("level", JSONObject.NULL);
        room.put("recent_data", new JSONArray());
        serve(data);
        openRooms("13800000001");
        waitForPages(2);

        GridView grid = (GridView) page(0).findViewById(R.id.lineGridView);
        // The reading without a value is dropped, so 4 cells become 3. The former cell 1 is now
        // cell 0, and its null level shows as empty text.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("甲醛(ug/m³)", text(cell, R.id.topText));
        assertEquals("", text(cell, R.id.bottomText2));
        // The empty history hides the living room's chart, while the untouched bedroom keeps its
        // own chart.
        assertEquals(View.GONE, page(0).findViewById(R.id.layout_chart_pm).getVisibility());
        assertEquals(View.VISIBLE, page(1).findViewById(R.id.layout_chart_pm).getVisibility());
    }

    @Test
    public void refreshButtonFetchesAtOnceAndPullFetchesAfterItsPause() throws Exception {
        openRooms("13800000001");
        waitForPages(2);
        // Waits for the first fetch to write the cache, so each later appearance of the file comes
        // from a refresh.
        waitFor(() -> cache().exists());

        assertTrue(cache().delete());
        rooms.findViewById(R.id.viewfragment_imagebutton).performClick();
        // The button's success dialog is already showing when the click returns. The cache is
        // rewritten later by the fetch.
        assertEquals("刷新成功", dialogTitle());
        waitFor(() -> cache().exists());

        assertTrue(cache().delete());
        PullToRefreshScrollView pullView = (PullToRefreshScrollView) page(1).findViewById(R.id.pull_to_refresh_listview);
        // After the pull the view is refreshing. The toast and the cache arrive later, the
        // refreshing state then ends, and the page count stays at 2.
        pull(pullView);
        assertTrue(pullView.isRefreshing());
        waitFor(() -> "刷新成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cache().exists());
        assertFalse(pullView.isRefreshing());
        assertEquals(2, pager.getAdapter().getCount());

        // With an HTML body served, a pull still ends its refreshing state, and the cache keeps
        // the earlier rooms, 卧室 among them.
        serveText("<html>busy</html>", false);
        pull(pullView);
        assertTrue(pullView.isRefreshing());
        waitFor(() -> !pullView.isRefreshing());
        assertTrue("the cached rooms stay", new String(Files.readAllBytes(cache().toPath()), StandardCharsets.UTF_8).contains("卧室"));
    }

    @Test
    public void historyArrivingForAShownPageShowsItsChart() throws Exception {
        JSONArray cached = serverRooms();
        // The living room is cached with no history, so its page first opens without a chart.
        cached.getJSONObject(0).put("recent_data", new JSONArray());
        writeCache(cached);
        openRooms("13800000001");
        // No waitForPages here, so the page read is the one built from the cache before any reply.
        final View livingRoom = page(0);
        assertEquals(View.GONE, livingRoom.findViewById(R.id.layout_chart_pm).getVisibility());

        // The server's history then shows the chart on that same view: 12 points from 30 to 35,
        // labelled 21:00 to 08:00.
        waitFor(() -> livingRoom.findViewById(R.id.layout_chart_pm).getVisibility() == View.VISIBLE);
        assertChart(chart(livingRoom, R.id.layout_chart_pm), 12, 30, 35, "21:00", "08:00");
    }

    @Test
    public void roomCountChangingBackShowsTheNewPages() throws Exception {
        // Three cached rooms: the server's two plus a copy of the bedroom renamed 阳台.
        JSONArray cached = serverRooms().put(new JSONObject(serverRooms().get(1).toString()).put("room", "阳台"));
        writeCache(cached);
        openRooms("13800000001");
        // The cache gives three pages at once, and the reply then brings the count back to two.
        assertEquals(3, pager.getAdapter().getCount());
        waitForPages(2);

        String uuid = app.getSharedPreferences("login", 0).getString("uuid", null);
        // Registers another device for this account on the server. The refresh that follows must
        // add a third page, named 书房.
        post("/register_gate_device", "type=main_account&phone=13800000001&uuid=" + uuid + "&mac_id=0a1b2c3d4e5f6071");
        rooms.findViewById(R.id.viewfragment_imagebutton).performClick();
        waitForPages(3);
        assertEquals("书房", text(page(2), R.id.text_room));
    }

    @Test
    public void nextStartShowsTheCachedRoomsUntilTheReplyRebuildsThem() throws Exception {
        writeOneRoomCache();
        openRooms("13800000001");
        // One cached room gives one page straight away, and the reply then rebuilds the pager with
        // two.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("客厅", text(page(0), R.id.text_room));

        waitForPages(2);
        assertEquals("卧室", text(page(1), R.id.text_room));
    }

    @Test
    public void accountWithoutMonitorIsToldOnRefresh() throws Exception {
        writeOneRoomCache();
        openRooms("13800000002");
        // Waits until this account's fetch has rewritten the cache with an empty data array.
        waitFor(() -> new String(Files.readAllBytes(cache().toPath()), StandardCharsets.UTF_8).contains("\"data\":[]"));

        assertTrue(cache().delete());
        // The pull's refresh must show 无主设备 and leave Status_size at 0.
        pull(page(0).findViewById(R.id.pull_to_refresh_listview));
        assertEquals("无主设备", dialogTitle());
        assertEquals(0, app.getSharedPreferences("login", 0).getInt("Status_size", 0));
        waitFor(() -> cache().exists());  // the refresh's own fetch, so none is left running
    }

    @Test
    public void bothSwitchesMoveTheirChartBetween12HoursAnd7Days() throws Exception {
        openRooms("13800000001");
        waitForPages(2);
        View livingRoom = page(0);
        GraphicalView pm = chart(livingRoom, R.id.layout_chart_pm);
        GraphicalView cho = chart(livingRoom, R.id.layout_chart_jq);
        assertEquals(View.VISIBLE, livingRoom.findViewById(R.id.layout_chart_pm).getVisibility());
        // Both charts start with 12 hourly points. The pm switch alone moves only pm to 7 daily
        // points, from 42 to 35, labelled 11-25 to 12-01. cho keeps its 12 points until its own
        // switch is clicked.
        assertChart(pm, 12, 30, 35, "21:00", "08:00");
        assertChart(cho, 12, 38, 40, "21:00", "08:00");

        livingRoom.findViewById(R.id.switchButton_pm).performClick();
        assertChart(pm, 7, 42, 35, "11-25", "12-01");
        assertChart(cho, 12, 38, 40, "21:00", "08:00");
        livingRoom.findViewById(R.id.switchButton_jq).performClick();
        assertChart(cho, 7, 45, 40, "11-25", "12-01");

        // A second click on each switch brings both charts back to the 12-hour view.
        livingRoom.findViewById(R.id.switchButton_pm).performClick();
        livingRoom.findViewById(R.id.switchButton_jq).performClick();
        assertChart(pm, 12, 30, 35, "21:00", "08:00");
        assertChart(cho, 12, 38, 40, "21:00", "08:00");
    }

    @Test
    public void gridTapOpensTheReadingsPageAndBackLeavesIt() throws Exception {
        openRooms("13800000001");
        waitForPages(2);
        GridView grid = (GridView) page(0).findViewById(R.id.lineGridView);
        Class<?>[] pages = {PM25Activity.class, CHOActivity.class, Co2Activity.class, TVOCActivity.class};
        int[] backs = {R.id.pm2_5_back_arrow, R.id.cho_back_arrow, R.id.co2_back_arrow, R.id.tvoc_back_arrow};
        for (int i = 0; i < pages.length; i++) {
            // Grid positions 0 to 3 open PM2.5, formaldehyde, CO2 and TVOC, and each tap starts
            // exactly one page.
            grid.performItemClick(null, i, i);
            Intent intent = shadowOf(rooms).getNextStartedActivity();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            assertEquals(null, shadowOf(rooms).getNextStartedActivity());
            @SuppressWarnings("unchecked")
            android.app.Activity reading = Robolectric.buildActivity((Class<android.app.Activity>) pages[i], intent).setup().get();
            reading.findViewById(backs[i]).performClick();
            assertTrue(reading.isFinishing());
        }
    }

    @Test
    public void rateTapGivesAdviceForWhatIsOutOfRangeOrSaysAllIsGood() throws Exception {
        openRooms("13800000001");
        waitForPages(2);

        // The bedroom has three values out of range: formaldehyde 110, temperature 28° and
        // humidity 68%. Each gives one advice row, and the all-good text is hidden.
        page(1).findViewById(R.id.paint_surfaceView).performClick();
        Intent intent = shadowOf(rooms).getNextStartedActivity();
        assertEquals(GeneralAdvise.class.getName(), intent.getComponent().getClassName());
        GeneralAdvise bedroom = Robolectric.buildActivity(GeneralAdvise.class, intent).setup().get();
        ListView rows = (ListView) bedroom.findViewById(R.id.listview_gladvise);
        assertEquals(3, rows.getAdapter().getCount());
        String[] labels = {"甲醛(ug/m³)", "温度", "湿度"};
        String[] comments = {"甲醛轻度污染  当前数值为110", "温度偏高  当前数值为28°", "湿度偏高  当前数值为68%"};
        for (int i = 0; i < 3; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertEquals(labels[i], text(row, R.id.textview_label));
            assertTrue(text(row, R.id.textview_comments).startsWith(comments[i]));
        }
        assertEquals(View.GONE, bedroom.findViewById(R.id.textview_goodandkeep).getVisibility());

        // The living room has nothing out of range, so the list is empty and the all-good text
        // shows.
        page(0).findViewById(R.id.paint_surfaceView).performClick();
        GeneralAdvise livingRoom = Robolectric.buildActivity(GeneralAdvise.class,
                shadowOf(rooms).getNextStartedActivity()).setup().get();
        assertEquals(0, ((ListView) livingRoom.findViewById(R.id.listview_gladvise)).getAdapter().getCount());
        assertEquals(View.VISIBLE, livingRoom.findViewById(R.id.textview_goodandkeep).getVisibility());
    }
}
