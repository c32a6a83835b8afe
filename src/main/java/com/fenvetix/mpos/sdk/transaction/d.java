package com.fenvetix.mpos.sdk.transaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 交易管理（对外类型），调用转给 TransactionManager 单例
 */
public class d {

	private static final d instance = new d();

	private final TransactionManager manager = TransactionManager.getInstance();

	private d() {
	}

	public static d getInstance() {
		return instance;
	}

	public void setCallback(c callback) {
		manager.setCallback(callback);
	}

	public void setUpdateStatus(boolean needUpdate) {
		manager.setUpdateStatus(needUpdate);
	}

	public void auth(Context context, a param) throws Exception {
		manager.auth(context, param);
	}

	public void btDiscover(int timeout) throws Exception {
		manager.btDiscover(timeout);
	}

	public void stopDiscover() {
		manager.stopDiscover();
	}

	public void consume(String stdtrnscur, String stdtrnsamt, String orderid, String bt_address) throws Exception {
		manager.consume(stdtrnscur, stdtrnsamt, orderid, bt_address);
	}

	public void balanceInquiry(String bt_address, String orderid) throws Exception {
		manager.balanceInquiry(bt_address, orderid);
	}

	public void consumeRevocation(String voucher, String batchid, String stdtrnsamt, String orderid, String managerpwd,
			String bt_address) throws Exception {
		manager.consumeRevocation(voucher, batchid, stdtrnsamt, orderid, managerpwd, bt_address);
	}

	public void deviceDeactive(String merchant_name, String branch_name, String contract_mobile, String bt_address)
			throws Exception {
		manager.deviceDeactive(merchant_name, branch_name, contract_mobile, bt_address);
	}

	public void terminalActivateRequest(String merchant_name, String branch_name, String contract_mobile,
			String bt_address) throws Exception {
		manager.terminalActivateRequest(merchant_name, branch_name, contract_mobile, bt_address);
	}

	public void terminalActivateConfirm() throws Exception {
		manager.terminalActivateConfirm();
	}

	public void terminalUpdate() {
		manager.terminalUpdate();
	}

	public void checkUpdateTerminal(String version, File file) {
		manager.checkUpdateTerminal(version, file);
	}

	public void elecSignature(Activity context, int type) throws Exception {
		manager.elecSignature(context, type);
	}

	public void print(String btAddress, Bitmap signature) throws Exception {
		manager.print(btAddress, signature);
	}
}
