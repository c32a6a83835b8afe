/*
 * Lets the user pick a payment channel for a given amount and then opens the matching payment
 * screen. initData reads the amount and type from the launching intent, shows a loading dialog and
 * posts the type to the channel-list endpoint; the first channel in the reply is appended to
 * mUnionPayChannels, which the PassAdapter built in initActivity displays. Tapping a row reads
 * that channel's way code and starts RhuiZwmActivity with the channel, the amount and a flag.
 * isChannelRz asks the server for the user's status on a channel and picks either a payment screen
 * or a registration screen, while the observer fills both lists from HttpMethods.
 */
package com.dalveRex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BankAccountAndPayChannel;
import com.google.gson.Gson;
import com.http.HttpMethods;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.PassAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.huixiang.HuixiangRZActivity;
import com.dalveRex.view.channe.huixiang.HuixiangzfActivity;
import com.dalveRex.view.channe.ronghui.RhKjzfActivity;
import com.dalveRex.view.channe.ronghui.RhuiRZhuActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*自动化  通道选择的Activity*/
public class ZqPassActivity extends BaseActivity implements View.OnClickListener {
    ListView passLv;//通道列表的listview
    private MyApp application;//全局类
    private LayoutInflater inflater;//打气筒

    /**
     * Read from the intent extra "money", defaulting to 0.01 when the extra is absent; it is shown
     * in the header and forwarded unchanged as a float extra to the payment and registration
     * screens.
     */
    private float money;//本次充值的金额

