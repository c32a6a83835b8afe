package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

/**
 * 历史记录：上次登录的时间和IP
 */
public class HistoryActivity extends Activity {
    private MyApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        app = (MyApp) getApplication();
        intview();
    }

    private void intview() {
        findViewById(R.id.avhistory_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTtime = (TextView) findViewById(R.id.avhistory_text_time);
        TextView mTip = (TextView) findViewById(R.id.avhistory_text_ip);
        Datas_load datas_load = app.getDatas_load();
        if (datas_load != null) {
            mTtime.setText("上次登录时间：" + datas_load.getLast_login_time());
            mTip.setText("上次登录IP：" + datas_load.getLast_login_ip());
        } else {
            mTtime.setText("请先登录");
            mTip.setVisibility(View.GONE);
        }
    }
}
