/*
 * Shows the activity_searchadd layout and binds only one view, the back image, whose click
 * finishes the activity and returns to the previous screen.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.briverel.online.R;

public class SearchaddActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchadd);
        intview();
    }

    private void intview() {
        findViewById(R.id.seraradd_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
