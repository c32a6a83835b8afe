// Stand-in for the POS terminal SDK (not served; no terminal here): thrown by DeviceService.login.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {

    public RequestException() {
    }

    public RequestException(String message) {
        super(message);
    }
}
