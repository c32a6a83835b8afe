package com.fenvetix.mpos.sdk.transaction;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dralero.mpos.bluetooth.BluetoothController;
import com.dralero.print.PrintCallback;
import com.dralero.print.ReceiptPrinter;
import com.dralero.print.SignatureReceiptPrinter;
import com.dralero.print.SignedReceiptPrinter;
import com.fenvetix.mpos.sdk.connect.MposTradeRequests;
import com.fenvetix.mpos.sdk.util.AppState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打印最近一笔交易的签购单（商户存根）和签名。printType 0 用读卡器的打印命令，其它值直接写ESC/POS数据。
 * 成功回调状态16，失败回调错误07；结束后断开读卡器
 */
class PrintThread extends Thread implements PrintCallback {
	final TransactionManager manager;
	private final Bitmap signature;

	PrintThread(TransactionManager manager, Bitmap signature) {
		this.manager = manager;
		this.signature = signature;
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 签购单内容，键为打印标签号
	 */
	private Map<Byte, String> buildSlip() {
		TransactionInfo trade = AppState.param.trade;
		Map<Byte, String> slip = new LinkedHashMap<Byte, String>();
		slip.put((byte) 0x01, value(AppState.user.merchantname));
		slip.put((byte) 0x02, value(AppState.user.merchantid));
		slip.put((byte) 0x03, value(trade.termSn));
		slip.put((byte) 0x0A, MposTradeRequests.OPERATORNO);
		slip.put((byte) 0x0B, maskCardNo(trade.stdpriacc));
		slip.put((byte) 0x0C, value(trade.cardbank));
		slip.put((byte) 0x0D, value(trade.carddateout));
		slip.put((byte) 0x0E, TextUtils.isEmpty(trade.trantype) ? "消费" : trade.trantype);
		slip.put((byte) 0x07, value(trade.batchno));
		slip.put((byte) 0x05, value(trade.billno));
		slip.put((byte) 0x10, value(trade.stdauthid));
		slip.put((byte) 0x11, value(trade.syspreferno));
		slip.put((byte) 0x09, value(trade.transTime));
		slip.put((byte) 0x13, value(trade.stdtrnsamt));
		slip.put((byte) 0x14, "");
		return slip;
	}

	/**
	 * 卡号只显示前6位和后4位
	 */
	private static String maskCardNo(String cardNo) {
		if (cardNo == null || cardNo.length() <= 10) {
			return value(cardNo);
		}
		StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
		for (int i = 6; i < cardNo.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
	}

	@Override
	public void run() {
		ReceiptPrinter printer;
		int copyType;
		if (manager.printType == 0) {
			printer = new SignatureReceiptPrinter(this, manager.context);
			copyType = 0x16;
		} else {
			printer = new SignedReceiptPrinter(this, manager.context);
			copyType = 22;
		}
		printer.printRecuWhithSign(buildSlip(), signature, copyType);
	}

	@Override
	public void print_success() {
		manager.state = TransactionManager.STATE_PRINT_SUCCESS;
		manager.callback.stateChange(TransactionManager.STATE_PRINT_SUCCESS);
		BluetoothController.getInstance().stop();
	}

	@Override
	public void printFailed() {
		manager.state = TransactionManager.STATE_IDLE;
		manager.callback.onError(TransactionManager.ERROR_TERMINAL_FAIL, "打印失败！");
		BluetoothController.getInstance().stop();
	}
}
