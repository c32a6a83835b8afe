package com.dralero.print;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 签购单打印
 */
public interface ReceiptPrinter {

	/**
	 * @param receiptContent 签购单内容，键为标签号
	 * @param signature 持卡人签名，可为null
	 * @param copyType 存根类型（商户存根或持卡人存根）
	 */
	void printRecuWhithSign(Map<Byte, String> receiptContent, Bitmap signature, int copyType);
}
