/*
 * Shows the static cho_layout screen and closes it with RESULT_CANCELED when the back arrow image
 * or the hardware back key is pressed.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.yu.lianyu.R;

public class CHOActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cho_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageView backimage=(ImageView)findViewById(R.id.cho_back_arrow);
        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                CHOActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Only the back key finishes the activity, and false is returned for every key, including
        // back, so the event is reported as unhandled.
        if (keycode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_CANCELED);
            this.finish();
        }
        return false;
    }
}
