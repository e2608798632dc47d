/*
 * Checks the feedback send on SuggestActivity against the test server once an account has signed
 * in. Blank text ends in the 反馈内容不能为空 dialog with nothing stored. Real text is stored and titled
 * 提交成功. Sending while an HTML body is served leaves the screen running, with no new dialog.
 */
package com.example.yu.lianyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.yu.lianyu.Activity.SuggestActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends AppTestCase {

    private static void send(SuggestActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edittext_feedback)).setText(text);
        activity.findViewById(R.id.button_feedback).performClick();
    }

    @Test
    public void sentTextIsKeptEmptyTextGetsTheServersMessageAndAPageIsNoCrash() throws Exception {
        signIn("13800000001", "123456");
        // Sending needs the uuid that the sign-in saves, so this waits for it.
        waitFor(() -> app.getSharedPreferences("login", 0).contains("uuid"));
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();

        send(activity, "   ");
        waitFor(() -> "反馈内容不能为空".equals(dialogTitle()));
        assertTrue(server.feedback().isEmpty());

        // Cleared so that the next title check cannot match the earlier dialog.
        ShadowDialog.reset();
        send(activity, "希望能显示室外PM10");
        waitFor(() -> "提交成功".equals(dialogTitle()));
        assertEquals(Arrays.asList("希望能显示室外PM10"), server.feedback());

        serveText("<html>busy</html>", false);
        send(activity, "再试一次");
        // After the HTML reply, the latest title is still the earlier success one, so no dialog
        // replaced it.
        settle();
        assertEquals("提交成功", dialogTitle());
    }
}
