package com.example.yu.lianyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.yu.lianyu.Activity.PhoneRegisterA;

/**
 * The launcher: a kept sign-in opens the main screen, otherwise the sign-in screen.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Myapplication.getInstance().getType().equals("null")) {
            startActivity(new Intent(this, PhoneRegisterA.class));
        } else {
            startActivity(new Intent(this, ViewActivity.class));
        }
        finish();
    }
}