    private ArrayList<Datas_bankedcard> mBankedCards = new ArrayList<>();//接口返回的银行卡列表数据
    /**
     * Handed to PassAdapter in initActivity; later fills change this same list and then call
     * notifyDataSetChanged rather than building a new one.
     */
    private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();//接口返回的支付方式列表数据
    /**
     * Receives bank cards and channels in one object from HttpMethods, as requested by
     * getbanklistAndUnionPayChannel.
     */
    private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver= new Observer<BankAccountAndPayChannel>() {
        //获取账号信息和通道信息
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BankAccountAndPayChannel value) {  //返回值是个类

            if (value!= null){  //保证对象存在
                //拿到列表结果
                List<Datas_bankedcard> baList = value.getBanklist();
                List<UnionPayChannel> clist = value.getGalllist();
                // A null or empty list leaves the previous entries in place, so a reply with no
                // cards does not wipe cards already held.
                if (baList != null && baList.size() > 0){  //列表不为空
                    mBankedCards.clear();  //清空一次
                    mBankedCards.addAll(baList);
                }
                if (clist != null && clist.size() > 0){  //列表不为空
                    mUnionPayChannels.clear();//清空
                    mUnionPayChannels.addAll(clist);
                    // The adapter exists only after initActivity has run, hence the null check;
                    // the bank card list has no adapter of its own to refresh.
                    if (passAdapter != null){
                        passAdapter.notifyDataSetChanged();//刷新一次
                    }
                }
                // Reached only for a non-null value, so the loading dialog stays open on a null
                // emission.
                Util.closeDialog(dialog);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Closes the loading dialog and shows the throwable's message as a short toast.
            Util.closeDialog(dialog);
                Toast.makeText(ZqPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    PassAdapter passAdapter;//支付列表适配器
    /*弹出对话框*/
    Dialog dialog;
    TextView money_zfbPass_tv;
    /**
     * Set from the clicked row; isChannelRz switches on the way field, not on its own arguments,
     * so a row must have been clicked first.
     */
    String controller;
    int way;
    /**
     * Taken from the intent and posted as the only parameter of the channel-list request.
     */
    String type;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_zfb_pass);
    }

    @Override
    public void initActivity() {
        //显示金额
        Log.e("initActivity", ""+money);
        // The float is appended to a currency sign with its default string form, so the default
        // amount shows as ￥0.01 and 12.5f shows as ￥12.5.
        money_zfbPass_tv.setText("\uffe5"+money);
        Log.e("initActivity", ""+money_zfbPass_tv.getText());
        // Uses the text view found in initView and the listener built in initData, so it must run
        // after both; with a null listener the rows would get no click handling.
        passAdapter =  new PassAdapter( getApplicationContext(),mUnionPayChannels);   // 列表数据源
        passAdapter.setOnItemClickListener(onItemClickListener);

        passLv.setAdapter(passAdapter);//设置适配器
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initView() {
        passLv = (ListView) myFindViewById(R.id.select_zfbPass_lv);
        myFindViewById(R.id.zfbPass_image_back).setOnClickListener(this);
        money_zfbPass_tv = (TextView) myFindViewById(R.id.money_zfbPass_tv);

        // Opens PassFlActivity with no extras, independent of the amount shown here.
        myFindViewById(R.id.zfbPass_text_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZqPassActivity.this, PassFlActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {

        //获取intent的money值
        Intent intent = getIntent();
        money = intent.getFloatExtra("money",0.01f);
        type=intent.getStringExtra("type");
        application=(MyApp) getApplication();
        Integer.parseInt(application.getDatas_load().getId());
        inflater=getLayoutInflater();
        // The dialog created here is closed by the response callbacks of the channel request made
        // next.
        dialog = Util.createLoadingDialog(this);
             /*
                通道请求方法
             */
        myGetbanklistAndUnionPayChannel();//自动化的接口方法
//通道选择接口回调
        onItemClickListener = new OnItemClickListener() {

            @Override
            public void OnItemClick(View view, final int position) {
                // Installs a click listener on the row view itself, so the action runs on the
                // user's next tap of that row; a later call for the same view replaces the earlier
                // listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Returns early when PassfastClick reports true, so no channel is opened
                        // for that tap.
                        if ( PassfastClick() ) return;
                        Log.e("mUnionlsway_id", mUnionPayChannels.toString());
                        // Stored in fields so that isChannelRz can later switch on the same way
                        // value.
                        way = mUnionPayChannels.get(position).getWay();
                        controller = mUnionPayChannels.get(position).getController();
                        Intent intent = new Intent();
                        UnionPayChannel mUonPayChannel= mUnionPayChannels.get(position);
                        Log.e("mUonPayChanstion)", way + "");

                        // Cases 70 and 71 both start RhuiZwmActivity with the channel and amount,
                        // differing only in the "flag" extra ("zqfmwx" or "zqfmzfb").
                        switch (way){

                            case 70://微信
                                intent.setClass(ZqPassActivity.this, RhuiZwmActivity.class);
                                    /*固定UnionPayChannel信息*/
                                    intent.putExtra("UnionPayChannel",mUonPayChannel);
                                    /*在intent传递money和flag参数*/
                                    intent.putExtra("money",money);
                                    intent.putExtra("flag","zqfmwx");
                                    startActivity(intent);
                                break;

                            case 71:/*支付宝*/
                                intent.setClass(ZqPassActivity.this, RhuiZwmActivity.class);
                                    /*固定UnionPayChannel信息*/
                                    intent.putExtra("UnionPayChannel",mUonPayChannel);
                                    /*在intent传递money和flag参数*/
                                    intent.putExtra("money",money);
                                    intent.putExtra("flag","zqfmzfb");   //标志符
                                    startActivity(intent);
                                break;
                            // Any other way code does nothing for a tap, with no message shown.
                            default:
                                break;
                        }
                    }
                });
            }

            // The overload that also carries an item object is left empty here.
            @Override
            public void OnItemClick(View view, Object object, int position) {
            }
        };
    }

    /*
    * 判断通道是否入驻
    * */
    private void isChannelRz( String control, final UnionPayChannel mUonPayCha) {
        // Without login data no request is sent and nothing happens.
        if (application.getDatas_load()!=null){
            int userid=Integer.parseInt(application.getDatas_load().getId());
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_id",userid);
        params.put("controller",control);//通道字符串
        Log.e(" 判断通道是否入驻params", params.toString());
        // Sends user_id and the channel's controller string; the reply decides which screen opens.
        ahc.post("https://app.example:8384/index.php?g=Api&m=public&a=merchantWhether",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String ms=new String(bytes,"utf-8");
                    Log.e("判断通道是否入驻",ms);
                    try {
                        // The status sits at data.data.status; any missing key throws
                        // JSONException, which is caught below, so no screen opens.
                        int mS = new JSONObject(ms).getJSONObject("data").getJSONObject("data").getInt("status");//获得当前通道的入驻信息
                        Intent intent2=new Intent();
                        // Switches on the field way rather than on mUonPayCha, so it follows the
                        // most recently clicked row.
                        switch (way){

                            // For way 76, status 1 opens HuixiangzfActivity, while any other
                            // status, such as 0, opens HuixiangRZActivity instead.
                            case 76:
                                if (mS == 1){  //接口就Data是1 为通过
                                    intent2.setClass(ZqPassActivity.this,HuixiangzfActivity.class);
                                    intent2.putExtra("UnionPayChannel",mUonPayCha);
                                    intent2.putExtra("money",money);
                                    startActivity(intent2);
                                }else {
                                    intent2.setClass(ZqPassActivity.this, HuixiangRZActivity.class);//将要入驻的Activity
                                    intent2.putExtra("UnionPayChannel",mUonPayCha);
                                    intent2.putExtra("money",money);
                                    startActivity(intent2);
                                }
                                break;

                                // For way 79, status 1 opens RhuiZwmActivity; otherwise
                                // RhuiRZhuActivity opens.
                                case 79:
                                    if (mS == 1){  //接口就Data是1 为通过
                                        intent2.setClass(ZqPassActivity.this, RhuiZwmActivity.class);
                                        intent2.putExtra("UnionPayChannel",mUonPayCha);
                                        intent2.putExtra("money",money);
                                        startActivity(intent2);
                                    }else {
                                        intent2.setClass(ZqPassActivity.this, RhuiRZhuActivity.class);//将要入驻的Activity
                                        intent2.putExtra("UnionPayChannel",mUonPayCha);
                                        intent2.putExtra("money",money);
                                        startActivity(intent2);
                                    }
                                    break;
                            // For way 75, status 1 opens RhKjzfActivity; otherwise the same
                            // RhuiRZhuActivity as way 79 opens.
                            case 75:
                                Intent intent3 = new Intent();
                                if (mS == 1){
                                    intent3.setClass(ZqPassActivity.this, RhKjzfActivity.class);
                                    intent3.putExtra("UnionPayChannel",mUonPayCha);
                                    intent3.putExtra("money",money);
                                    startActivity(intent3);
                                }else {//需要入驻
                                    intent3.setClass(ZqPassActivity.this, RhuiRZhuActivity.class);
                                    intent3.putExtra("UnionPayChannel",mUonPayCha);
                                    intent3.putExtra("money",money);
                                    startActivity(intent3);
                                }
                                break;
                            // Way codes without a case show a not-yet-open toast instead of
                            // navigating.
                            default:/*敬请期待*/
                                Toast.makeText(ZqPassActivity.this, "该通道暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // A failed request is ignored: no toast and no navigation.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {}
        });
    }
}

    /*
    * 接口抽象出来的列表
    * */
        private void myGetbanklistAndUnionPayChannel() {
            // Without login data the request is skipped, so the loading dialog created in initData
            // is not closed here.
            if (application.getDatas_load()!=null){

            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params=new RequestParams();
            params.put("type",type);
            Log.e(" 获取支付宝对应的通道列表params", params.toString());
            ahc.post("https://app.example:8384/index.php?s=/Api/FuminZq/wayList",params,new AsyncHttpResponseHandler() {            //核心地址
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Closes the dialog before parsing, so it closes for every successful HTTP
                    // reply, including error payloads.
                    Util.closeDialog(dialog);
                    try {
                        String ms=new String(bytes,"utf-8");
                        Log.e("WO获取支付宝对应的通道列表",ms);
                        JSONObject jsonObject=new JSONObject(ms);
                        String status=jsonObject.getString("flag");
                        // Needs flag equal to "success" and a "data" key; the channels are then
                        // read from the array at data.data.
                        if (status.equals("success") && jsonObject.has("data")){
                            JSONArray mJsonArray=jsonObject.getJSONObject("data").getJSONArray("data");
                            Gson gson=new Gson();
                            //只取第一个通道
                            if (mJsonArray.length() > 0){
                                UnionPayChannel aUnionPayChannel= gson.fromJson(mJsonArray.getString(0),UnionPayChannel.class);//Json转对象
                                mUnionPayChannels.add(aUnionPayChannel);
                                // Relies on initActivity having built passAdapter before the reply
                                // arrives.
                                passAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        // Reached when flag is not "success", data is missing or the array is
                        // empty; if "info" is also missing, getString throws and the catch below
                        // shows the generic failure text.
                        tishi(jsonObject.getString("info"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tishi("通道列表获取失败");
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Network or HTTP failures close the dialog and show the same failure text as
                    // a toast.
                    Util.closeDialog(dialog);
                    Toast.makeText(ZqPassActivity.this, "通道列表获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /* 通道选择列表获取 没用*/
    private void getbanklistAndUnionPayChannel() {
        if (application.getDatas_load()!=null){
            int userid=Integer.parseInt(application.getDatas_load().getId());
            // Sends the numeric user id with the fixed arguments 1 and 2; the reply reaches
            // mAccountsAndChannelsObserver.
            HttpMethods.getInstance().getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver,userid,1,2);
        }
    }

    OnItemClickListener onItemClickListener;


    /* 返回按钮信息*/
    @Override
    public void onClick(View v) {
        // Only the back image is handled here and finishes the activity; the title has its own
        // listener set in initView.
        switch (v.getId()){
            case R.id.zfbPass_image_back:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode"+requestCode);
    }

    AlertDialog alertDialog;
    private void showAlertDialog(String message) {
        // The dialog is kept in a field so the positive button's listener can dismiss it through
        // that field.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

}
