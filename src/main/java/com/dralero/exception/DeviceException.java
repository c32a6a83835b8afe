package com.dralero.exception;

/**
 * 读卡器执行异常
 */
public class DeviceException extends Exception {

	public DeviceException(String msg) {
		super(msg);
	}
}
