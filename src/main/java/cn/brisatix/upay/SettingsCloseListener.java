/*
 * Click listener that closes the given SettingsActivity when its view is tapped.
 */
package cn.brisatix.upay;

import android.view.View;

class SettingsCloseListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsCloseListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
