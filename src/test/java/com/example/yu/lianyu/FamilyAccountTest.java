/*
 * Drives the family account screen (AccountManager) against the test server that AppTestCase
 * provides. A main account signs in, then creates or changes a family account through the screen's
 * dialog. Each test checks the shown name, the dialog title and the pair the server keeps. The
 * helpers sign in and wait for the stored account type, open the screen and fill its dialog, and
 * swap the "login" preferences. That swap lets one process act as both the main phone and the
 * family phone. The length limits are tested on both the create and change paths, and a change is
 * shown to end the earlier family sign-in.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yu.lianyu.Activity.SuggestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FamilyAccountTest extends AppTestCase {
    private static final String PHONE = "13800000001";

    /**
     * AppTestCase.signIn starts the attempt, and this then waits until the saved "type" matches.
     * That way later steps read the new account's keys and not those of the previous sign-in.
     */
    private void signInAs(String account, String password, final String type) throws Exception {
        signIn(account, password);
        waitFor(() -> type.equals(login().getString("type", null)));
    }

    private SharedPreferences login() {
        return app.getSharedPreferences("login", 0);
    }

    /** Puts back a copy of the "login" preferences, as another phone signed in that way would hold them. */
    private void restore(Map<String, ?> saved) {
        // clear() first drops keys that the copy does not have. Each value is cast to String, so
        // the saved map must hold only strings or the cast throws ClassCastException.
        SharedPreferences.Editor editor = login().edit().clear();
        for (Map.Entry<String, ?> e : saved.entrySet()) {
            editor.putString(e.getKey(), (String) e.getValue());
        }
        // commit() returns only after the change is stored, so a screen built next reads the
        // restored values.
        editor.commit();
    }

    /** Opens the family account screen, taps the create button or the account row, fills and confirms the dialog. */
    private static AccountManager enter(boolean create, String name, String password) {
        return enter(Robolectric.buildActivity(AccountManager.class).setup().get(), create, name, password);
    }

    private static AccountManager enter(AccountManager activity, boolean create, String name, String password) {
        // create picks the add button and false picks the account row. Either must show an
        // AlertDialog with the username and password fields.
        activity.findViewById(create ? R.id.button_addacount : R.id.layout_account).performClick();
        // Takes the latest AlertDialog Robolectric recorded, so the click above must have shown
        // the dialog synchronously.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.edittext_password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work, so the positive button's handling and any toast it
        // posts are done before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitForShownName(final AccountManager activity, final String name) throws Exception {
        // The name row shows the new name only after the server's reply is handled, so this polls
        // instead of asserting once.
        waitFor(() -> ((TextView) activity.findViewById(R.id.textview_accountname)).getText().toString().equals(name));
    }

    @Test
    public void mainAccountCreatesThenChangesTheFamilyAccountAndSeesIt() throws Exception {
        signInAs(PHONE, "123456", "main_account");
        // The create path. The '&' here, and the space and Chinese text below, must reach the
        // server unchanged, as familyAccount(PHONE) then shows.
        AccountManager screen = enter(true, "family 01", "secret&01");
        waitForShownName(screen, "family 01");
        assertEquals("成功修改账号信息", dialogTitle());
        assertArrayEquals(new String[]{"family 01", "secret&01"}, server.familyAccount(PHONE));

        screen = enter(false, "家庭账号family02", "secret 02");
        waitForShownName(screen, "家庭账号family02");
        assertEquals("secret 02", ((TextView) screen.findViewById(R.id.text_password)).getText().toString());
        assertArrayEquals(new String[]{"家庭账号family02", "secret 02"}, server.familyAccount(PHONE));

        // With an HTML body served, a newly opened screen must end with an empty name. settle lets
        // that failed fetch finish before the check.
        serveText("<html>busy</html>", false);
        screen = Robolectric.buildActivity(AccountManager.class).setup().get();
        settle();
        assertEquals("", ((TextView) screen.findViewById(R.id.textview_accountname)).getText().toString());
    }

    @Test
    public void namesAndPasswordsOutside6To15ShowAToastAndSendNothing() throws Exception {
        signInAs(PHONE, "123456", "main_account");
        // Each case breaks one bound: names of 5 and 16 characters, then passwords of 5 and 16,
        // each paired with the toast text the screen shows.
        String[][] cases = {
                {"abcde", "secret01", "账号太短,请输入6-15位账号"},
                {"abcdefghijklmnop", "secret01", "账号太长,请输入6-15位账号"},
                {"family01", "12345", "密码太短，请输入6-15位账号"},
                {"family01", "1234567890123456", "密码太长，请输入6-15位账号"}};
        // Every request the app makes, as it finishes (other screens' requests may pass too).
        final List<String> sent = new ArrayList<>();
        // Records the URL of each request the shared queue finishes, failed ones included, so any
        // create or change request from the dialog would be seen.
        Myapplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> sent.add(request.getUrl()));
        // Both paths, create then change, run all four cases, which makes eight attempts.
        // ShadowToast.reset makes each check read only that attempt's toast.
        for (boolean create : new boolean[]{true, false}) {
            for (String[] c : cases) {
                ShadowToast.reset();
                enter(create, c[0], c[1]);
                assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            }
        }
        // Lets requests still in flight finish, so the listener has seen them before the URLs are
        // checked.
        settle();
        for (String url : sent) {
            assertFalse(url, url.contains("create_family_account") || url.contains("change_family_account"));
        }
        // The server holds no family account, so none of the eight attempts reached it.
        assertNull(server.familyAccount(PHONE));
    }

    @Test
    public void changeEndsTheOldFamilySignIn() throws Exception {
        signInAs(PHONE, "123456", "main_account");
        waitForShownName(enter(true, "family01", "secret01"), "family01");
        // A snapshot of the main phone's login keys, taken once family01 exists.
        Map<String, ?> mainPhone = login().getAll();
        // Signing in as family01 overwrites the same preferences, and this copy becomes the family
        // phone's state.
        signInAs("family01", "secret01", "family_account");
        Map<String, ?> familyPhone = login().getAll();

        // Acting as the main phone again, the family account is changed to family02.
        restore(mainPhone);
        waitForShownName(enter(false, "family02", "secret02"), "family02");

        // Acting as the family phone with family01's old keys, a feedback send must end in the
        // 登录过期 dialog, with no feedback stored on the server.
        restore(familyPhone);
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.edittext_feedback)).setText("风扇有噪音");
        suggest.findViewById(R.id.button_feedback).performClick();
        waitFor(() -> "登录过期".equals(dialogTitle()));
        assertEquals(0, server.feedback().size());
    }
}
