/*
 * Drives the launcher and the main screen under Robolectric and checks where each one leads.
 * Without a stored sign-in, the launcher hands over to the sign-in screen and finishes. With the
 * "login" preferences filled, it starts ViewActivity instead. On ViewActivity the three radio
 * buttons switch among the fragments tagged "1", "2" and "3". The checked button's text turns
 * 0xff2442f4 while the others show 0xff666363, and every fragment check comes after the main
 * looper is idled.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.example.yu.lianyu.Activity.PhoneRegisterA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensSignInWithoutAKeptSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // started is compared with a class name, so it gives the name of the activity the launcher
        // asked for; finishing takes the launcher off the back stack.
        assertEquals(PhoneRegisterA.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherOpensMainScreenAndTabsSwitchWithHighlight() {
        // These three values make a kept sign-in, and the launcher's choice depends on this
        // "login" file; commit() writes it before the activity is built.
        app.getSharedPreferences("login", 0).edit().putString("type", "main_account")
                .putString("phone", "13800000001").putString("uuid", "none").commit();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ViewActivity.class.getName(), started(launcher));

        // Robolectric only records the launcher's start request, so ViewActivity has to be built
        // here on its own.
        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class).setup();
        ViewActivity activity = controller.get();
        RadioButton room = (RadioButton) activity.findViewById(R.id.button_room);
        RadioButton weather = (RadioButton) activity.findViewById(R.id.button_store);
        RadioButton me = (RadioButton) activity.findViewById(R.id.button_me);

        weather.performClick();
        // The fragment change from the click runs through the main looper; without idling, the
        // visibility asserts would still see the old tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        assertTrue(weather.isChecked());
        assertEquals(0xff2442f4, weather.getCurrentTextColor());
        // Asserting the previous tab's colour shows that switching resets the old button, not just
        // colours the new one.
        assertEquals(0xff666363, room.getCurrentTextColor());

        me.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertEquals(0xff2442f4, me.getCurrentTextColor());
        assertEquals(0xff666363, weather.getCurrentTextColor());
        // Ending the lifecycle stops this activity from staying started while later tests run.
        controller.pause().stop().destroy();
    }

    @Test
    public void turnedMainScreenComesBackWithWorkingTabs() {
        app.getSharedPreferences("login", 0).edit().putString("type", "main_account")
                .putString("phone", "13800000001").putString("uuid", "none").commit();
        // recreate() rebuilds the activity as a rotation would, and get() then returns the new
        // instance, whose restored fragments must still answer the tab buttons.
        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class).setup().recreate();
        ViewActivity activity = controller.get();
        activity.findViewById(R.id.button_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("1").isVisible());
        controller.pause().stop().destroy();
    }
}
