// Stand-in for the POS terminal SDK (not served; no terminal here): thrown by DeviceService.login.
package com.landicorp.android.eptapi.exception;

public class ServiceOccupiedException extends Exception {

    public ServiceOccupiedException() {
    }

    public ServiceOccupiedException(String message) {
        super(message);
    }
}
