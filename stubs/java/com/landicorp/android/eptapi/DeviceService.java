// Stand-in for the POS terminal SDK (not served; no terminal here): login/logout of the terminal's device service only mark the state and never fail.
package com.landicorp.android.eptapi;

import android.content.Context;
import android.util.Log;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class DeviceService {

    private static final String TAG = "DeviceService";
    private static boolean logined;

    public static synchronized void login(Context context)
            throws RequestException, ServiceOccupiedException, ReloginException, UnsupportMultiProcess {
        logined = true;
        Log.d(TAG, "login");
    }

    public static synchronized void logout() {
        logined = false;
        Log.d(TAG, "logout");
    }
}
