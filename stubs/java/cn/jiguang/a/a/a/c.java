// Stand-in for a JPush SDK internal (not served): waits for one signal-strength update, then lets b collect the cells and stops listening.
package cn.jiguang.a.a.a;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import org.json.JSONArray;

final class c extends PhoneStateListener {

    private final b a;

    c(b owner) {
        this.a = owner;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        this.a.h = signalStrength.isGsm() ? signalStrength.getGsmSignalStrength() * 2 - 113 : signalStrength.getCdmaDbm();
        b.access$4800(this.a, new JSONArray());
        this.a.a();
    }
}
