/*
 * Runs a pick-five-of-35 plus two-of-12 ball betting screen. Two grid adapters are cross-linked
 * and both get the bet-count and amount text views. A tap on the shake label, or a strong
 * accelerometer reading, sends one handler message that fills both grids with random balls on the
 * main thread. On start it posts lottery id 106 to the issue-list endpoint and splits the reply
 * into the open issue, the previous draw and older history rows. The confirm button checks the
 * picks, the amount cap and the open issue before handing the selection to TicketActivity.
 */
package com.dalveRex.view.Lottery;

import android.app.Dialog;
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
import com.dalveRex.view.adpter.DoubleGridBallAdapter;
import com.dalveRex.view.adpter.LastBatAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.Util;
import com.dalveRex.view.util.ViewTools;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappyBallActivity extends BaseActivity {
    RecyclerView redGridRv;
    RecyclerView buleGridRv;
    TextView shakeLL,zhuTv,monTv;
    ListView lastLv;
    RelativeLayout lastRl;
    ImageView expendIv;
    ImageView double_bet_back;//返回关闭
    /**
     * History rows, meaning reply entries from index 2 onward; lastBatAdapter wraps this same list
     * and it is filled in place, so notifyDataSetChanged shows new rows.
     */
    ArrayList<DoubleLo> doubleLos;//列表数据
    private static final String TAG = "BettingActivity";
    private SensorManager sensorManager;//=======摇一摇
    int  ballNumber= 0;
    /**
     * Message code shared by the tap path and the accelerometer path, so the random fill runs in
     * the handler only.
     */
    private  static  final int SENSOR_SHAKE=10;
    private Vibrator vibrator;
    /**
     * Last random red set; null until the first shake, which the delete button checks before
     * clearing.
     */
    ArrayList<String> redRandomBall;
    ArrayList<String> blueRandomBall; 
    LastBatAdapter  lastBatAdapter;
    Button double_ok;//去选号
    TextView  delete_double_tv,top_happy_time,top_happy_qh,head_happy_qishu,head_happy_num;
    /**
     * False means the next tap on lastRl shows the history list, true means it hides it.
     */
    boolean lastLvFlag;//往期列表是否展开
    ArrayList<DoubleLo> expendData;
    String user_id;

    /**
     * First entry of the issue reply; it stays null until the response arrives, and confirm
     * refuses to proceed while it is null.
     */
    DoubleLo zuiXingDouble;//最新一期的
    /**
     * Second entry of the issue reply, shown in the header as the previous draw.
     */
    DoubleLo touDouble;
    Dialog    mydialog;
    DoubleGridBallAdapter redBallAdapter,blueBallAdapter;
    /**
     * Ball labels for the grids, filled in initData as "1".."35" for red and "1".."12" for blue
     * with no leading zeros.
     */
    List<String> data = new ArrayList<>();
    List<String> blueData = new ArrayList<>();
    NestedScrollView nestedScrollView;
    
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_happy_ball);
        // Both services are fetched here because onResume, the sensor listener and the tap handler
        // use them.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        
    }

    @Override
    public void initView() {
        redGridRv=(RecyclerView) myFindViewById(R.id.redGridRecyclerView_double);
        buleGridRv=(RecyclerView)myFindViewById(R.id.blueGridRecyclerView_double);
        shakeLL=(TextView) myFindViewById(R.id.shake_double_ll);
        lastLv=(ListView) myFindViewById(R.id.last_double_lv);
        lastRl=(RelativeLayout)myFindViewById(R.id.last_double_rl);
        expendIv=(ImageView)myFindViewById(R.id.expand_double_lv);
        zhuTv=(TextView) myFindViewById(R.id.zhu_double_tv);
        monTv=(TextView) myFindViewById(R.id.money_double_tv);
        double_bet_back=(ImageView) myFindViewById(R.id.double_bet_back);
        double_ok=(Button) myFindViewById(R.id.double_ok);
        delete_double_tv=(TextView) myFindViewById(R.id.delete_double_tv);
        top_happy_time=(TextView) myFindViewById(R.id.top_happy_time);
        top_happy_qh=(TextView) myFindViewById(R.id.top_happy_qh);
        head_happy_qishu=(TextView) myFindViewById(R.id.head_happy_qishu);
        head_happy_num=(TextView) myFindViewById(R.id.head_happy_num);
        nestedScrollView=(NestedScrollView) myFindViewById(R.id.happy_scll);
    }

    @Override
    public void initData() {

        for (int i = 1; i <=35 ; i++) {
            data.add(""+i);
        }
        for (int i = 1; i <=12 ; i++) {
            blueData.add(""+i);
        }
        //初始化往期数据
        doubleLos=new ArrayList<>();

        // Created before the request starts; both the success and failure callbacks close it.
        mydialog=Util.createLoadingDialog(this);
        queryLotteryList();

    }

    @Override
    public void initActivity() {

        expendData = new ArrayList<>();
        lastBatAdapter =new LastBatAdapter(getApplicationContext(),doubleLos);
        lastLv.setAdapter(lastBatAdapter);
        // Sized again in the response callback once rows have been added.
        ViewTools.setListViewHeightBasedOnChildrenItem(lastLv,5);
        lastLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the enclosing NestedScrollView from taking the gesture so the list can
                // scroll itself; returning false leaves normal touch handling to the ListView.
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        lastRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow and visibility are set from the current flag, then the flag is flipped
                // for the next tap.
                if(lastLvFlag){//收起
                    expendIv.setBackgroundResource(R.mipmap.arrow_down);
                    lastLv.setVisibility(View.GONE);
                }else{//展开
                    expendIv.setBackgroundResource(R.mipmap.arrow_up);
                    lastLv.setVisibility(View.VISIBLE);
                }
                lastLvFlag=!lastLvFlag;

            }
        });

        // The boolean separates the red adapter (false) from the blue one (true); both share the
        // same count and amount views.
        redBallAdapter=new DoubleGridBallAdapter(data,getApplicationContext(),false,zhuTv,monTv);
        blueBallAdapter=new DoubleGridBallAdapter(blueData,getApplicationContext(),true,zhuTv,monTv);
        // Each adapter gets a reference to the other, so either one can reach the other's state.
        redBallAdapter.setGridBallAdapter(blueBallAdapter);//对象回调
        blueBallAdapter.setGridBallAdapter(redBallAdapter);

        // Eight columns give 35 red balls five rows (four full, three left over) and 12 blue balls
        // two rows (eight and four).
        redGridRv.setLayoutManager(new GridLayoutManager(this, 8));
        buleGridRv.setLayoutManager(new GridLayoutManager(this, 8));

        redGridRv.setAdapter(redBallAdapter);
        buleGridRv.setAdapter(blueBallAdapter);
        // Nested scrolling is off so the grids move with the outer NestedScrollView instead of
        // scrolling on their own.
        redGridRv.setNestedScrollingEnabled(false);
        buleGridRv.setNestedScrollingEnabled(false);

        shakeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap vibrates for 100 ms and the shake path for 200 ms; both send the same
                // SENSOR_SHAKE message.
                vibrator.vibrate(100);//摇一摇
                Message msg = new Message();
                msg.what = SENSOR_SHAKE;
                handler.sendMessage(msg);

            }
        });

        double_bet_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        double_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检验个数
                int i = redBallAdapter.getChenckBall().size();
                int u = blueBallAdapter.getChenckBall().size();

                // Checks run in order: at least 5 red and 2 blue picks, then the amount read from
                // monTv with "元" stripped (for example "24000元" gives 24000, which is over 20000
                // and rejected), then a loaded open issue.
                if (i<5||u<2){
                    tishiToast("至少选择" + "5个红球和2个蓝球");
                }else if(Integer.valueOf(monTv.getText().toString().trim()
                        .replace("元",""))>20000){
                    tishi("单次投注最多2万元");
                }else if(zuiXingDouble==null){
                    tishiToast("暂无可投注期号");
                }else{


                // Passes sorted picks, the open issue number and end time, the displayed count and
                // amount strings, and the same lottery id 106 used by the query.
                Intent intent=new Intent(HappyBallActivity.this,TicketActivity.class);
                intent.putExtra("blueBall",Util.ballSort(redBallAdapter.getChenckBall()));
                intent.putExtra("redBall",Util.ballSort(blueBallAdapter.getChenckBall()));
                intent.putExtra("orderissue",zuiXingDouble.getIssue());
                intent.putExtra("endtime",zuiXingDouble.getEndtime());
                intent.putExtra("zhuTv",zhuTv.getText().toString().trim());
                intent.putExtra("monTv",monTv.getText().toString().trim());
                intent.putExtra("lotteryid", "106");
                startActivity(intent);
            }}
        });
        delete_double_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 尚未摇号时随机球列表为空
                if (redRandomBall != null) {
                    redRandomBall.clear();
                }
                if (blueRandomBall != null) {
                    blueRandomBall.clear();
                }
                // Both grids are redrawn after the random lists are emptied in place.
                blueBallAdapter.notifyDataSetChanged();
                redBallAdapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Bound to the main looper, so grid updates sent from the sensor callback or a click always
     * run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    // 按照我们传进来随机生成球的数量和范围
                    redRandomBall= Util.createRandom(35,5);
                    blueRandomBall = Util.createRandom(12,2);
                    Log.e("onCreate",  redRandomBall.toString()+"0000000000");
                    redBallAdapter.setRandomBall(redRandomBall);
                    redBallAdapter.notifyDataSetChanged();
                    blueBallAdapter.setRandomBall(blueRandomBall);
                    blueBallAdapter.notifyDataSetChanged();

                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onStop, so shakes are only detected
        // between resume and stop.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private SensorEventListener sensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度
            float y = values[1]; // y轴方向的重力加速度
            float z = values[2]; // z轴方向的重力加速度
            Log.i(TAG, "x轴方向的重力加速度" + x +  "；y轴方向的重力加速度" + y +  "；z轴方向的重力加速度" + z);
            // 任一方向的加速度超过该值即视为摇晃手机
            int medumValue = 15;
            if (Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
                // A vibration and a shake message happen only when fastClickNoToast returns false.
                if(!fastClickNoToast()){
                    vibrator.vibrate(200);//摇一摇

                    Message msg = new Message();
                    msg.what = SENSOR_SHAKE;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };




    //获取最新几期期号---
        public void queryLotteryList(){
            // 创建 httpClient 实例
            AsyncHttpClient ahc = new AsyncHttpClient();
            // The lottery id 106 sent here matches the one passed to TicketActivity.
            RequestParams params = new RequestParams();
            params.put("lotteryid", "106");
            Log.e("查询奖期列表params",params.toString());
            // 发送一个 post 请求到服务器
            ahc.post("https://app.example:8384/index.php?s=/Api/Hycp/getIssuesByLotteryid", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statuscode,
                                              Header[] headers, byte[] content) {
                            // The dialog is closed first, before any parsing, so it goes away even
                            // if parsing fails.
                            closeLoadDial(mydialog);
                            // string类型返回数据
                            String result;
                            try {
                                result = new String(content, "utf-8");
                                Log.e("查询奖期列表result",result);

                                JSONObject jsonObject;

                                // 转json 判断数据
                                try {
                                    jsonObject = new JSONObject(result);

                                    if (jsonObject.get("flag").equals("success")) {

                                        Gson gson = new Gson();
                                        // The reply is read from the nested data.data array: index
                                        // 0 is the open issue, index 1 the previous draw, and
                                        // every later entry goes to history.
                                        JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("data");
                                        for(int i=0;i<jsonArray.length();i++){
                                             DoubleLo doubleLo=gson.fromJson(jsonArray.getString(i),DoubleLo.class);
                                            if(i==0){//最新一期
                                                zuiXingDouble=doubleLo;
                                                top_happy_qh.setText("第"+zuiXingDouble.getIssue()+"期"+"截止时间：");
                                                top_happy_time.setText(zuiXingDouble.getEndtime());
                                            }else if(i==1){//上一期
                                                touDouble=doubleLo;
                                                head_happy_qishu.setText("第"+touDouble.getIssue()+"期"+"开奖结果：");
                                                 // Status "2" shows the pending text instead of the
                                                 // winning code.
                                                 if(doubleLo.getStatus().equals("2")){//未开奖
                                                     head_happy_num.setText("待开奖");
                                                 }else{
                                                     // The formatted winning code is rendered as HTML.
                                                     head_happy_num.setText(Html.fromHtml(Util.dealtIssueDuo(touDouble.getBonuscode(),2)));
                                                 }

                                            }else{
                                                // Rows are appended, not replaced; queryLotteryList
                                                // is only called from initData here, so the list
                                                // fills once per screen.
                                                doubleLos.add(doubleLo);
                                            }
                                        }
                                        Log.e("doubleLos",""+doubleLos.toString());
                                        ViewTools.setListViewHeightBasedOnChildrenItem(lastLv,5);
                                        lastBatAdapter.notifyDataSetChanged();

                                    }else {

                                        // The error text defaults to info and is replaced by
                                        // data.data.dealmsg when a data object is present.
                                        String info=jsonObject.getString("info");
                                        if(jsonObject.has("data")){
                                            info=jsonObject.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                                        }
                                        tishi(info);
                                    }


                                } catch (JSONException e) {
                                    // Parse errors are only printed, so the header and history
                                    // keep their previous contents.
                                    e.printStackTrace();
                                }


                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();

                            }

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              byte[] arg2, Throwable arg3) {
                            // On network failure the dialog is closed and no message is shown.
                            closeLoadDial(mydialog);


                        }

                    });
        }






}
