/*
 * Shows a two-colour ball picking screen: 33 red numbers and 16 blue numbers in 8-column grids, a
 * list of past draws, and a random pick made either by tapping or by shaking the phone. On start
 * it posts lottery id 118 to a remote endpoint. The first issue in the reply becomes the issue
 * bets are placed on, the second fills the latest-result header, and the rest go into the
 * past-draws list. Tapping and shaking share one path: each sends a SENSOR_SHAKE message to a
 * main-looper handler, which draws random balls and passes them to the two adapters. Confirming
 * needs at least 6 red and 1 blue picks, an amount of at most 20000, and a loaded current issue
 * before TicketActivity starts with the selection.
 */
package com.dalveRex.view.Lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.GridBallAdapter;
import com.dalveRex.view.adpter.LastBatAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.Util;
import com.dalveRex.view.util.ViewTools;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**双色球界面
 */
public class DoubleBallActivity extends BaseActivity {
    private static final String TAG = "DoubleBallActivity";
    RecyclerView redGridRv;//红球
    RecyclerView buleGridRv;//蓝球
    TextView shakeLL;//机选投注
    ListView lastLv;//往期列表
    RelativeLayout lastRl;
    ImageView expendIv;

    GridBallAdapter redBallAdapter;
    GridBallAdapter blueBallAdapter;
    /**
     * Red ball labels "01" to "33", filled in initData; the red adapter keeps this list, so it
     * must be filled before the grid is displayed.
     */
    List<String> data = new ArrayList<>();
    List<String> blueData = new ArrayList<>();

    TextView zhuTv,monTv;
    ImageView rdouble_bet_back;
    Button rdouble_ok;
    TextView delete_double_tv;

    private SensorManager sensorManager;
    private Vibrator vibrator;
    /**
     * Message code used both by the shake button and by the accelerometer listener, so both go
     * through the same handler branch.
     */
    private static final int SENSOR_SHAKE = 10;
    Dialog mydialog;

    /**
     * Latest random picks, null until the first shake; the clear handler checks for null before
     * clearing them.
     */
    ArrayList<String>  redRandomBall;
    ArrayList<String>  blueRandomBall;

    LastBatAdapter lastBatAdapter;
    /**
     * Issues from the third element onward of the issue-list reply; the first two go to
     * zuiXingDouble and touDouble instead.
     */
    ArrayList<DoubleLo> doubleLos;

    /**
     * Stays null until the issue-list request succeeds; the confirm handler refuses to continue
     * while it is null.
     */
    DoubleLo zuiXingDouble;//最新的一期的双色球
    DoubleLo touDouble;//上一期开奖信息
    String user_id;

