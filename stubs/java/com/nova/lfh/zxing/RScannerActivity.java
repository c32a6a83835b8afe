// Stand-in for the camera QR scanner screen of the nova zxing module (not served; no camera here): returns the text given in the starting intent's "SCAN_RESULT" extra, else RESULT_CANCELED.
package com.nova.lfh.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RScannerActivity extends Activity {

    /** Result extras read by IntentIntegrator.parseActivityResult. */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(SCAN_RESULT);
        if (text != null) {
            Intent result = new Intent();
            result.putExtra(SCAN_RESULT, text);
            result.putExtra(SCAN_RESULT_FORMAT, "QR_CODE");
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
