/*
 * Builds a printer command byte stream for a signed sales slip and sends it through the shared
 * BluetoothSocketManager. The label table is filled once at construction. printSlip walks the
 * caller's field map, pairing each byte key with its label, then adds fixed trailer sections, the
 * encoded signature bitmap and a copy line, and merges everything into one array. Both print paths
 * end in waitAndNotify, which blocks the calling thread for two seconds before reporting success
 * to the PrintCallback.
 */
package com.dralero.print;

import android.content.Context;
import android.graphics.Bitmap;

import com.dralero.mpos.bluetooth.BluetoothSocketManager;
import com.fenvetix.mpos.sdk.util.AppState;
import com.fenvetix.mpos.sdk.util.Md5Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印有签名的小票
 */
public class SignedReceiptPrinter implements ReceiptPrinter {

    private PrintCallback callback;
    private PrintStrategy strategy;
    /**
     * Maps slip field keys to printed labels; a key with no entry here, such as 4 or 6, gets a
     * null label when looked up.
     */
    private Map<Byte, String> labels;//标签库
    Context context;
    public int no=0;

    public SignedReceiptPrinter(PrintCallback callback,Context c) {
        this.callback = callback;
        this.context=c;
        strategy = new DefaultPrintStrategy();
        initLabels();
    }

    /**
     * 初始化标签库
     */
    private void initLabels() {
        labels = new HashMap<Byte, String >();
        labels.put((byte) 1,"商户名(MERCHANT NAME):\n");
        labels.put((byte) 2, "商户编号(MERCHANT NO):\n  ");
        labels.put((byte) 3, "终端号(TERMIANL NO):\n  ");
        labels.put((byte) 10, "操作员号(OPERATOR NO):");
        labels.put((byte) 11, "卡号(CARD NO):\n");
        labels.put((byte) 12, "卡类型(CARD TYPE):");
        labels.put((byte) 13, "有效期(EXP DATE):");
        labels.put((byte) 14, "交易类型(TRANS TYPE):\n");
        labels.put((byte) 7, "批次号(BATCH NO):");
        labels.put((byte) 5, "凭证号(VOUCHER NO):");
        labels.put((byte) 16, "授权码(AUTH NO):");
        labels.put((byte) 17, "参考号(REFER NO):");
        labels.put((byte) 9, "日期/时间(DATE/TIME):\n  ");
        labels.put((byte) 19, "交易金额(AMOUNT):\n");
    }

