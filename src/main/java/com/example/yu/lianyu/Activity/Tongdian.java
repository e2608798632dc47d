/*
 * Shows one setup step. Its next button opens ChooseWIFIActivity for a result, and the back arrow
 * or back key ends this screen with RESULT_CANCELED.
 */
package com.example.yu.lianyu.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.yu.lianyu.R;

public class Tongdian extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongdian_layout);

        ImageView backimage = (ImageView)findViewById(R.id.tongdian_back_arrow);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearlayout_tongdian_nextstep);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tongdian.this,ChooseWIFIActivity.class);
                // The value 1 is sent twice: once in the intent, where the opened screen can read
                // it, and once as the request code that comes back with that screen's result.
                intent.putExtra("requestcode",1);
                startActivityForResult(intent,1);
            }
        });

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