    TextView head_double_tv;//期数---头奖区
    TextView headNum_double_tv;//球的编号---头奖区
    TextView top_double_tv;//第2389期截止时间
    TextView topTime_double_tv;//2016-03-09 23:29:00
    int expendData = 5;
/**
 * True while the past-draws list is shown by the header click; each click flips it after switching
 * visibility and the arrow icon.
 */
boolean lastLvFlag;
    NestedScrollView nestedScrollView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_double_ball);
        // Both system services are fetched here so they exist before onResume registers the sensor
        // and before any click or shake calls vibrate.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void initActivity() {
        // Uses lastLv and the other views found in initView, so those lookups must already have
        // run.
        lastBatAdapter=new LastBatAdapter(getApplicationContext(),doubleLos);
        lastLv.setAdapter(lastBatAdapter);
        ViewTools.setListViewHeightBasedOnChildrenItem(lastLv,5);
        lastLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the outer NestedScrollView from taking drags that start on the list;
                // returning false still lets the list handle the touch itself.
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        lastRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the list is currently shown, hide it and show the down arrow; otherwise show
                // it with the up arrow.
                if(lastLvFlag){
                    expendIv.setBackgroundResource(R.mipmap.arrow_down);
                    lastLv.setVisibility(View.GONE);
                }else{
                    expendIv.setBackgroundResource(R.mipmap.arrow_up);
                    lastLv.setVisibility(View.VISIBLE);
                }
                lastLvFlag= !lastLvFlag;
            }
        });

        // The boolean flag sets the blue adapter apart from the red one. Both adapters get the
        // same count and amount TextViews, and each keeps a reference to the other.
        redBallAdapter = new GridBallAdapter(data, getApplicationContext(), false, zhuTv, monTv);
        blueBallAdapter = new GridBallAdapter(blueData, getApplicationContext(), true, zhuTv, monTv);
        redBallAdapter.setGridBallAdapter(blueBallAdapter);
        blueBallAdapter.setGridBallAdapter(redBallAdapter);
        // With 8 columns, the 33 red balls take 5 rows (four full rows plus one ball) and the 16
        // blue balls take 2 full rows.
        redGridRv.setLayoutManager(new GridLayoutManager(this, 8));
        buleGridRv.setLayoutManager(new GridLayoutManager(this, 8));
        redGridRv.setAdapter(redBallAdapter);
        buleGridRv.setAdapter(blueBallAdapter);
        // Nested scrolling is turned off so the grids scroll with the outer NestedScrollView
        // instead of on their own.
        redGridRv.setNestedScrollingEnabled(false);
        buleGridRv.setNestedScrollingEnabled(false);
        shakeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short 100 ms buzz, then the same SENSOR_SHAKE message a real shake sends, so
                // the random pick logic lives only in the handler.
                vibrator.vibrate(100);
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);
            }
        });

        rdouble_bet_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rdouble_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts come from each adapter's checked-ball list: 6+ red and 1+ blue are
                // needed, otherwise the toast asks for more.
                if (redBallAdapter.getChenckBall().size() >= 6 && blueBallAdapter.getChenckBall().size() >= 1) {

                    // The amount is read back from the label: for example "200元" loses the 元
                    // suffix, becomes 200 and passes; anything above 20000 shows the limit message
                    // and stops.
                    int moneyNum=Integer.valueOf(monTv.getText().toString().trim().replace("元", ""));
                    if(moneyNum>20000){
                        tishi("单次投注最多2万元");
                        return;
                    }

                    // Without the current issue there is no issue number or end time to send, so
                    // the user is told to retry later.
                    if (zuiXingDouble == null) {
                        tishiToast("奖期信息获取中，请稍后再试");
                        return;
                    }
                    Intent intent = new Intent(DoubleBallActivity.this, TicketActivity.class);
                    intent.putExtra("blueBall", Util.ballSort(redBallAdapter.getChenckBall()));
                    intent.putExtra("redBall", Util.ballSort(blueBallAdapter.getChenckBall()));
                    intent.putExtra("orderissue", zuiXingDouble.getIssue());
                    intent.putExtra("endtime", zuiXingDouble.getEndtime());
                    intent.putExtra("zhuTv", zhuTv.getText().toString().trim());
                    intent.putExtra("monTv", monTv.getText().toString().trim());
                    // Same lottery id that queryLotteryList sends, so the ticket is placed on the
                    // issue list loaded here.
                    intent.putExtra("lotteryid", "118");
                    startActivity(intent);
                }else{
                    tishiToast("至少选择6个红球和1个蓝球");
                }
            }
        });
        delete_double_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored random picks are cleared before both grids are redrawn; if no
                // shake has happened yet the lists are null and are skipped.
                if(redRandomBall!=null)
                redRandomBall.clear();
                if(blueRandomBall!=null)
                blueRandomBall.clear();
                blueBallAdapter.notifyDataSetChanged();
                redBallAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void initView() {

        redGridRv = (RecyclerView) myFindViewById(R.id.redGridRecyclerView);
        buleGridRv = (RecyclerView) myFindViewById(R.id.blueGridRecyclerView);

        shakeLL = (TextView) myFindViewById(R.id.shake_betting_ll);

        lastLv = (ListView) myFindViewById(R.id.last_betting_lv);
        lastRl= (RelativeLayout) myFindViewById(R.id.last_betting_rl);
        expendIv= (ImageView) myFindViewById(R.id.expand_betting_lv);

        zhuTv = (TextView) myFindViewById(R.id.zhu_double_tv);
        monTv = (TextView) myFindViewById(R.id.money_double_tv);

        rdouble_bet_back = (ImageView) myFindViewById(R.id.rdouble_bet_back);
        rdouble_ok = (Button) myFindViewById(R.id.rdouble_ok);

        delete_double_tv=(TextView)myFindViewById(R.id.delete_double_tv);
        head_double_tv=(TextView)myFindViewById(R.id.head_double_tv);
        headNum_double_tv=(TextView)myFindViewById(R.id.headNum_double_tv);
        top_double_tv=(TextView)myFindViewById(R.id.top_double_tv);
        topTime_double_tv=(TextView)myFindViewById(R.id.topTime_double_tv);

        nestedScrollView= (NestedScrollView) myFindViewById(R.id.double_scll);

    }

    @Override
    public void initData() {
        user_id=((MyApp) getApplication()).getDatas_load().getId();
        doubleLos=new ArrayList<DoubleLo>();
        // Numbers below 10 get a leading zero: 7 becomes "07" and 12 stays "12", so every label
        // has two digits.
        for(int i = 1; i <= 33; i++){
            if(i<10){
                data.add("0"+i);
            }else{
                data.add(""+i);
            }
        }
        for (int i = 1; i <= 16; i++) {
            if(i<10){
                blueData.add("0"+i);
            }else{
                blueData.add(""+i);
            }

        }
        // The loading dialog is created before the request starts; both the success and failure
        // callbacks close it.
        mydialog= Util.createLoadingDialog(this);
        queryLotteryList();
    }

    /**
     * Bound to the main looper, so the adapter updates below run on the UI thread whichever path
     * sent the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    // Draws 6 values for red from a range of 33 and 1 value for blue from a range
                    // of 16, then gives them to the adapters and redraws both grids.
                    redRandomBall = Util.createRandom(33, 6);
                    blueRandomBall = Util.createRandom(16, 1);
                    Log.e("onCreate", redRandomBall.toString() + "0000000000");
                    redBallAdapter.setRandomBall(redRandomBall);
                    redBallAdapter.notifyDataSetChanged();
                    blueBallAdapter.setRandomBall(blueRandomBall);
                    blueBallAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The accelerometer listener is registered each time the activity resumes, at normal delay.
     */
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频繁程度
        }

    }

    /**
     * The listener is unregistered in onStop.
     */
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }
    /**
     * 重力感应器感应获得变化数据
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // 复写onSensorChanged方法
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            Log.i(TAG, "x轴方向的重力加速度" + x + "；y轴方向的重力加速度" + y + "；z轴方向的重力加速度" + z);
            // 任一方向的加速度超过阈值即视为摇晃手机
            int medumValue = 19;
            // At rest each axis reads at most about 9.8 m/s², so only a sharp movement goes past
            // 19 on any one axis; for example x = 20.5 counts as a shake even when y and z are
            // small.
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
                // When fastClickNoToast returns true the shake is ignored; otherwise the phone
                // vibrates for 200 ms and the shake message is sent.
                if(fastClickNoToast()){

                }else{
                    vibrator.vibrate(200);
                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    handler.sendMessage(msg);
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Fetches the issue list for lottery 118. A new AsyncHttpClient is made for each call, and its
     * callbacks fill the header views and the past-draws list.
     */
    public void queryLotteryList(){
        AsyncHttpClient ahc=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("lotteryid", "118");

        Log.e("查询奖期列表params", params.toString());
        ahc.post("https://app.lottery.example:8384/index.php?s=/Api/Hycp/getIssuesByLotteryid", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes) {
                // The dialog is closed first, so it goes away even if parsing fails later.
                closeLoadDial(mydialog);
                try {
                    String result = new String(bytes, "utf-8");
                    Log.e("查询奖期列表result", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On "success" the array sits at data.data; each element is parsed with
                        // Gson into a DoubleLo, and its place in the array decides where it goes.
                        if (jsonObject.get("flag").equals("success")) {
                            Gson gson = new Gson();
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                            for(int j=0;j<jsonArray.length();j++){
                                DoubleLo jc = gson.fromJson(jsonArray.getString(j), DoubleLo.class);
                                // Element 0 is the newest issue and sets the deadline header;
                                // element 1 is the previous issue and fills the result header;
                                // every later element is added to doubleLos.
                                if(j==0){
                                    zuiXingDouble=jc;
                                    top_double_tv.setText("第"+zuiXingDouble.getIssue()+"期截止时间：");
                                    topTime_double_tv.setText(zuiXingDouble.getEndtime());
                                }else if(j==1){
                                    touDouble=jc;
                                    head_double_tv.setText("第"+touDouble.getIssue()+"期开奖结果：");
                                    // Status "2" shows "待开奖" in place of numbers; for any other
                                    // status the bonus code is formatted by Util.dealtIssue and
                                    // shown as HTML.
                                    if(jc.getStatus().equals("2")){
                                        headNum_double_tv.setText("待开奖");
                                    }else{
                                        headNum_double_tv.setText(Html.fromHtml(Util.dealtIssue(touDouble.getBonuscode())));
                                    }

                                }
                                else{
                                    doubleLos.add(jc);
                                }

                            }
                            Log.e("doubleLos", "" + doubleLos.toString());
                            // After the list grows, the ListView is resized through ViewTools
                            // again with the same count of 5, and the adapter is told the data
                            // changed.
                            ViewTools.setListViewHeightBasedOnChildrenItem(lastLv, 5);
                            lastBatAdapter.notifyDataSetChanged();

                        } else {

                            // The message defaults to "info", but when a "data" object exists its
                            // nested data.dealmsg replaces it; if that nested object or key is
                            // missing, the JSONException is only printed.
                            String err_des = jsonObject.getString("info");
                            if (jsonObject.has("data")) {
                                JSONObject data1 = jsonObject.getJSONObject("data");
                                JSONObject other = data1.getJSONObject("data");
                                err_des = other.getString("dealmsg");
                            }
                            tishi(err_des);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
                // On network failure only the dialog is closed; zuiXingDouble stays null, so
                // confirming keeps showing the retry toast.
                closeLoadDial(mydialog);
            }
        });
    }

}
