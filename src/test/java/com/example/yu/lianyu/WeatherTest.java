/*
 * Checks the weather tab of ViewActivity against the replacement server and the shipped data. Each
 * test stores or clears the city in the "city" preferences, opens the tab, and waits until the
 * asynchronous reply has filled the views before reading them. pull() replays a finished
 * pull-to-refresh. This lets the tests show that a pull reads the stored city again and leaves the
 * refreshing state on both success and failure. The location stub answers from the "location.city"
 * system property, which the last test sets and then clears.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class WeatherTest extends AppTestCase {

    /** Opens the main screen and its weather tab; returns the tab's view. */
    private static View weatherTab() {
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        activity.findViewById(R.id.button_store).performClick();
        // Tag "2" is the fragment the store button shows; the view comes back without any wait, so
        // callers wait on its texts.
        return activity.getSupportFragmentManager().findFragmentByTag("2").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the forecast row's day i. */
    private static View day(View tab, int i) {
        // The horizontal list holds a single row container whose children follow the adapter's
        // order, so child i is day i.
        return ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.HorizontalListView)).getChildAt(0)).getChildAt(i);
    }

    /** What a finished pull does: the refreshing state, then the tab's OnRefreshListener. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshScrollView pull(View tab) throws Exception {
        PullToRefreshScrollView pull = (PullToRefreshScrollView) tab.findViewById(R.id.weather_pulltorefresh);
        // The listener sits in a private field, so reflection reads the one the tab registered,
        // and calling it stands in for the user's gesture.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        field.setAccessible(true);
        // Entering the refreshing state first lets the tests check that the tab's handler ends it;
        // the false argument only skips scrolling to the header.
        pull.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener) field.get(pull)).onRefresh(pull);
        return pull;
    }

    @Test
    public void storedCityShowsItsWeatherForecastGridsAndIndexDialog() throws Exception {
        // The city goes in before the activity is built, so the tab's first request asks for it.
        app.getSharedPreferences("city", 0).edit().putString("city", "北京").commit();
        final View tab = weatherTab();
        // Waiting on the city label lets the fetch finish; the values below are the shipped data
        // for 北京.
        waitFor(() -> text(tab, R.id.textview_wather_city).equals("北京"));
        assertEquals("多云", text(tab, R.id.textview_weather));
        assertEquals("湿度：32%", text(tab, R.id.textview_weather_hum));
        assertEquals("温度：3°", text(tab, R.id.textview_weather_tmp));
        assertEquals("空气良", text(tab, R.id.textview_weather_qlt));
        assertEquals("85", text(tab, R.id.textview_weather_aqi));

        // Seven children mean one view per forecast day; day 0 is labelled 今天 and day 1 is not.
        assertEquals(7, ((ViewGroup) day(tab, 0).getParent()).getChildCount());
        assertEquals("今天", text(day(tab, 0), R.id.hlist_weather_textview_date));
        assertEquals("-4-6℃", text(day(tab, 0), R.id.hlist_weather_textview_tmp));
        assertEquals("3-4级", text(day(tab, 0), R.id.hlist_weather_textview_wind));
        assertNotEquals("今天", text(day(tab, 1), R.id.hlist_weather_textview_date));
        assertEquals("微风", text(day(tab, 6), R.id.hlist_weather_textview_wind));

        ListAdapter air = ((GridView) tab.findViewById(R.id.weather_gridview_airdatamonitor)).getAdapter();
        assertEquals(6, air.getCount());
        // Positions count from 0, so position 1 is the second of the six air cells, here PM2.5.
        View pm25 = air.getView(1, null, null);
        assertEquals("PM2.5(ug/m³)", text(pm25, R.id.textview_weather_datamonitor_text));
        assertEquals("62", text(pm25, R.id.textview_weather_datamonitor_value));

        GridView indices = (GridView) tab.findViewById(R.id.gridview_weather);
        // Cell 5 is the travel index, and clicking it must open a SweetAlertDialog carrying that
        // index's title and advice.
        View travel = indices.getAdapter().getView(5, null, indices);
        assertEquals("旅游指数", text(travel, R.id.gridview_weather_zhishu));
        assertEquals("适宜", text(travel, R.id.gridview_weather_brf));
        indices.performItemClick(travel, 5, 5);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("旅游指数", dialog.getTitleText());
        assertEquals("天气较好，风稍大，但温度适宜，适宜旅游。", dialog.getContentText());
    }

    @Test
    public void pullFetchesTheStoredCityAgainAndFailsWithoutOneOrWithoutServer() throws Exception {
        app.getSharedPreferences("city", 0).edit().putString("city", "北京").commit();
        final View tab = weatherTab();
        waitFor(() -> text(tab, R.id.textview_wather_city).equals("北京"));

        // Changing the stored city after the first load shows that a pull reads the preferences
        // again rather than reusing 北京.
        app.getSharedPreferences("city", 0).edit().putString("city", "上海").commit();
        final PullToRefreshScrollView pull = pull(tab);
        waitFor(() -> text(tab, R.id.textview_wather_city).equals("上海"));
        assertEquals("小雨", text(tab, R.id.textview_weather));
        assertEquals("9-13℃", text(day(tab, 0), R.id.hlist_weather_textview_tmp));
        // A successful reply must end the refreshing state that pull() entered.
        assertFalse(pull.isRefreshing());

        // With no city stored, the pull must fail with the 刷新失败 dialog and still leave the
        // refreshing state.
        app.getSharedPreferences("city", 0).edit().remove("city").commit();
        pull(tab);
        waitFor(() -> "刷新失败".equals(dialogTitle()));
        assertFalse(pull.isRefreshing());

        // Clears the dialog from the failure above, so the next wait needs a new failure.
        ShadowDialog.reset();
        // 北京 is stored again so that this failure can come only from the stopped server.
        app.getSharedPreferences("city", 0).edit().putString("city", "北京").commit();
        server.stop();
        pull(tab);
        waitFor(() -> "刷新失败".equals(dialogTitle()));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void replyAfterTheScreenIsGoneIsLeftAlone() throws Exception {
        app.getSharedPreferences("city", 0).edit().putString("city", "北京").commit();
        // The activity goes through its whole lifecycle before release() and settle() are called,
        // so any reply to its request arrives after the screen is gone and must raise no dialog.
        serveText("<html>busy</html>", true);
        Robolectric.buildActivity(ViewActivity.class).setup().pause().stop().destroy();
        release();
        settle();
        assertNull(dialogTitle());
    }

    @Test
    public void withoutACityTheLocatedCityIsStoredAndShown() throws Exception {
        ViewActivity notLocated = Robolectric.buildActivity(ViewActivity.class).setup().get();
        // An empty BDLocation carries a null city, and the listener must then store no city.
        notLocated.new MyLocationListener().onReceiveLocation(new BDLocation());
        assertFalse(app.getSharedPreferences("city", 0).contains("city"));

        // The location stub reports this value on start(); the tab shows and stores 北京, so "北京市"
        // loses its trailing 市 before it is stored.
        System.setProperty("location.city", "北京市");
        try {
            final View tab = weatherTab();
            waitFor(() -> text(tab, R.id.textview_wather_city).equals("北京"));
            assertEquals("北京", app.getSharedPreferences("city", 0).getString("city", null));
            assertEquals("温度：3°", text(tab, R.id.textview_weather_tmp));
        } finally {
            // Clearing the property keeps later tests from being located.
            System.clearProperty("location.city");
        }
    }
}
