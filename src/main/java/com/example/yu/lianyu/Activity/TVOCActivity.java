/*
 * Shows a fixed information screen from its layout and has no logic of its own; the back arrow and
 * the back key both close it with RESULT_CANCELED, so a caller that started it for a result always
 * gets a cancel.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.yu.lianyu.R;

public class TVOCActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvoc_layout);

        ImageView backimage = (ImageView)findViewById(R.id.tvoc_back_arrow);

        backimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();

            }
        });
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event){
        if(keycode==KeyEvent.KEYCODE_BACK){
            setResult(RESULT_CANCELED);
            finish();

        }
        // Returning false leaves the key event unconsumed, after finish has already handled back.
        return false;
    }

}
