/*
 * Hosts one fragment chosen by an integer stored under KEY_FRAGMENT in the launching intent's
 * extras. Callers use newPufaIcCardAuthFragment to build that intent; onCreate reads the id and
 * switchFragment maps it to a fragment placed in switchContainer.
 */
package com.example.woke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.beltetra.fragment.PuFaIdCardAuthFragment;
import com.briverel.online.R;

public class SwithFragmentActivity extends AppCompatActivity {

    private static final String KEY_FRAGMENT = "switch_fragment";

    /**
     * This is the only id switchFragment maps; any other value, including the -1 default for a
     * missing key, leaves the container empty.
     */
    private static final int PUFA_IDCARD_AUTH = 0x59;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_fragment);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switchFragment(bundle.getInt(KEY_FRAGMENT, -1), bundle);
    }

    public static void newPufaIcCardAuthFragment(Context context) {
        Intent intent = new Intent(context, SwithFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FRAGMENT, PUFA_IDCARD_AUTH);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void switchFragment(int fragmentId, Bundle bundle) {
        Fragment fragment = null;

        Log.e("swithfragment", "--" + fragmentId);
        switch (fragmentId) {
            case PUFA_IDCARD_AUTH:
                fragment = new PuFaIdCardAuthFragment();
                break;
        }
        if (fragment != null) {
            // replace, not add, so a recreated activity swaps out whatever fragment the container
            // already holds instead of stacking a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.switchContainer, fragment).commit();
        }
    }
}
