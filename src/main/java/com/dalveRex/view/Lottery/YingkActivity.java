/*
 * Runs a betting screen for a three-dice game. The user picks one of five play modes from a popup
 * menu and ticks numbers in a grid; in "二同号" mode a second row of single faces is also used. Grid
 * taps, the big/small/odd/even tiles, the fast-pick toggle and shaking (from the accelerometer or
 * a button, both sent through one main-looper Handler) all rewrite a 0/1 list held by the grid
 * adapter, and a recount then writes the bet count and a price of 2 元 per bet into two labels. At
 * start-up, two HTTP requests fetch the issue countdown and the issue list. The first issue
 * becomes the one ordered, and the second issue's dice fill the result images. The confirm button
 * gathers the ticked numbers into checkOrder and opens the ticket screen.
 */
package com.dalveRex.view.Lottery;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalveRex.view.adpter.YingkAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.model.YkHeData;
import com.dalveRex.view.util.AllSpaceItemDecoration;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.math3.util.CombinatoricsUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener only for the four filter tiles registered in
 * initActivity; every other view gets its own anonymous listener.
 */
public class YingkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code used by both the shake button and the accelerometer listener; the handler acts
     * on no other code.
     */
    private static final int SENSOR_SHAKE = 10;
    private final static String TAG = "DoubleBallActivity";
    private SensorManager sensorManager;
    private Vibrator vibrator;
    Dialog mydialog;
    private LinearLayout ethll;
    private ImageView oneyingk, twoyingk, treeyingk;
    private LinearLayout saizillyingk;
    private TextView issueyingk;
    private RelativeLayout yingktop;
    private RelativeLayout doublerlyingk, singlerlyingk;
    private TextView singletvyingk, doubletvyingk;
    private TextView smalltvyingk, bigtvyingk, saizitvyingk;
    private TextView playIntyin;
    private RelativeLayout smallrlyingk, bigrlyingk;
    private TextView shakeyingk;
    private TextView endtimeyingk;
    private TextView endtitleyingk;
    private RecyclerView yingk_rv, yingk_rv_eth_xia;
    private RelativeLayout yingkbottom;
    private TextView moneyyingktv;
    private TextView zhuyingktv;
    private TextView deleteyingktv;
    private TextView betdetailtv, yingjstv, yingfasttvtitle, yingfasttv;
    private TextView yingktoptitle;
    private ImageView yingkback;
    private Button yingkok;
    private LinearLayout yinghell, yingfasttvll;
    /**
     * Scratch holder reused by every loop that builds a grid model; only the instance just added
     * to a list matters.
     */
    YkHeData ykHeData, ykHeDataxia;
    /**
     * dataModel backs the main grid. The init* methods clear and refill this same list instead of
     * assigning a new one, so the adapter built on it in initData sees each mode's cells.
     */
    ArrayList<YkHeData> dataModel, xiadataModel;
    /**
     * Sum values 4..17, built in initData and again in initHz, and passed to Util.filter by the
     * filter tiles; the other modes do not rebuild it.
     */
    ArrayList<Integer> data;

    /**
     * Beyond the index meaning, onClick keeps big/small and odd/even mutually exclusive and turns
     * the flags that are set into a product of primes (2, 3, 5, 7) for Util.filter.
     */
    int[] filter = {0, 0, 0, 0};//0大1小2单3双
    YingkAdapter yingkAdapter, ethyingkAdapter;
    /**
     * Current bet count. jsZhu, the two 二同号 tap listeners and the fast-pick toggle write it, and
     * in 二同号 mode the confirm button reads it back from the count label.
     */
    int zhuSum;
    /**
     * Its length changes with the path that rebuilds it: 14 after initData, 16 after onClick or
     * inintCheck(), and the mode's cell count after a shake.
     */
    ArrayList<Integer> check;//存放需要选择的集合
    /**
     * Prize per sum, paired by index with title, so index 0 is sum 4 paying 80 and index 13 is sum
     * 17 paying 80. The init* methods reassign both arrays, and after initSbt, initEbt or initETh
     * monen stays null.
     */
    int[] monen = {80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80};
    /**
     * Labels of the current grid cells. The fast-pick toggle uses its length to size check, so it
     * must match the mode shown.
     */
    int[] title = {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    private LayoutInflater layoutInflater2;
    private View popView2;
    /**
     * Rebuilt on every showSelect call; the menu listener dismisses the most recent one.
     */
    private PopupWindow popupWindow2 = null;
    ArrayList<Integer> popdata;
    ArrayList<YkHeData> popdataModel;
    ArrayList<Integer> popcheck;//存放需要选择的集合
    YingkAdapter popyingkAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Prize-range texts paired by index with poptitle; together they build the five-item mode menu
     * in initData.
     */
    String[] popmonen = {"9-80", "40-240", "15-80", "10-440", "8"};
    String[] poptitle = {"和值", "三同号", "二同号", "三不同号", "二不同号"};
    /**
     * The sum-mode pair that initHz copies into title and monen; the values are the same as the
     * starting title and monen.
     */
    int[] poptitle_hz = {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    int[] popmonen_hz = {80, 40, 25, 16, 12, 10, 9, 9, 10, 12, 16, 25, 40, 80};

    /**
     * Three-of-a-kind cells and their prizes, used by initSth; six faces, six cells.
     */
    int[] poptitle_sth = {111, 222, 333, 444, 555, 666};
    int[] popmonen_sth = {240, 240, 240, 240, 240, 240};

    /**
     * Six faces shared by the 三不同号 and 二不同号 grids, and used by the shake handler as the list size
     * for those modes and 二同号.
     */
    int[] poptitle_sb = {1, 2, 3, 4, 5, 6};
    /**
     * Pair cells for 二同号 mode, index i standing for face i+1 twice.
     */
    int[] poptitle_eth = {11, 22, 33, 44, 55, 66};

    /**
     * Single faces in the second row under the pair grid; the confirm button appends these values
     * for ticked positions.
     */
    int[] poptitle_eth_xia = {1, 2, 3, 4, 5, 6};

    /**
     * One 0/1 list per mode, sized in initData to that mode's cell count, so each init* method can
     * hand the adapter that mode's own list on a switch.
     */
    ArrayList<Integer> heCheck, sanTonCheck, sanbtChenck, ebCheck, etHeCheck, etHeCheckxia;
    /**
     * True while the fast-pick toggle is on; the confirm button then adds the whole-set string for
     * 三同号 or 三不同号.
     */
    boolean filterSth = false;
    /**
     * Seconds until the current issue closes, parsed from the countdown response and used to start
     * the timer.
     */
    Integer integer;
    /**
     * Null until queryLotteryList succeeds, and sent as is to the ticket screen.
     */
    String orderissue;//待订单的期号
    ArrayList<String> checkOrder;//待订单的号码es
    /**
     * Running total of random dice in a shake; reset to 0 at the start of each shake message.
     */
    int randomSum;//随机指数
    /**
     * Replaced each time cptime succeeds and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;

    @Override
    public void setContentView() {
        // The services are fetched here so onResume can register the sensor and the click handlers
        // can vibrate; onResume checks sensorManager for null before use.
        setContentView(R.layout.activity_yingk);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    public void initView() {
        yingk_rv = (RecyclerView) myFindViewById(R.id.yingk_rv);
        yingk_rv_eth_xia = (RecyclerView) myFindViewById(R.id.yingk_rv_eth_xiamian);
        yingkbottom = (RelativeLayout) findViewById(R.id.yingk_bottom);
        yingkok = (Button) findViewById(R.id.yingk_ok);
        moneyyingktv = (TextView) findViewById(R.id.money_yingk_tv);
        zhuyingktv = (TextView) findViewById(R.id.zhu_yingk_tv);
        deleteyingktv = (TextView) findViewById(R.id.delete_yingk_tv);

        doublerlyingk = (RelativeLayout) findViewById(R.id.double_rl_yingk);
        singlerlyingk = (RelativeLayout) findViewById(R.id.single_rl_yingk);
        singletvyingk = (TextView) findViewById(R.id.single_tv__yingk);
        doubletvyingk = (TextView) findViewById(R.id.double_tv_yingk);
        saizitvyingk = (TextView) findViewById(R.id.saizi_ll_yingk_tv);
        playIntyin = (TextView) findViewById(R.id.playInt_yin);

        smallrlyingk = (RelativeLayout) findViewById(R.id.small_rl_yingk);
        smalltvyingk = (TextView) findViewById(R.id.small_tv_yingk);
        bigrlyingk = (RelativeLayout) findViewById(R.id.big_rl_yingk);
        bigtvyingk = (TextView) findViewById(R.id.big_tv_yingk);
        shakeyingk = (TextView) findViewById(R.id.shake_yingk);
        endtimeyingk = (TextView) findViewById(R.id.endtime_yingk);
        endtitleyingk = (TextView) findViewById(R.id.endtimetitle_yingk);
        betdetailtv = (TextView) findViewById(R.id.betdetail_tv);
        saizillyingk = (LinearLayout) findViewById(R.id.saizi_ll_yingk);
        yinghell = (LinearLayout) findViewById(R.id.ying_he_ll);
        yingfasttvll = (LinearLayout) findViewById(R.id.ying_fast_tv_ll);
        ethll = (LinearLayout) findViewById(R.id.eth_ll);
        treeyingk = (ImageView) findViewById(R.id.tree_yingk);
        twoyingk = (ImageView) findViewById(R.id.two_yingk);
        oneyingk = (ImageView) findViewById(R.id.one_yingk);
        issueyingk = (TextView) findViewById(R.id.issue_yingk);

        yingktop = (RelativeLayout) findViewById(R.id.yingk_top);
        yingkback = (ImageView) findViewById(R.id.yingk_back);
        yingktoptitle = (TextView) findViewById(R.id.yingk_title_top);
        yingjstv = (TextView) findViewById(R.id.ying_js_tv);
        yingfasttvtitle = (TextView) findViewById(R.id.ying_fast_tv_title);
        yingfasttv = (TextView) findViewById(R.id.ying_fast_tv);
    }

    @Override
    public void initData() {
        data = new ArrayList<>();
        dataModel = new ArrayList<>();
        xiadataModel = new ArrayList<>();

        check = new ArrayList<>();

        heCheck = new ArrayList<>();
        sanTonCheck = new ArrayList<>();
        sanbtChenck = new ArrayList<>();
        ebCheck = new ArrayList<>();
        etHeCheck = new ArrayList<>();
        etHeCheckxia = new ArrayList<>();

        // Each mode list gets one zero per cell of that mode: 14 for sums, and 6 each for the
        // triple, both different-number modes and the pairs.
        for (int i = 0; i < poptitle_hz.length; i++) {
            heCheck.add(0);
        }

        for (int i = 0; i < poptitle_sth.length; i++) {
            sanTonCheck.add(0);
        }

        for (int i = 0; i < poptitle_sb.length; i++) {
            sanbtChenck.add(0);
            ebCheck.add(0);
        }

        for (int i = 0; i < poptitle_eth.length; i++) {
            etHeCheck.add(0);
        }


        // Builds the default sum grid. For i = 0 the cell reads "4" with "奖金80元", data gets 4, and
        // check gets 0, giving 14 cells in parallel.
        for (int i = 0; i < monen.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber("" + title[i]);
            ykHeData.setMoney("奖金" + monen[i] + "元");
            dataModel.add(ykHeData);
            data.add(i + 4);
            check.add(0);
        }


        //尾部排列
        for (int i = 0; i < poptitle_eth_xia.length; i++) {
            // The second row gets six faces with blank prize text and its own six zeros.
            ykHeDataxia = new YkHeData();
            ykHeDataxia.setNumber(poptitle_eth_xia[i] + "");
            ykHeDataxia.setMoney("");
            xiadataModel.add(ykHeDataxia);
            etHeCheckxia.add(0);
        }

        // Both grids share the adapter class; false on the main grid and on the second row, true
        // on the mode menu.
        yingkAdapter = new YingkAdapter(this, dataModel, false);
        ethyingkAdapter = new YingkAdapter(this, xiadataModel, false);

        popdata = new ArrayList<>();
        popdataModel = new ArrayList<>();
        popcheck = new ArrayList<>();
        // Menu rows come from poptitle and popmonen by index; only the first row (和值) starts
        // marked, matching the default title.
        for (int i = 0; i < popmonen.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber(poptitle[i]);
            ykHeData.setMoney("奖金" + popmonen[i] + "元");
            popdataModel.add(ykHeData);

            if (i == 0) {
                popcheck.add(1);
            } else {
                popcheck.add(0);
            }

        }

        popyingkAdapter = new YingkAdapter(this, popdataModel, true);
        popyingkAdapter.setCheck(popcheck);
        for (Integer s : Util.filter(data, 7)) {
            System.out.println(s);
        }

        // Both calls start asynchronous posts, so the countdown and result images appear when
        // their callbacks run, after initData returns.
        cptime();
        queryLotteryList();
    }

    @Override
    public void initActivity() {
        // Kept as a field because initHz, initSth, initSbt, initEbt and initETh change its span
        // count to 4, 4, 3, 3 and 6.
        gridLayoutManager = new GridLayoutManager(this, 4);
        yingk_rv.setLayoutManager(gridLayoutManager);
        yingk_rv.setAdapter(yingkAdapter);
        yingk_rv.addItemDecoration(new AllSpaceItemDecoration(10));

        // The second row always shows its six faces in one line of six columns.
        yingk_rv_eth_xia.setLayoutManager(new GridLayoutManager(this, 6));
        yingk_rv_eth_xia.setAdapter(ethyingkAdapter);
        yingk_rv_eth_xia.addItemDecoration(new AllSpaceItemDecoration(10));

        // These four tiles share onClick, which tells them apart by view id.
        bigrlyingk.setOnClickListener(this);
        smallrlyingk.setOnClickListener(this);
        singlerlyingk.setOnClickListener(this);
        doublerlyingk.setOnClickListener(this);

        // Main-grid tap. In 二同号 mode a ticked pair clears the same face in the second row, so pair
        // 33 and single 3 are never both picked. The count is pairs times singles: pairs 11 and 33
        // with singles 2 and 5 give 2 × 2 = 4 bets and 8 元. Other modes recount through jsZhu.
        yingkAdapter.setItemClickListener(new YingkAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                ArrayList<Integer> check = yingkAdapter.getCheck();
                ArrayList<Integer> check1 = ethyingkAdapter.getCheck();

                //二同号逻辑
                String eth = yingktoptitle.getText().toString().trim();
                if (eth.equals("二同号")) {
                    int checksize = 0;
                    int check1siz = 0;
                    // The loop runs over the second row's six entries and indexes the main list
                    // with the same i, so it relies on the 二同号 main list also holding six entries.
                    for (int i = 0; i < check1.size(); i++) {
                        if (check.get(i) == 1) {
                            check1.set(i, 0);
                            checksize++;
                        }

                        if (check1.get(i) == 1) {
                            check1siz++;
                        }
                    }

                    zhuSum = checksize * check1siz;
                    zhuyingktv.setText(zhuSum + "注");
                    moneyyingktv.setText(zhuSum * 2 + "元");
                    Log.e("setItemClickListener", check1.toString());

                    ethyingkAdapter.setCheck(check1);
                    ethyingkAdapter.notifyDataSetChanged();
                } else {
                    jsZhu(check);
                }

                // Any hand tap clears all four filter tiles, their flags and the fast pick,
                // because the grid no longer matches a filter result.
                bigtvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                bigtvyingk.setBackgroundResource(R.color.white);
                smalltvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                smalltvyingk.setBackgroundResource(R.color.white);
                singletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                singletvyingk.setBackgroundResource(R.color.white);
                doubletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                doubletvyingk.setBackgroundResource(R.color.white);

                for (int i = 0; i < filter.length; i++) {
                    filter[i] = 0;
                }
                filterSth = false;
                yingfasttv.setTextColor(getResources().getColor(R.color.money_yk));
                yingfasttv.setBackgroundResource(R.color.white);
            }
        });

        // Second-row tap, the mirror of the main-grid rule: a ticked single clears the pair at the
        // same index, then the count is recomputed as pairs times singles. Outside 二同号 mode it
        // changes nothing.
        ethyingkAdapter.setItemClickListener(new YingkAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<Integer> check = yingkAdapter.getCheck();
                ArrayList<Integer> check1 = ethyingkAdapter.getCheck();

                //二同号逻辑
                String eth = yingktoptitle.getText().toString().trim();
                if (eth.equals("二同号")) {
                    int checksize = 0;
                    int check1siz = 0;

                    for (int i = 0; i < check1.size(); i++) {
                        if (check1.get(i) == 1) {
                            check.set(i, 0);
                            check1siz++;
                        }
                        if (check.get(i) == 1) {
                            checksize++;
                        }
                    }

                    zhuSum = checksize * check1siz;
                    zhuyingktv.setText(zhuSum + "注");
                    moneyyingktv.setText(zhuSum * 2 + "元");
                    yingkAdapter.setCheck(check);
                    yingkAdapter.notifyDataSetChanged();
                }

            }
        });


        // Sends the same message as a real shake, with a 100 ms vibration instead of the sensor
        // path's 200 ms.
        shakeyingk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(100);

                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        });

        yingkback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playIntyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the play-rules screen with no extras.
                Intent intent = new Intent(YingkActivity.this, PlayIntraActivity.class);
                startActivity(intent);

            }
        });

        // Clear button. It refills check with 16 zeros whatever the mode's cell count, hands a
        // fresh six-zero list to the second row, zeroes both labels, and turns off the fast pick
        // and all four filter tiles.
        deleteyingktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inintCheck();

                yingkAdapter.setCheck(check);
                yingkAdapter.notifyDataSetChanged();

                ArrayList<Integer> checkYI = new ArrayList<>();
                for (int i = 0; i < poptitle_eth_xia.length; i++) {
                    checkYI.add(0);
                }
                ethyingkAdapter.setCheck(checkYI);
                ethyingkAdapter.notifyDataSetChanged();
                zhuyingktv.setText("0注");
                moneyyingktv.setText("0元");
                filterSth = false;
                yingfasttv.setTextColor(getResources().getColor(R.color.money_yk));
                yingfasttv.setBackgroundResource(R.color.white);
                bigtvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                bigtvyingk.setBackgroundResource(R.color.white);

                smalltvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                smalltvyingk.setBackgroundResource(R.color.white);

                singletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                singletvyingk.setBackgroundResource(R.color.white);

                doubletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                doubletvyingk.setBackgroundResource(R.color.white);

                for (int i = 0; i < filter.length; i++) {
                    filter[i] = 0;
                }

            }
        });

        yingkok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode name shown in the title decides how numbers are collected and which bet
                // cap applies below.
                String title = yingktoptitle.getText().toString().trim();
                //存放临时号码，待订单使用
                checkOrder = new ArrayList<>();
                ArrayList<Integer> check = yingkAdapter.getCheck();
                //读取所有
                for (int i = 0; i < check.size(); i++) {
                    //判断每位是否勾选
                    if (check.get(i) == 1) {
                        if (title.equals("二同号")) {
                            // In 二同号 mode each ticked pair is split into characters, so "33" adds
                            // "3" and "3". Other modes add the cell text whole, e.g. "11" in sum
                            // mode.
                            for (int j = 0; j < dataModel.get(i).getNumber().length(); j++) {
                                checkOrder.add(dataModel.get(i).getNumber().charAt(j) + "");
                            }
                        } else {
                            checkOrder.add(dataModel.get(i).getNumber());
                        }
                    }
                }

                switch (title) {
                    case "和值":
                        break;
                    // Triple mode adds the whole-set string when the fast pick is on. When the
                    // count is above 1 it shows the notice but does not return, so the order can
                    // still go through.
                    case "三同号":
                        if (filterSth) {
                            checkOrder.add("111 222 333 444 555 666");
                        }

                        if (zhuSum > 1) {
                            tishi(title + "最多选一注");
                        }
                        break;
                    case "二同号":

                        // Reads the count back from its label by dropping the last character: "4注"
                        // gives 4. This relies on the label ending in exactly one suffix
                        // character.
                        String substring = zhuyingktv.getText().toString().trim();
                        zhuSum = Integer.valueOf(substring.substring(0, substring.length() - 1));
                        Log.e("二同号", zhuSum + "");
                        if (zhuSum > 1) {
                            tishi(title + "最多选一注");
                            return;
                        }
                        ArrayList<Integer> check1 = ethyingkAdapter.getCheck();
                        // Appends the ticked single faces after the split pairs, so pair 33 with
                        // single 5 sends "3", "3", "5".
                        for (int i = 0; i < check1.size(); i++) {
                            if (check1.get(i) == 1) {
                                checkOrder.add(poptitle_eth_xia[i] + "");
                            }
                        }
                        break;
                    // Adds the consecutive-set string when the fast pick is on, and returns when
                    // the count is above 1.
                    case "三不同号":
                        if (filterSth) {
                            checkOrder.add("123 234 345 456");
                        }

                        if (zhuSum > 1) {
                            tishi(title + "最多选一注");
                            return;
                        }
                        break;
                    case "二不同号":
                        // The check is count above 2, so counts of 1 and 2 both pass here.
                        if (zhuSum > 2) {
                            tishi(title + "最多选一注");
                            return;
                        }
                        break;
                }

                // An empty order list or a zero bet count stops here. Otherwise the numbers, the
                // issue, both labels and the mode name go to the ticket screen.
                if (checkOrder.size() < 1 || zhuSum < 1) {
                    tishi("请选择至少一注");
                } else {
                    Intent intent = new Intent(YingkActivity.this, YingkTicketActivity.class);
                    intent.putExtra("blueBall", checkOrder);
                    intent.putExtra("orderissue", orderissue);
                    intent.putExtra("zhuTv", zhuyingktv.getText().toString().trim());
                    intent.putExtra("monTv", moneyyingktv.getText().toString().trim());
                    // The same lottery id, "123", is posted by every request in this class.
                    intent.putExtra("lotteryid", "123");
                    intent.putExtra("type", yingktoptitle.getText().toString().trim());

                    startActivity(intent);
                }
            }
        });

        // Tapping the title opens the mode menu below the top bar.
        yingktoptitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelect(yingktop);
            }
        });


        yingfasttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the fast pick on clears the grid, because it is a bet of its own, and
                // the count and labels then show a fixed 1 bet, 2 元. Turning it off only resets
                // the count and labels, and the grid stays cleared.
                filterSth = !filterSth;

                if (filterSth) {
                    // Sizes check from title, which the init* methods have set to the current
                    // mode's labels, so the 三同号 grid gets six zeros. The toggle row is shown only
                    // by initSth and initSbt.
                    check.clear();
                    for (int i = 0; i < title.length; i++) {
                        check.add(0);
                    }
                    yingkAdapter.setCheck(check);
                    yingkAdapter.notifyDataSetChanged();
                    yingfasttv.setTextColor(getResources().getColor(R.color.white));
                    yingfasttv.setBackgroundResource(R.color.green_yk);
                    zhuSum = 1;
                    zhuyingktv.setText("1注");
                    moneyyingktv.setText("2元");
                } else {
                    zhuSum = 0;
                    zhuyingktv.setText("0注");
                    moneyyingktv.setText("0元");
                    yingfasttv.setTextColor(getResources().getColor(R.color.money_yk));
                    yingfasttv.setBackgroundResource(R.color.white);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        int type = 1;
        switch (view.getId()) {
            case R.id.big_rl_yingk:
                // Turning big on turns small off, because big and small cannot both be set; its
                // own prime 2 is counted first.
                if (filter[0] == 0) {
                    filter[0] = 1;
                    type = type * 2;
                    bigtvyingk.setTextColor(getResources().getColor(R.color.white));
                    bigtvyingk.setBackgroundResource(R.color.green_yk);
                    if (filter[1] == 1) {
                        smalltvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                        smalltvyingk.setBackgroundResource(R.color.white);
                        filter[1] = 0;
                    }
                    if (filter[2] == 1) {
                        type = type * 5;
                    }
                    if (filter[3] == 1) {
                        type = type * 7;
                    }
                } else {
                    filter[0] = 0;
                    bigtvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                    bigtvyingk.setBackgroundResource(R.color.white);
                    if (filter[1] == 1) {
                        type = type * 3;
                    }
                    if (filter[2] == 1) {
                        type = type * 5;
                    }
                    if (filter[3] == 1) {
                        type = type * 7;
                    }

                }
                break;

            case R.id.small_rl_yingk:
                // Small mirrors big, with prime 3, and turns big off when it is set.
                if (filter[1] == 0) {
                    filter[1] = 1;
                    type = type * 3;
                    smalltvyingk.setTextColor(getResources().getColor(R.color.white));
                    smalltvyingk.setBackgroundResource(R.color.green_yk);
                    if (filter[0] == 1) {
                        bigtvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                        bigtvyingk.setBackgroundResource(R.color.white);
                        filter[0] = 0;
                    }
                    if (filter[2] == 1) {
                        type = type * 5;
                    }
                    if (filter[3] == 1) {
                        type = type * 7;
                    }
                } else {
                    filter[1] = 0;
                    smalltvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                    smalltvyingk.setBackgroundResource(R.color.white);
                    if (filter[0] == 1) {
                        type = type * 2;
                    }
                    if (filter[2] == 1) {
                        type = type * 5;
                    }
                    if (filter[3] == 1) {
                        type = type * 7;
                    }
                }
                break;

            case R.id.single_rl_yingk:
                // Odd uses prime 5 and turns even off when it is set, since odd and even are
                // exclusive.
                if (filter[2] == 0) {
                    filter[2] = 1;
                    type = type * 5;
                    singletvyingk.setTextColor(getResources().getColor(R.color.white));
                    singletvyingk.setBackgroundResource(R.color.green_yk);
                    if (filter[3] == 1) {
                        doubletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                        doubletvyingk.setBackgroundResource(R.color.white);
                        filter[3] = 0;
                    }
                    if (filter[0] == 1) {
                        type = type * 2;
                    }
                    if (filter[1] == 1) {
                        type = type * 3;
                    }
                } else {
                    filter[2] = 0;
                    singletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                    singletvyingk.setBackgroundResource(R.color.white);
                    if (filter[3] == 1) {
                        type = type * 5;
                    }
                    if (filter[0] == 1) {
                        type = type * 2;
                    }
                    if (filter[1] == 1) {
                        type = type * 3;
                    }
                }
                break;

            case R.id.double_rl_yingk:
                // Even uses prime 7 and turns odd off when it is set.
                if (filter[3] == 0) {
                    filter[3] = 1;
                    type = type * 7;
                    doubletvyingk.setTextColor(getResources().getColor(R.color.white));
                    doubletvyingk.setBackgroundResource(R.color.green_yk);
                    if (filter[2] == 1) {
                        singletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                        singletvyingk.setBackgroundResource(R.color.white);
                        filter[2] = 0;
                    }
                    if (filter[0] == 1) {
                        type = type * 2;
                    }
                    if (filter[1] == 1) {
                        type = type * 3;
                    }
                } else {
                    filter[3] = 0;
                    doubletvyingk.setTextColor(getResources().getColor(R.color.money_yk));
                    doubletvyingk.setBackgroundResource(R.color.white);
                    if (filter[2] == 1) {
                        type = type * 5;
                    }
                    if (filter[0] == 1) {
                        type = type * 2;
                    }
                    if (filter[1] == 1) {
                        type = type * 3;
                    }
                }
                break;
        }

        // check is rebuilt as 16 zeros. With type 1 the grid is left fully cleared, and otherwise
        // each value Util.filter returns for the product is used as an index to tick, so those
        // values must be below 16.
        check.clear();
        for (int j = 0; j < 16; j++) {
            check.add(0);
        }
        Log.e("check", check + "");
        Log.e("type", type + "");
        if (type != 1) {
            for (Integer s : Util.filter(data, type)) {
                System.out.println(s);
                Log.e("Util.filter", s + "");
                check.set(s, 1);
            }
        }
        Log.e("Util.filter", check + "");

        yingkAdapter.setCheck(check);
        yingkAdapter.notifyDataSetChanged();
        // The tiles bypass the grid listener, so the count is recomputed here from the list just
        // built.
        jsZhu(check);
    }


    /**
     * Refills the shared check with exactly 16 zeros in place; used by the clear button.
     */
    void inintCheck() {
        check.clear();
        for (int j = 0; j < 16; j++) {
            check.add(0);
        }
    }

    /**
     * Refills the shared check with size zeros; the shake handler passes the current mode's cell
     * count.
     */
    void inintCheck(int size) {
        check.clear();
        for (int j = 0; j < size; j++) {
            check.add(0);
        }
    }

    /**
     * Bound to the main looper, so the view updates for a shake run on the UI thread whichever
     * path sent the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    Log.i(TAG, "检测到摇晃，执行操作！");
                    randomSum = 0;
                    String s = yingktoptitle.getText().toString().trim();
                    ArrayList<String> randomNums;
                    // num is passed as the first argument to every Util.createRandom call below;
                    // each returned string is parsed as an integer and either summed or used
                    // directly as an index into check.
                    int num = 6;
                    int range = popmonen_hz.length;
                    // The second row always receives this list, so a shake clears it in every
                    // mode, and only 二同号 ticks one entry in it.
                    ArrayList<Integer> checkxia = new ArrayList<>();
                    for (int i = 0; i < poptitle_eth_xia.length; i++) {
                        checkxia.add(0);
                    }
                    switch (s) {
                        case "和值":
                            // Sum mode adds three random values and ticks the cell at that total.
                            // The total is used directly as an index into 14 cells, so it must
                            // land in 0..13.
                            randomNums = Util.createRandom(num, 3);
                            for (int j = 0; j < randomNums.size(); j++) {
                                randomSum += Integer.parseInt(randomNums.get(j));
                            }
                            Log.e("randomaa", randomSum + "");
                            inintCheck(range);
                            check.set(randomSum, 1);
                            break;
                        case "三同号":
                            // Triple mode ticks one random index out of six cells and turns the
                            // fast pick off, since the pick is now a single triple.
                            range = popmonen_sth.length;
                            randomNums = Util.createRandom(num, 1);
                            for (int j = 0; j < randomNums.size(); j++) {
                                randomSum += Integer.parseInt(randomNums.get(j));
                            }
                            Log.e("randomaa", randomSum + "");
                            inintCheck(range);
                            check.set(randomSum, 1);

                            filterSth = false;
                            yingfasttv.setTextColor(getResources().getColor(R.color.money_yk));
                            yingfasttv.setBackgroundResource(R.color.white);
                            break;
                        case "三不同号":
                            range = poptitle_sb.length;
                            // Ticks each of three random values as indices into six face cells.
                            randomNums = Util.createRandom(num, 3);
                            Log.e("三不同号", randomNums.toString());
                            inintCheck(range);
                            Log.e("inintCheck", check.toString());

                            for (int j = 0; j < randomNums.size(); j++) {
                                check.set(Integer.valueOf(randomNums.get(j)), 1);
                            }

                            Log.e("inintCheck随机设置后", check.toString());
                            break;
                        case "二不同号":
                            range = poptitle_sb.length;
                            // Ticks two random values as indices into the six faces.
                            randomNums = Util.createRandom(num, 2);
                            inintCheck(range);
                            for (int j = 0; j < randomNums.size(); j++) {
                                check.set(Integer.valueOf(randomNums.get(j)), 1);
                            }
                            break;
                        case "二同号":
                            range = poptitle_sb.length;
                            // The first random value ticks a pair cell and the second ticks a
                            // single in the second row, giving one pair-plus-single bet.
                            randomNums = Util.createRandom(num, 2);
                            inintCheck(range);
                            for (int j = 0; j < randomNums.size(); j++) {
                                if (j == 0) {
                                    check.set(Integer.valueOf(randomNums.get(j)), 1);
                                } else {
                                    checkxia.set(Integer.valueOf(randomNums.get(j)), 1);
                                }
                            }
                            break;
                        // Any other title is handled like sum mode, with check sized to 14.
                        default:
                            randomNums = Util.createRandom(num, 3);
                            for (int j = 0; j < randomNums.size(); j++) {
                                randomSum += Integer.parseInt(randomNums.get(j));
                            }
                            Log.e("randomaa", randomSum + "");
                            inintCheck(range);
                            check.set(randomSum, 1);
                            break;
                    }

                    yingkAdapter.setCheck(check);
                    yingkAdapter.notifyDataSetChanged();

                    ethyingkAdapter.setCheck(checkxia);
                    ethyingkAdapter.notifyDataSetChanged();

                    // 二同号 shows a fixed 1 bet and 2 元 without changing zhuSum, because the confirm
                    // button re-reads the count from this label in that mode.
                    if (s.equals("二同号")) {
                        zhuyingktv.setText("1注");
                        moneyyingktv.setText("2元");
                    } else {
                        jsZhu(check);
                    }
                    break;
            }
        }
    };


    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];

            Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
            // 任一方向的加速度超过阈值即视为摇晃
            int medumValue = 19;
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {

                // When fastClickNoToast() returns true the reading is dropped and no vibration or
                // message follows.
                if (fastClickNoToast()) {
                    return;
                }

                vibrator.vibrate(200);
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onStop, so the accelerometer is only read while the
        // screen is in use.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks from writing to the countdown label once the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts entries equal to 1. In 三不同号 the count becomes C(n, 3) when n is at least 3, so four
     * faces give 4 bets, 8 元; in 二不同号 it becomes C(n, 2) when n is at least 2, so four faces give
     * 6 bets, 12 元. Below those minimums it is 0, and in other modes each tick is one bet.
     */
    void jsZhu(ArrayList<Integer> data) {
        zhuSum = 0;
        Log.e("jsZhu", data.toString());
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == 1) {
                zhuSum++;
            }
        }

        //判断三不同号，如果至少需要选择三个号码，然后求组合
        if (yingktoptitle.getText().toString().equals("三不同号")) { //重新计算注数量
            if (zhuSum > 2) {
                // The binomial result is a long; with no more than 16 cells it stays far below int
                // range.
                zhuSum = (int) CombinatoricsUtils.binomialCoefficient(zhuSum, 3);
            } else {
                zhuSum = 0;
            }

        } else if (yingktoptitle.getText().toString().equals("二不同号")) {

            if (zhuSum > 1) {
                zhuSum = (int) CombinatoricsUtils.binomialCoefficient(zhuSum, 2);
            } else {
                zhuSum = 0;
            }

        }
        Log.e("jsZhu", zhuSum + "");
        zhuyingktv.setText(zhuSum + "注");
        moneyyingktv.setText(zhuSum * 2 + "元");
    }

    /**
     * Posts the lottery id; on success it closes the loading dialog and shows a message only when
     * flag is not "success". Successful response data is not read.
     */
    public void heSearch() {

        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("lotteryid", "123");

        Log.e("和数及奖金（目前只有高频彩", "https://api.lottery.example:8384/index.php?s=/Api/Hycp/getLotteryMoneyByType");
        Log.e("和数及奖金（目前只有高频彩params", params.toString());

        ahc.post("https://api.lottery.example:8384/index.php?s=/Api/Hycp/getLotteryMoneyByType", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("和数及奖金（目前只有高频彩result", result);
                    try {
                        Util.closeDialog(mydialog);
                        JSONObject jsonObject = new JSONObject(result);
                        // For a failure reply, data.data.dealmsg replaces the top-level info text
                        // whenever a data key is present.
                        if (!jsonObject.get("flag").equals("success")) {
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {

                                info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeLoadDial(mydialog);
            }
        });
    }

    //获取奖期倒计时
    public void cptime() {

        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("lotteryid", "123");


        Log.e("获取奖期倒计时", "https://api.lottery.example:8384/index.php?s=/Api/Hycp/getLotteryEndtime");
        Log.e("获取奖期倒计时", params.toString());

        ahc.post("https://api.lottery.example:8384/index.php?s=/Api/Hycp/getLotteryEndtime", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("获取奖期倒计时result", result);
                    try {
                        Util.closeDialog(mydialog);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.get("flag").equals("success")) {

                            // Both values sit under data.data. endtime must parse as an integer
                            // number of seconds, or the parse exception stops the timer from
                            // starting.
                            String issue = jsonObject.getJSONObject("data").getJSONObject("data").getString("issue");
                            String ehdtime = jsonObject.getJSONObject("data").getJSONObject("data").getString("endtime");

                            integer = Integer.valueOf(ehdtime);

                            // The timer runs for endtime seconds and ticks once a second; a new
                            // success replaces the field without cancelling any timer still
                            // running.
                            countDownTimer = new CountDownTimer(integer * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // At 420 seconds left the timer stops itself, shows a loading
                                    // dialog and calls cptime again, so the countdown restarts
                                    // from the server's new value.
                                    if (millisUntilFinished / 1000 == 420) {
                                        cancel();
                                        mydialog = Util.createLoadingDialog(YingkActivity.this);
                                        cptime();
                                    }

                                    // Formats the remaining time as mm:ss. 605000 ms is 605 s,
                                    // which gives "10:05"; minutes are not capped, so 65 minutes
                                    // shows as "65:..".
                                    int qian = (int) (millisUntilFinished / 1000 / 60);
                                    int hou = (int) (millisUntilFinished / 1000 % 60);
                                    String qianS;
                                    String houS;
                                    if (qian < 10) {
                                        qianS = "0" + qian;
                                    } else {
                                        qianS = qian + "";
                                    }

                                    if (hou < 10) {
                                        houS = "0" + hou;
                                    } else {
                                        houS = hou + "";
                                    }

                                    endtimeyingk.setText(qianS + ":" + houS);
                                }

                                @Override
                                public void onFinish() {
                                    endtimeyingk.setText("00:00");

                                }
                            }.start();

                            // Uses the last two characters of the issue, so the issue string must
                            // have at least two.
                            endtitleyingk.setText("距" + issue.substring(issue.length() - 2, issue.length()) + "期截止");

                        } else {
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {

                                info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeLoadDial(mydialog);
            }
        });
    }

    //查询奖期列表
    public void queryLotteryList() {

        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("lotteryid", "123");

        Log.e("查询奖期列表params", params.toString());

        ahc.post("https://api.lottery.example:8384/index.php?s=/Api/Hycp/getIssuesByLotteryid", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The dialog is closed before parsing, so it goes away even if the JSON is bad.
                closeLoadDial(mydialog);

                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("查询奖期列表result", result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.get("flag").equals("success")) {
                            Gson gson = new Gson();
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");

                            // Entry 0 is the issue the order is placed for; entry 1, when present,
                            // supplies the drawn dice shown at the top.
                            DoubleLo doubleLo = gson.fromJson(jsonArray.getString(0), DoubleLo.class);
                            orderissue = doubleLo.getIssue();//把第一期作为购买的标志

                            if (jsonArray.length() > 1) {
                                doubleLo = gson.fromJson(jsonArray.getString(1), DoubleLo.class);
                                // With no bonus code the placeholder text stays visible and the
                                // dice row stays hidden.
                                if (!TextUtils.isEmpty(doubleLo.getBonuscode())) {
                                    saizitvyingk.setVisibility(View.GONE);
                                    saizillyingk.setVisibility(View.VISIBLE);
                                    // Util.dealtIssueGg splits the bonus code into parts. The
                                    // first three set the three dice images and form a
                                    // space-separated tip, while any further part only overwrites
                                    // the first image.
                                    ArrayList<String> strings = Util.dealtIssueGg(doubleLo.getBonuscode());
                                    StringBuffer tip = new StringBuffer();
                                    for (int j = 0; j < strings.size(); j++) {
                                        switch (j) {
                                            case 0:
                                                initList(strings.get(j), oneyingk);
                                                tip.append(strings.get(j) + " ");
                                                break;
                                            case 1:
                                                initList(strings.get(j), twoyingk);
                                                tip.append(strings.get(j) + " ");
                                                break;
                                            case 2:
                                                initList(strings.get(j), treeyingk);
                                                tip.append(strings.get(j));
                                                break;
                                            default:
                                                initList(strings.get(j), oneyingk);
                                                break;
                                        }
                                    }
                                    // The heading joins the last two characters of the drawn issue
                                    // with the three dice values.
                                    issueyingk.setText(doubleLo.getIssue().substring(doubleLo.getIssue().length() - 2, doubleLo.getIssue().length()) + "期开奖：" + tip.toString());
                                }

                            }

                        } else {
                            String info = jsonObject.getString("info");
                            if (jsonObject.has("data")) {

                                info = jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeLoadDial(mydialog);

            }
        });

    }

    /**
     * Maps a face value "1".."6" to its dice image; any other string shows the one-dice image.
     */
    void initList(String name, ImageView image) {
        switch (name) {
            case "1":
                image.setBackgroundResource(R.mipmap.one_dice);
                break;
            case "2":
                image.setBackgroundResource(R.mipmap.two_dice);
                break;
            case "3":
                image.setBackgroundResource(R.mipmap.three_dice);
                break;
            case "4":
                image.setBackgroundResource(R.mipmap.four_dice);
                break;
            case "5":
                image.setBackgroundResource(R.mipmap.five_dice);
                break;
            case "6":
                image.setBackgroundResource(R.mipmap.six_dice);
                break;
            default:
                image.setBackgroundResource(R.mipmap.one_dice);
                break;
        }
    }

    //顶部选择监听
    public void showSelect(View anchor) {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int i, j;
        i = 0;
        j = 0;
        int[] location = {i, j};
        anchor.getLocationOnScreen(location);

        //设置设计 布局
        layoutInflater2 = LayoutInflater.from(YingkActivity.this);
        popView2 = layoutInflater2.inflate(R.layout.layout_pop_yingkuai, null);
        popView2.setFocusableInTouchMode(true);
        popView2.setFocusable(true);
        //rv 内容
        RecyclerView pop_rv = (RecyclerView) popView2.findViewById(R.id.yl_pop_rv);
        pop_rv.setLayoutManager(new GridLayoutManager(this, 3));
        pop_rv.setAdapter(popyingkAdapter);
        pop_rv.addItemDecoration(new AllSpaceItemDecoration(20));

        // 宽度铺满，高度自适应，可获取焦点
        popupWindow2 = new PopupWindow(popView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Alpha is set to fully opaque both here and on dismiss, so the screen is never left
        // dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);

        ColorDrawable dw = new ColorDrawable(999999);
        popupWindow2.setBackgroundDrawable(dw);

        popupWindow2.setFocusable(true);
        // Touching outside the menu closes it, and the dismiss listener then restores the window
        // attributes.
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.update();
        popupWindow2.showAsDropDown(anchor, 0, 0);

        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });


        // Picking a different mode sets the title, closes the menu and rebuilds the grid for that
        // mode; picking the current mode only closes it. The title must be set before the recount,
        // because jsZhu reads it.
        popyingkAdapter.setItemClickListener(new YingkAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int p) {

                String eth = yingktoptitle.getText().toString().trim();
                switch (p) {
                    case 0://和值
                        if (!eth.equals("和值")) {
                            yingktoptitle.setText(poptitle[p]);
                            popupWindow2.dismiss();
                            initHz();
                        } else {
                            popupWindow2.dismiss();
                        }

                        break;
                    case 1://三同号
                        if (!eth.equals("三同号")) {
                            yingktoptitle.setText(poptitle[p]);
                            popupWindow2.dismiss();
                            initSth();
                        } else {
                            popupWindow2.dismiss();
                        }
                        break;
                    case 2: //二同号
                        if (!eth.equals("二同号")) {
                            yingktoptitle.setText(poptitle[p]);
                            popupWindow2.dismiss();
                            initETh();
                        } else {
                            popupWindow2.dismiss();
                        }
                        break;
                    case 3://三不同号
                        if (!eth.equals("三不同号")) {
                            yingktoptitle.setText(poptitle[p]);
                            popupWindow2.dismiss();
                            initSbt();
                        } else {
                            popupWindow2.dismiss();
                        }
                        break;

                    case 4:// 二不同号
                        if (!eth.equals("二不同号")) {
                            yingktoptitle.setText(poptitle[p]);
                            popupWindow2.dismiss();
                            initEbt();
                        } else {
                            popupWindow2.dismiss();
                        }
                        break;
                    // Reached only for a position past the five menu items.
                    default:
                        tishiToast("暂未开通，敬请期待。");
                        break;
                }
                //重新计算注数量
                jsZhu(yingkAdapter.getCheck());

            }
        });

    }

    //和值
    void initHz() {
        gridLayoutManager.setSpanCount(4);
        title = null;
        monen = null;
        dataModel.clear();
        data.clear();
        title = poptitle_hz;
        monen = popmonen_hz;
        for (int i = 0; i < monen.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber("" + title[i]);
            ykHeData.setMoney("奖金" + monen[i] + "元");
            dataModel.add(ykHeData);
            data.add(title[i]);
        }

        yingkAdapter.setSigle(false);
        yingkAdapter.setCheck(heCheck);
        Log.e("yingkAdaptersth", yingkAdapter.getCheck().toString());
        yingkAdapter.notifyDataSetChanged();
        yingjstv.setText("猜开奖号码相加的和");
        yingfasttvtitle.setText("快速选号");
        yinghell.setVisibility(View.VISIBLE);
        yingfasttvll.setVisibility(View.GONE);
        yingfasttvtitle.setVisibility(View.VISIBLE);
        ethll.setVisibility(View.GONE);
        yingk_rv_eth_xia.setVisibility(View.GONE);
    }

    //三同号
    void initSth() {
        gridLayoutManager.setSpanCount(4);
        title = null;
        monen = null;
        dataModel.clear();
        title = poptitle_sth;
        monen = popmonen_sth;
        for (int i = 0; i < monen.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber("" + title[i]);
            ykHeData.setMoney("奖金" + monen[i] + "元");
            dataModel.add(ykHeData);
        }
        yingkAdapter.setCheck(sanTonCheck);
        yingkAdapter.setSigle(true);
        Log.e("yingkAdaptersth", yingkAdapter.getCheck().toString());
        yingkAdapter.notifyDataSetChanged();
        yingjstv.setText("猜豹子(3个同号)");
        yingfasttvtitle.setText("任意一个豹子开出即中奖,奖金40元");
        yinghell.setVisibility(View.GONE);
        yingfasttvll.setVisibility(View.VISIBLE);
        yingfasttvtitle.setVisibility(View.VISIBLE);
        ethll.setVisibility(View.GONE);
        yingk_rv_eth_xia.setVisibility(View.GONE);
        yingfasttv.setText("三同号通选");
    }

    //三不同号
    void initSbt() {
        gridLayoutManager.setSpanCount(3);
        title = null;
        monen = null;
        dataModel.clear();
        title = poptitle_sb;
        for (int i = 0; i < title.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber("" + title[i]);
            ykHeData.setMoney("");
            dataModel.add(ykHeData);
        }
        yingkAdapter.setCheck(sanbtChenck);
        yingkAdapter.setSigle(false);
        Log.e("yingkAdaptersth", yingkAdapter.getCheck().toString());
        yingkAdapter.notifyDataSetChanged();
        yingjstv.setText("猜3个不同号码，奖金40元");
        yingfasttvtitle.setText("任意一组三连号开出即中奖，奖金10元");
        yinghell.setVisibility(View.GONE);
        yingfasttvll.setVisibility(View.VISIBLE);
        yingfasttvtitle.setVisibility(View.VISIBLE);
        ethll.setVisibility(View.GONE);
        yingk_rv_eth_xia.setVisibility(View.GONE);
        yingfasttv.setText("三连号通选");
    }

    //二不同号
    void initEbt() {
        gridLayoutManager.setSpanCount(3);
        title = null;
        monen = null;
        dataModel.clear();
        title = poptitle_sb;
        for (int i = 0; i < title.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber("" + title[i]);
            ykHeData.setMoney("");
            dataModel.add(ykHeData);
        }
        yingkAdapter.setCheck(ebCheck);
        yingkAdapter.setSigle(false);
        Log.e("yingkAdaptersth", yingkAdapter.getCheck().toString());
        yingkAdapter.notifyDataSetChanged();
        yingjstv.setText("猜2个不同的号码，奖金8元");
        yinghell.setVisibility(View.GONE);
        yingfasttvll.setVisibility(View.GONE);
        yingfasttvtitle.setVisibility(View.GONE);
        ethll.setVisibility(View.GONE);
        yingk_rv_eth_xia.setVisibility(View.GONE);
    }

    //二同号
    void initETh() {
        gridLayoutManager.setSpanCount(6);
        title = null;
        monen = null;
        dataModel.clear();
        title = poptitle_eth;
        for (int i = 0; i < title.length; i++) {
            ykHeData = new YkHeData();
            ykHeData.setNumber("" + title[i]);
            ykHeData.setMoney("");
            dataModel.add(ykHeData);
        }
        yingkAdapter.setCheck(etHeCheck);
        yingkAdapter.setSigle(false);
        Log.e("yingkAdaptersth", yingkAdapter.getCheck().toString());
        yingkAdapter.notifyDataSetChanged();
        yingjstv.setText("猜对子(2个号相同)");
        yingfasttvtitle.setText("不同号");
        yinghell.setVisibility(View.GONE);
        yingfasttvll.setVisibility(View.GONE);
        yingfasttvtitle.setVisibility(View.VISIBLE);
        ethll.setVisibility(View.VISIBLE);
        yingk_rv_eth_xia.setVisibility(View.VISIBLE);
    }


}
