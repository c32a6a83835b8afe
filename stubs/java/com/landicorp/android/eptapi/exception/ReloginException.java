// Stand-in for the POS terminal SDK (not served; no terminal here): thrown by DeviceService.login.
package com.landicorp.android.eptapi.exception;

public class ReloginException extends Exception {

    public ReloginException() {
    }

    public ReloginException(String message) {
        super(message);
    }
}
