package com.example.yu.lianyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yu.lianyu.Activity.PhoneRegisterA;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app as Android would, under Robolectric, against the server
 * replacement with the shipped data. It launches MainActivity; with -Daccount and -Dpassword it
 * signs in on the screen that opens. It saves a picture of the screen to target/screen.png and
 * prints the screen's visible texts. Not part of the test run (its name ends in no "Test").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity screen = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        String account = System.getProperty("account");
        if (screen instanceof PhoneRegisterA && account != null) {
            final PhoneRegisterA signIn = signIn(account, System.getProperty("password", ""));
            waitFor(() -> signIn.isFinishing() || dialogTitle() != null);
            if (signIn.isFinishing()) {
                screen = open(signIn);
            }
        }
        final long until = System.currentTimeMillis() + 6000;
        waitFor(() -> System.currentTimeMillis() > until);

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", saved to target/screen.png");
        printTexts(root);
        if (dialogTitle() != null) {
            System.out.println("Dialog: " + dialogTitle());
        }
    }

    /** Runs the activity that the given one started. */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
