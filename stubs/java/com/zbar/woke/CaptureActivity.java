// Stand-in for the zbar camera scanner screen (not served; no camera here): returns the text given in the starting intent's "SCAN_RESULT" extra, else RESULT_CANCELED.
package com.zbar.woke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(SCAN_RESULT);
        if (text != null) {
            Intent result = new Intent();
            result.putExtra(SCAN_RESULT, text);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
