package com.dralero.exception;

/**
 * 读卡器命令异常，带错误码：2 无响应，3 数据包错误，4 非法参数，13 返回数据异常，其它为终端返回的错误码
 */
public class MPOSException extends DeviceException {

	private byte code;

	public MPOSException(byte code, String msg) {
		super(msg);
		this.code = code;
	}

	public byte getCode() {
		return code;
	}
}
