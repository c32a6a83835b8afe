package com.fenvetix.mpos.sdk.transaction;

/**
 * 认证参数：应用ID、应用秘钥、收单账户和商户号
 */
public class TransactionParam {

	private String appId;
	private String appKey;
	private String lklMposUserName;
	private String lklMposPwd;
	private String merchantNum;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getLklMposUserName() {
		return lklMposUserName;
	}

	public void setLklMposUserName(String lklMposUserName) {
		this.lklMposUserName = lklMposUserName;
	}

	public String getLklMposPwd() {
		return lklMposPwd;
	}

	public void setLklMposPwd(String lklMposPwd) {
		this.lklMposPwd = lklMposPwd;
	}

	public String getMerchantNum() {
		return merchantNum;
	}

	public void setMerchantNum(String merchantNum) {
		this.merchantNum = merchantNum;
	}
}
