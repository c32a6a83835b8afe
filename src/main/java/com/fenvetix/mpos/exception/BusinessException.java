package com.fenvetix.mpos.exception;

/**
 * 业务异常：服务器返回的错误码和错误信息，或本地流程的错误码
 */
public class BusinessException extends Exception {

	private String exceptionMsg;

	private String exceptionCode;

	public BusinessException(String msg, String code) {
		super(msg);
		this.exceptionMsg = msg;
		this.exceptionCode = code;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public String getExceptionCode() {
		return exceptionCode;
	}
}
