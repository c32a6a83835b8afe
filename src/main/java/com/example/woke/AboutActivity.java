package com.example.woke;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.R;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        intview();
    }

    private void intview() {
        findViewById(R.id.avabout_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTname = (TextView) findViewById(R.id.avabout_text_name);
        mTname.setText(getString(R.string.oem_app_name));
        TextView mTversion = (TextView) findViewById(R.id.avabout_text_version);
        mTversion.setText("当前版本：" + getVersionName());
    }

    public String getVersionName() {
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