    /**
     * 打印小票
     * @param slipData 小票数据
     * @param signData 签名数据
     * @param copyType 22：商户存根，33：持卡人存根
     */
    private void printSlip(Map<Byte, String > slipData, Bitmap signData,int copyType) {
        // Each element is one command or encoded text chunk, kept in print order; printing starts
        // in font B with line spacing 25.
        List<byte[]> pageData = new ArrayList<byte[]>();
        pageData.add(EscCommands.ESC_FONT_B);
        pageData.add(EscCommands.ESC_FONT_CN_B);
        pageData.add(EscCommands.setLineSpacing(25));
        //居中命令

        byte[] page_top = strategy.esc_printTextWhithALLMODE("\nPOS签购单\n",true, PrintStyle.Alignment.CENTER, PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE);
        pageData.add(page_top);
        // Fields print in the map's iteration order, so the map type the caller passes decides the
        // layout order.
        for (Map.Entry<Byte, String> entry : slipData.entrySet()) {
            // These four keys get a label line in font A followed by a double height and width
            // value in font B; every other key prints as one label-value InfoLine.
            if (entry.getKey() == 1 // 商户名
                    || entry.getKey() == 14 // 交易类型
                    || entry.getKey() == 19 // 交易金额
                    || entry.getKey() == 11 // 卡号需要单独排列
                    ) {
                pageData.add(EscCommands.ESC_FONT_A);
                pageData.add(EscCommands.ESC_FONT_CN_A);
                pageData.add(strategy.esc_text_print(labels.get(entry.getKey())));
                pageData.add(EscCommands.ESC_FONT_B);
                pageData.add(EscCommands.ESC_FONT_CN_B);
                if(entry.getKey() == 19){
                	// Key 14 is read here, so an amount entry expects a transaction-type entry as
                	// well; for example "12.00" with a type containing "消费撤销" prints "RMB -12.00",
                	// otherwise "RMB 12.00".
                	if (slipData.get((byte) 14).contains("消费撤销")) {
                		 pageData.add(strategy.esc_printTextWhithALLMODE("RMB -"+entry.getValue()+"\n",true,null,PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE));
                	} else {
                		 pageData.add(strategy.esc_printTextWhithALLMODE("RMB "+entry.getValue()+"\n",true,null,PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE));
					}
                	// Skips the generic value line at the end of this branch, which would print
                	// the amount a second time.
                	continue;
                }
                if(entry.getKey() == 11){
                	// The card number gets " /C" when AppState.param.stdposentc equals "051" and "
                	// /S" otherwise, e.g. "6222****1234 /C".
                	if(AppState.param.stdposentc.equals("051")){
                		pageData.add(strategy.esc_printTextWhithALLMODE(entry.getValue()+" /C"+"\n",true,null,PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE));
                	}else{
                		pageData.add(strategy.esc_printTextWhithALLMODE(entry.getValue()+" /S"+"\n",true,null,PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE));
                	}
                	continue;
                }
                pageData.add(strategy.esc_printTextWhithALLMODE(entry.getValue()+"\n",true,null,PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE));
            }else{
            	// 18、59 在后面单独打印，20 用于存根行；撤销交易不打印授权码
            	if(entry.getKey() != 18 && entry.getKey() != 59 && entry.getKey() != 20
            			&& (!slipData.get((byte) 14).contains("消费撤销") || entry.getKey() != 16)){
            		 // Font A is set again for each ordinary line because a preceding special
            		 // entry leaves font B active.
            		 pageData.add(EscCommands.ESC_FONT_A);
                     pageData.add(EscCommands.ESC_FONT_CN_A);
                     pageData.add(new InfoLine(labels.get(entry.getKey()), entry.getValue()).printInfoToByte());
            	}
            }
        }
        // The loop may have ended on a special entry that switched to font B, so font A is
        // restored here.
        pageData.add(EscCommands.ESC_FONT_A);
        pageData.add(EscCommands.ESC_FONT_CN_A);
        pageData.add(new InfoLine("备注(REFERENCE):","").printInfoToByte());
    
        

        // This uses the same "051" test as the card suffix; each AppState value is joined with "",
        // so a null field prints as the text "null".
        if(AppState.param.stdposentc.equals("051")){
        	pageData.add(new InfoLine("AID:",AppState.Aid +"").printInfoToByte());
        	pageData.add(new InfoLine("ARQC:",AppState.Arqc +"").printInfoToByte());
        	pageData.add(new InfoLine("TVR", AppState.Tvr +"").printInfoToByte());
        	pageData.add(new InfoLine("TSI:", AppState.Tsi +"").printInfoToByte());
        	pageData.add(new InfoLine("ATC:", AppState.Atc +"").printInfoToByte());
        }
        // Keys 18 and 59, held back in the loop, print here as label-only lines: 18 above the
        // divider, 59 between its own pair of dividers.
        if(slipData.get((byte) 18)!=null){
        	pageData.add(new InfoLine(slipData.get((byte) 18),"").printInfoToByte());
        }
        pageData.add(strategy.esc_printTextWhithAlignMODE("-------------------------------\n",PrintStyle.Alignment.CENTER));
        if(slipData.get((byte) 59)!=null){
        	pageData.add(new InfoLine(slipData.get((byte) 59),"").printInfoToByte());
        	pageData.add(strategy.esc_printTextWhithAlignMODE("-------------------------------\n",PrintStyle.Alignment.CENTER));
        }
        pageData.add(EscCommands.ESC_FONT_B);
        pageData.add(EscCommands.ESC_FONT_CN_B);
        // Line spacing drops to 0 for the signature block and returns to 25 afterwards.
        pageData.add(EscCommands.setLineSpacing(0));
        pageData.add(new InfoLine("持卡人签名(CARDHOLDER SIGNATURE)", "").printInfoToByte());
        // With a signature, the bitmap's encoded bytes are followed by a single 0x0a line feed;
        // without one, a blank InfoLine keeps space on the slip.
        if(signData!=null){
        	//打印签名
            byte[] sign = Md5Util.sysCopy(BitmapPrintEncoder.createPrintByte(signData));
            pageData.add(sign);
            //换行
            byte[] line = {0x0a};
            pageData.add(line);
        } else {
        	pageData.add(new InfoLine("\n", "\n").printInfoToByte());
		}
        pageData.add(EscCommands.ESC_FONT_B);
        pageData.add(EscCommands.ESC_FONT_CN_B);
        pageData.add(EscCommands.setLineSpacing(25));
        pageData.add(new InfoLine("本人确认以上交易", "").printInfoToByte());
        pageData.add(new InfoLine("同意将其记入本卡账户","").printInfoToByte());
        pageData.add(new InfoLine("I ACKNOWLEDGE SATISFATORY RECEIPT OF RELATIVE GOODS/SERVICES", "").printInfoToByte());
        //打印类型
        if(copyType==22){
            pageData.add(new InfoLine(slipData.get((byte) 20)+"  商户存根(MERCHANT COPY)", "").printInfoToByte());
        }
        if(copyType==33){
        	pageData.add(new InfoLine(slipData.get((byte) 20)+"  持卡人存根(HOLDER COPY)", "").printInfoToByte());
        }
        pageData.add(new InfoLine("\n", "\n").printInfoToByte());
        // Merging all chunks lets the whole slip go out in a single write call.
        byte[] data = Md5Util.sysCopy(pageData);
        BluetoothSocketManager.getInstance().write(data);

        //延时2秒后通知回调
        waitAndNotify();
    }


    /**
     * 等待2秒
     */
    private void waitAndNotify() {

        try {
            // Sleeps on the calling thread, so the caller of the print method is blocked for two
            // seconds, and print_success runs only after the full sleep.
            Thread.sleep(2000);
            callback.print_success();
        } catch (InterruptedException e) {
            // An interrupt skips print_success, so the callback is never told about that print.
            e.printStackTrace();
        }
    }

    /*
    * Map : 小票info
    * bitmap :签名图片
    * 22 : 商户存根
    * 33 : 持卡人存根
    **/
    @Override
    public void printRecuWhithSign(Map<Byte, String > map, Bitmap bitmap,int copyType) { 
        // A null map prints only the signature bitmap with no slip text, and copyType is then
        // ignored.
        if(map!=null){
            printSlip(map,bitmap,copyType);
        }else{
            byte[] data = Md5Util.sysCopy(BitmapPrintEncoder.createPrintByte(bitmap));
            BluetoothSocketManager.getInstance().write(data);
            waitAndNotify();
        }

    }

}
