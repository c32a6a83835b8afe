package com.dalveRex.view.ldept;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalveRex.view.model.Dlt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 彩票小票打印：把投注信息（Dlt）和客户签名排成一张 58mm 小票，交给终端打印机。
 * 打印机这里是终端的出纸队列（print 目录下每联一张图片），打印完成回调 displayPrinterInfo("SUCESS")。
 */
public abstract class PrinterSample {

    private static final String TAG = "PrinterSample";
    /** 58mm 热敏纸的点宽 */
    private static final int PAPER_WIDTH = 384;

    private Context context;
    private Dlt dlt;
    private String imagePath;
    private int copies = 1;
    private Handler handler = new Handler(Looper.getMainLooper());

    public PrinterSample(Context context) {
        this.context = context;
    }

    /**
     * 打印机服务异常
     */
    protected abstract void onDeviceServiceCrash();

    /**
     * 打印结果，成功为 "SUCESS"
     */
    protected abstract void displayPrinterInfo(String info);

    public void setDlt(Dlt dlt) {
        this.dlt = dlt;
    }

    /**
     * 带签名打印两联（客户联、存根联）
     *
     * @param imagePath 签名图片
     */
    public void doublePrint(String imagePath) {
        this.imagePath = imagePath;
        this.copies = 2;
    }

    /**
     * 开始打印
     */
    public void startPrint() {
        if (dlt == null) {
            displayPrinterInfo("没有可打印的票据");
            return;
        }
        final Dlt ticket = dlt;
        final String sign = imagePath;
        final int count = copies;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < count; i++) {
                        Bitmap page = drawTicket(ticket, sign, i == 0 ? "客户联" : "存根联");
                        print(page);
                    }
                    post("SUCESS");
                } catch (IOException e) {
                    Log.e(TAG, "print", e);
                    post("打印失败：" + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDeviceServiceCrash();
                        }
                    });
                }
            }
        }).start();
    }

    private void post(final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayPrinterInfo(info);
            }
        });
    }

    private Bitmap drawTicket(Dlt ticket, String sign, String copyName) {
        List<String> lines = new ArrayList<>();
        lines.add("彩种：" + ticket.getCaizhong());
        lines.add("交易单号：" + ticket.getJydanhao());
        lines.add("投注时间：" + ticket.getBetTime());
        lines.add("期数：第" + ticket.getQs() + "期");
        lines.add("开奖日期：" + ticket.getKjRq());
        lines.add("票种：" + ticket.getType());
        lines.add("倍数：" + ticket.getBieshu());
        lines.add("金额：" + ticket.getMomey() + "元");
        lines.add("投注号码：");
        lines.add(ticket.getNum());

        Bitmap signBmp = null;
        if (sign != null) {
            try (FileInputStream in = new FileInputStream(sign)) {
                signBmp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e(TAG, "sign", e);
            }
        }

        Paint title = new Paint(Paint.ANTI_ALIAS_FLAG);
        title.setColor(Color.BLACK);
        title.setTextSize(32);
        title.setFakeBoldText(true);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextSize(24);

        int lineHeight = 34;
        int height = 60 + lineHeight * (lines.size() + 2) + (signBmp == null ? 0 : signBmp.getHeight() + lineHeight) + 40;
        Bitmap page = Bitmap.createBitmap(PAPER_WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawColor(Color.WHITE);
        int y = 44;
        canvas.drawText("彩票投注单（" + copyName + "）", 10, y, title);
        y += 16;
        for (String line : lines) {
            y += lineHeight;
            canvas.drawText(line == null ? "" : line, 10, y, text);
        }
        if (signBmp != null) {
            y += lineHeight;
            canvas.drawText("客户签名：", 10, y, text);
            y += 10;
            canvas.drawBitmap(signBmp, 10, y, null);
            y += signBmp.getHeight();
        }
        y += lineHeight;
        canvas.drawText("- - - - - - - - - - - - - - - -", 10, y, text);
        return page;
    }

    /**
     * 送打印机：写入终端的出纸队列
     */
    private void print(Bitmap page) throws IOException {
        File dir = new File(context.getFilesDir(), "print");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("打印机不可用");
        }
        File file = new File(dir, "ticket_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        Log.e(TAG, "printed " + file.getAbsolutePath());
    }
}
