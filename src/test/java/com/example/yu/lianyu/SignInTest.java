/*
 * Covers signing in through PhoneRegisterA against the test server. A main account and then a
 * family account sign in, and the login keys each one stores are checked. Wrong, blank and
 * unreachable attempts keep the sign-in screen and show a reason. A replaced uuid makes the rooms
 * screen show an expired dialog, and its confirm button returns to sign-in.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.yu.lianyu.Activity.PhoneRegisterA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Signing in, refusals, and the expired sign-in that sends the user back. */
public class SignInTest extends AppTestCase {

    private SharedPreferences login() {
        return app.getSharedPreferences("login", 0);
    }

    /** Signs in and waits until the sign-in screen has opened the main screen. */
    private void signInOk(String account, String password) throws Exception {
        final PhoneRegisterA activity = signIn(account, password);
        // A successful sign-in finishes this screen after starting ViewActivity.
        waitFor(() -> activity.isFinishing());
        assertEquals(ViewActivity.class.getName(), started(activity));
    }

    @Test
    public void mainThenFamilyAccountSignInKeepsTheAccountAndOpensItsRooms() throws Exception {
        signInOk("13800000001", "123456");
        assertEquals("main_account", login().getString("type", null));
        assertEquals("13800000001", login().getString("phone", null));
        // An empty default makes a missing uuid fail the length check instead of throwing.
        String uuid = login().getString("uuid", "");
        assertTrue(uuid.length() > 0);

        // A name and password that a URL's query must encode.
        assertTrue(post("/create_family_account", "type=main_account&phone=13800000001&uuid=" + uuid
                + "&username=family+user&password=family%26123").contains("\"true\""));
        // The name and password as typed, unencoded. They must match the '+' and '%26' form values
        // posted above.
        signInOk("family user", "family&123");
        assertEquals("family_account", login().getString("type", null));
        assertEquals("family user", login().getString("username", null));
        assertEquals("family&123", login().getString("password", null));
        assertNull("the main account's keys are dropped", login().getString("uuid", null));

        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewpager_viewfragment);
        // The family sign-in still reaches the main account's rooms: two pages and one stored
        // device.
        waitFor(() -> pager.getAdapter().getCount() == 2 && login().getInt("Status_size", 0) == 1);
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedSignInShowsWhyAndStaysHere() throws Exception {
        final PhoneRegisterA wrong = signIn("13800000001", "654321");
        waitFor(() -> "账号或密码错误".equals(dialogTitle()));
        assertNull(started(wrong));
        assertFalse(wrong.isFinishing());
        assertNull(login().getString("type", null));

        ShadowDialog.reset();
        // A blank password is refused before any request, so the dialog appears at once.
        PhoneRegisterA empty = signIn("13800000001", "  ");
        assertEquals("请输入账号和密码", dialogTitle());
        // settle lets any reply arrive, and the title must stay the same afterwards.
        settle();
        assertEquals("no reply replaced the dialog", "请输入账号和密码", dialogTitle());
        assertNull(started(empty));
        assertFalse(empty.isFinishing());

        // With the server stopped, the attempt ends in 登录失败 and starts nothing.
        server.stop();
        PhoneRegisterA noServer = signIn("13800000001", "123456");
        waitFor(() -> "登录失败".equals(dialogTitle()));
        assertNull(started(noServer));
    }

    @Test
    public void staleSignInOnTheRoomsPageLeadsBackToSignIn() throws Exception {
        signInOk("13800000001", "123456");
        // A second sign-in of the same account makes the first uuid stale. The old uuid is then
        // written back so the rooms screen uses it.
        String stale = login().getString("uuid", null);
        signInOk("13800000001", "123456");
        login().edit().putString("uuid", stale).commit();

        ActivityController<ViewActivity> controller = Robolectric.buildActivity(ViewActivity.class).setup();
        ViewActivity rooms = controller.get();
        // The rooms screen's fetch is refused and shows 登录过期. Confirming that dialog starts
        // sign-in and finishes the rooms screen.
        waitFor(() -> "登录过期".equals(dialogTitle()));
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button)
                .performClick();
        assertEquals(PhoneRegisterA.class.getName(), started(rooms));
        assertTrue(rooms.isFinishing());
        controller.pause().stop().destroy();
    }
}
