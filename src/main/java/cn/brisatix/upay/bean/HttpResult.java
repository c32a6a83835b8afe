package cn.brisatix.upay.bean;

/**
 * upay服务器返回结构：code 10000 为成功，data 为JSON串
 */
public class HttpResult {

	private int code;

	private String msg;

	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "HttpResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}
}
