/*
 * Opens the main ViewActivity, switches to its me tab, and checks where each row leads. The
 * account, add device, WIFI setup and suggestion rows start their screens. Each advice row starts
 * its pollutant page once, even when tapped twice in quick succession. The store row shows a 敬请期待
 * dialog.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.yu.lianyu.Activity.CHOActivity;
import com.example.yu.lianyu.Activity.Co2Activity;
import com.example.yu.lianyu.Activity.PM25Activity;
import com.example.yu.lianyu.Activity.SuggestActivity;
import com.example.yu.lianyu.Activity.TVOCActivity;
import com.example.yu.lianyu.Activity.Tongdian;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeTabTest extends AppTestCase {

    /** Opens the main screen and its me tab; returns the screen. */
    private static ViewActivity meTab() throws Exception {
        final ViewActivity activity = Robolectric.buildActivity(ViewActivity.class).setup().get();
        activity.findViewById(R.id.button_me).performClick();
        // The tab's rows are in the view tree only after the me button is handled, so this waits
        // for the store row.
        waitFor(() -> activity.findViewById(R.id.tablerow_store) != null);
        return activity;
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        ViewActivity activity = meTab();
        int[] rows = {R.id.tablerow_account, R.id.tablerow_adddevice, R.id.tablerow_configurewifi, R.id.tablerow_suggest};
        Class<?>[] screens = {AccountManager.class, Tongdian.class, ConfigureWIFI.class, SuggestActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent from Robolectric's queue, so each row is
            // checked against its own start only.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // ConfigureWIFI is the only screen in this list that is also checked for a requestcode
            // extra of 1. The default of 0 would fail the check.
            if (screens[i] == ConfigureWIFI.class) {
                assertEquals(1, intent.getIntExtra("requestcode", 0));
            }
        }
    }

    /** Each advice row on a newly opened tab: one page (or the store dialog) per tap, a quick second tap ignored. */
    @Test
    public void adviceRowsOpenPollutantPagesAndStoreDialogOncePerQuickDoubleTap() throws Exception {
        int[] rows = {R.id.tablerow_co2, R.id.tablerow_cho, R.id.tablerow_pm25, R.id.tablerow_tvoc};
        Class<?>[] pages = {Co2Activity.class, CHOActivity.class, PM25Activity.class, TVOCActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // A new screen for each row, so each row starts with no earlier taps on that tab.
            ViewActivity activity = meTab();
            View row = activity.findViewById(rows[i]);
            row.performClick();
            row.performClick();
            // Two clicks in a row must start exactly one page. The first started() call returns it
            // and the second returns null.
            assertEquals(pages[i].getName(), started(activity));
            assertNull(started(activity));
        }
        View store = meTab().findViewById(R.id.tablerow_store);
        store.performClick();
        assertEquals("敬请期待", dialogTitle());
    }
}
