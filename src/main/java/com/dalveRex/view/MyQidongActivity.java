/*
 * Splash screen that waits three seconds, then opens MainActivity, forwarding the deadToLive extra
 * and adding a fixed chenkUp marker, and finishes itself.
 */
package com.dalveRex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;

import com.example.woke.MainActivity;
import com.briverel.online.R;

public class MyQidongActivity extends Activity {

    private CountDownTimer mydown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_qidong);
        final String deadToLive = getIntent().getStringExtra("deadToLive");
        // Runs 3000 ms with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        mydown = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                Intent intent = new Intent(MyQidongActivity.this, MainActivity.class);
                // Forwarded as received; if the launching intent lacked it, null is passed on.
                intent.putExtra("deadToLive", deadToLive);
                intent.putExtra("chenkUp", "chenkUp");
                startActivity(intent);
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish, so leaving before three seconds never starts MainActivity.
        if (mydown != null) {
            mydown.cancel();
        }
        super.onDestroy();
    }
}
