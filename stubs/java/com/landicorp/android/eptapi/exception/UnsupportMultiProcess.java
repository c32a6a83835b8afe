// Stand-in for the POS terminal SDK (not served; no terminal here): thrown by DeviceService.login.
package com.landicorp.android.eptapi.exception;

public class UnsupportMultiProcess extends Exception {

    public UnsupportMultiProcess() {
    }

    public UnsupportMultiProcess(String message) {
        super(message);
    }
}
