/*
 * Passes each radio group change to SettingsActivity.showFragment, using the id of the newly
 * checked button.
 */
package cn.brisatix.upay;

import android.widget.RadioGroup;

class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsRadioListener(SettingsActivity activity){this.activity = activity;}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.showFragment(checkedId);
    }
}
