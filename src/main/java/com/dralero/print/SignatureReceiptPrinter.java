/*
 * Builds a card-payment receipt from a map of byte-keyed field values and prints it in one call to
 * an MPOSController. The receipt has three sections, joined in order: a header with the
 * transaction fields, the signature bitmap, and an acknowledgement footer. Field labels come from
 * a map filled once in the constructor. A few keys are skipped in the field loop and placed at
 * fixed spots later. Each print attempt ends in exactly one PrintCallback call: doPrint returning
 * true gives print_success, while false or an exception gives printFailed.
 */
package com.dralero.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralero.cpmpos.MPOSController;
import com.dralero.print.PrintCommands.Align;
import com.dralero.print.PrintCommands.FontSize;
import com.fenvetix.mpos.sdk.util.AppState;
import com.fenvetix.mpos.sdk.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureReceiptPrinter implements ReceiptPrinter {

	/**
	 * Maps each field key to its label text; labels.get returns null for any key not listed here.
	 */
	private Map<Byte, String> labels;
	private PrintCallback callback;

	private MPOSController printer;
	public int no = 0;
	Context context;

	public SignatureReceiptPrinter(PrintCallback printCallback, Context context) {
		this.callback = printCallback;
		this.context = context;
		printer = new MPOSController(context, null);
		initLabels();
	}

	private void initLabels() {
		labels = new HashMap<Byte, String>();
		labels.put((byte) 0x01, "商户名(MERCHANT NAME):\n");
		labels.put((byte) 0x02, "商户编号(MERCHANT NO):\n  ");
		labels.put((byte) 0x03, "终端号(TERMIANL NO):\n  ");
		labels.put((byte) 0x0A, "操作员号(OPERATOR NO):");
		labels.put((byte) 0x0B, "卡号(CARD NO):\n");
		labels.put((byte) 0x0C, "卡类型(CARD TYPE):");
		labels.put((byte) 0x0D, "有效期(EXP DATE):");
		labels.put((byte) 0x0E, "交易类型(TRANS TYPE):\n");
		labels.put((byte) 0x07, "批次号(BATCH NO):");
		labels.put((byte) 0x05, "凭证号(VOUCHER NO):");
		labels.put((byte) 0x10, "授权码(AUTH NO):");
		labels.put((byte) 0x11, "参考号(REFER NO):");
		labels.put((byte) 0x09, "日期/时间(DATE/TIME):\n  ");
		labels.put((byte) 0x13, "交易金额(AMOUNT):\n");
	}

	/**
	 * Only 1 counts as success; every other value reports failure.
	 */
	private void notifyResult(int ret) {
		if (ret == 1) {
			callback.print_success();
		} else {
			callback.printFailed();
		}
	}

	/**
	 * Pages are flattened in list order, so the top, signature and bottom sections print in
	 * sequence through a single doPrint call.
	 */
	private void printPages(ArrayList<List<byte[]>> pages) {
		List<byte[]> datas = new ArrayList<byte[]>();
		for (List<byte[]> page : pages)
			datas.addAll(page);

		// Md5Util.sysCopy is given the flattened list and returns the single array sent to the
		// printer.
		byte[] printData = Md5Util.sysCopy(datas);
		try {
			if (printer.doPrint(printData)) {
				notifyResult(1);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when doPrint returns false or throws.
		notifyResult(0);
	}

	/**
	 * Encoding exceptions are not handled here; the public entry point catches them and reports
	 * failure.
	 */
	private void printReceipt(Map<Byte, String> receiptContent, Bitmap picMap,
			int returnCode) throws UnsupportedEncodingException {
		ArrayList<List<byte[]>> pages = new ArrayList<List<byte[]>>();

		List<byte[]> topPage = new ArrayList<byte[]>();
		topPage.add(PrintCommands.getPrintData_Text("\nPOS签购单\n",
				Align.CENTER, FontSize.HEIGHT_DOUBLE, true));
		// Fields print in the iteration order of the map the caller passes, not in key order.
		for (Map.Entry<Byte, String> entry : receiptContent.entrySet()) {
			// Keys 0x01, 0x0E, 0x13 and 0x0B get their label on its own line, followed by the
			// value in bold double height.
			if (entry.getKey() == (byte) 0x01 || entry.getKey() == (byte) 0x0E
					|| entry.getKey() == (byte) 0x13 || entry.getKey() == (byte) 0x0B) {
				topPage.add(PrintCommands.getPrintData_Text(
						labels.get(entry.getKey()), Align.LEFT,
						FontSize.NORMAL));
				if (entry.getKey() == (byte) 0x13) {
					// The amount gets a leading minus when the 0x0E transaction-type text contains
					// 消费撤销, and the same test suppresses key 0x10 further down.
					if (receiptContent.get((byte) 0x0E).contains("消费撤销")) {
						topPage.add(PrintCommands.getPrintData_Text("RMB -"
								+ entry.getValue() + "\n", Align.LEFT,
								FontSize.HEIGHT_DOUBLE, true));
					}else{
						topPage.add(PrintCommands.getPrintData_Text("RMB " + entry.getValue() + "\n",
								Align.LEFT, FontSize.HEIGHT_DOUBLE, true));
					}

				}else if(entry.getKey() == (byte) 0x0B) {
					// The card number ends in " /C" when stdposentc equals "051" and in " /S"
					// otherwise.
					if(AppState.param.stdposentc.equals("051")){
						topPage.add(PrintCommands.getPrintData_Text(entry.getValue() + " /C" + "\n", Align.LEFT,
								FontSize.HEIGHT_DOUBLE, true));
					}else{
						topPage.add(PrintCommands.getPrintData_Text(entry.getValue() + " /S" + "\n", Align.LEFT,
								FontSize.HEIGHT_DOUBLE, true));
					}

				} else {
					topPage.add(PrintCommands.getPrintData_Text(
							entry.getValue() + "\n", Align.LEFT,
							FontSize.HEIGHT_DOUBLE, true));
				}
			} else if (entry.getKey() == (byte) 0x12
					|| entry.getKey() == (byte) 0x3B
					|| entry.getKey() == (byte) 0x14
					|| ((receiptContent.get((byte) 0x0E).contains("消费撤销") && entry.getKey() == (byte) 0x10))) {
				// printed elsewhere on the receipt, or left out for a void
			} else {
				// Every other key prints its label and value together through the two-argument
				// form.
				topPage.add(PrintCommands.getPrintData_Text(
						labels.get(entry.getKey()), entry.getValue()));
			}
		}
		topPage.add(PrintCommands.getPrintData_Text("备注(REFERENCE):"));
		// The same "051" test adds five AppState values under the remarks header.
		if (AppState.param.stdposentc.equals("051")) {
			topPage.add(PrintCommands.getPrintData_Text("AID:", AppState.Aid+""));
			topPage.add(PrintCommands.getPrintData_Text("ARQC:", AppState.Arqc+""));
			topPage.add(PrintCommands.getPrintData_Text("TVR", AppState.Tvr+""));
			topPage.add(PrintCommands.getPrintData_Text("TSI:", AppState.Tsi+""));
			topPage.add(PrintCommands.getPrintData_Text("ATC:", AppState.Atc+""));
		}
		// Keys 0x12 and 0x3B are printed here rather than in the loop, which is why the loop skips
		// them; 0x3B also gets its own closing separator.
		if(receiptContent.get((byte) 0x12) != null){
			topPage.add(PrintCommands.getPrintData_Text(receiptContent.get((byte) 0x12)));
		}
		topPage.add(PrintCommands.getPrintData_Text(
				"-------------------------------\n", Align.CENTER));
		if(receiptContent.get((byte) 0x3B) != null){
			topPage.add(PrintCommands.getPrintData_Text(receiptContent.get((byte)0x3B)));
			topPage.add(PrintCommands.getPrintData_Text(
					"-------------------------------\n", Align.CENTER));
		}
		topPage.add(PrintCommands.getPrintData_Text("持卡人签名(CARDHOLDER SIGNATURE)",
				""));
		pages.add(topPage);

		List<byte[]> signPage = new ArrayList<byte[]>();
		// A null bitmap is replaced by blank lines.
		if (picMap != null)
			signPage.add(PrintCommands.getPrintData_Bitmap(picMap));
		else
			signPage.add(PrintCommands.getPrintData_Text("\n", "\n"));
		pages.add(signPage);

		List<byte[]> bottomPage = new ArrayList<byte[]>();
		bottomPage.add(PrintCommands.getPrintData_Text("本人确认以上交易", ""));
		bottomPage.add(PrintCommands.getPrintData_Text("同意将其记入本卡账户", ""));
		bottomPage
				.add(PrintCommands
						.getPrintData_Text(
								"I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS/SERVICES",
								""));
		// The copy line joins the 0x14 value with a copy label: 0x16 selects merchant, 0x21
		// cardholder, and any other code prints neither.
		if (returnCode == 0x16) {
			bottomPage
					.add(PrintCommands.getPrintData_Text(receiptContent
							.get((byte) 0x14) + "  商户存根(MERCHANT COPY)", ""));
		}
		if (returnCode == 0x21) {
			bottomPage
					.add(PrintCommands.getPrintData_Text(receiptContent
							.get((byte) 0x14) + "  持卡人存根(HOLDER COPY)", ""));
		}
		bottomPage.add(PrintCommands.getPrintData_Text("\n", "\n"));
		pages.add(bottomPage);

		printPages(pages);
	}

	@Override
	public void printRecuWhithSign(Map<Byte, String> receiptContent,
			Bitmap picMap, int returnCode) {
		// With a null map only the bitmap path runs.
		if (receiptContent != null) {
			try {
				printReceipt(receiptContent, picMap, returnCode);
			} catch (UnsupportedEncodingException e) {
				com.dralero.mpos.util.LogUtil.e("====printRecuEx "
						+ e.getMessage());
				e.printStackTrace();
				// An encoding failure is reported to the callback as a failed print.
				notifyResult(0);
			}
		} else {
			// With no receipt fields, only the bitmap is printed, and the result is reported
			// through the callback as on the other path.
			boolean printed = false;
			try {
				printed = printer.doPrint(PrintCommands.getPrintData_Bitmap(picMap));
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyResult(printed ? 1 : 0);
		}
	}
}
