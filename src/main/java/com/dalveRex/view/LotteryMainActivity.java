/*
 * Shows a lottery home screen: a ListView whose header holds a two-image rolling banner and six
 * game buttons, and whose rows are draw announcements fetched from a remote endpoint. initData
 * creates the shared data list and a loading dialog and starts the request through cpgg, while
 * initActivity wraps that same list in the adapter and wires listeners, so the callback in cpgg
 * needs both to have run before it fires. Header buttons and the record link go through onClick,
 * which opens a screen per game or shows a toast; tapping a row opens the draw screen with a
 * lottery id chosen by row position.
 */
package com.dalveRex.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalveRex.view.Lottery.DoubleBallActivity;
import com.dalveRex.view.Lottery.HappyBallActivity;
import com.dalveRex.view.Lottery.OpenLottActivity;
import com.dalveRex.view.Lottery.RecordBetActivity;
import com.dalveRex.view.Lottery.YingkActivity;
import com.dalveRex.view.adpter.GGaoLotterAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.model.DoubleLo;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryMainActivity extends BaseActivity implements View.OnClickListener {
    ListView lotteryLv;
    /**
     * Holds the parsed announcements; cpgg's callback appends to it and lotterAdapter reads the
     * same instance, so new rows show once notifyDataSetChanged runs.
     */
    ArrayList<DoubleLo> data;
    GGaoLotterAdapter lotterAdapter;
    ImageView lotterymain_back;
    TextView record_lottmain_tv;
    /**
     * Loading dialog shown while cpgg's request is pending; both the success and failure callbacks
     * close it.
     */
    Dialog mydialog;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_lottery_main);
    }

    @Override
    public void initView() {
        lotteryLv = (ListView) myFindViewById(R.id.opinfor_lottery);
        lotterymain_back = (ImageView) myFindViewById(R.id.lotterymain_back);
        record_lottmain_tv = (TextView) myFindViewById(R.id.record_lottmain_tv);
    }

    @Override
    public void initData() {
        // Must be created here, before initActivity passes it to the adapter and before cpgg's
        // callback appends to it.
        data = new ArrayList<>();

        mydialog = Util.createLoadingDialog(this);
        cpgg();

    }

    @Override
    public void initActivity() {
        lotterAdapter = new GGaoLotterAdapter(this, data);
        // Inflated without a parent because addHeaderView attaches it to the list below.
        View headview = LayoutInflater.from(this).inflate(R.layout.head_lottery_infor, null);
        headview.findViewById(R.id.wl_ball).setOnClickListener(this);
        headview.findViewById(R.id.base_ball).setOnClickListener(this);
        headview.findViewById(R.id.footm_ball).setOnClickListener(this);
        headview.findViewById(R.id.night_ball).setOnClickListener(this);
        headview.findViewById(R.id.happy_ball).setOnClickListener(this);
        headview.findViewById(R.id.double_ball).setOnClickListener(this);
        RollPagerView mRollViewPager = (RollPagerView) headview.findViewById(R.id.mRollViewPager);
        //设置适配器
        mRollViewPager.setAdapter(new TestNomalAdapter());

        //设置圆点指示器颜色
        mRollViewPager.setHintView(new ColorPointHintView(this, Color.WHITE, Color.RED));


        // The header takes list position 0, so the first announcement row is position 1 in the
        // item click handler.
        lotteryLv.addHeaderView(headview);
        lotteryLv.setAdapter(lotterAdapter);
        lotterymain_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        record_lottmain_tv.setOnClickListener(this);
        lotteryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("AdapterView", "" + position);
                Intent intent = new Intent();
                intent.setClass(LotteryMainActivity.this, OpenLottActivity.class);
                // Positions 1 to 3 are the first three announcement rows and each gets a fixed
                // lotteryid; the header at 0 and any later row fall through and open
                // OpenLottActivity with no lotteryid extra.
                switch (position) {
                    case 1:
                        intent.putExtra("lotteryid", "118");
                        break;
                    case 2:
                        intent.putExtra("lotteryid", "106");
                        break;
                    case 3:
                        intent.putExtra("lotteryid", "123");
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        // wl_ball, base_ball and footm_ball have no case of their own and reach the default toast,
        // as does any other view registered with this listener.
        switch (v.getId()) {
            case R.id.double_ball:
                intent.setClass(this, DoubleBallActivity.class);
                startActivity(intent);
                break;
            case R.id.happy_ball:
                intent.setClass(this, HappyBallActivity.class);
                startActivity(intent);
                break;
            case R.id.night_ball:
                intent.setClass(this, YingkActivity.class);
                startActivity(intent);
                break;
            case R.id.record_lottmain_tv:
                intent.setClass(this, RecordBetActivity.class);
                startActivity(intent);
                break;
            case R.id.lotterymain_back:
                finish();
                break;
            default:
                tishiToast("暂未开通，近期期待！");
                break;
        }
    }

    //加载彩票公告
    public void cpgg() {

        // Posts an empty parameter set and handles the response asynchronously; each call appends
        // to data rather than replacing it.
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Log.e("彩票开奖公告url", "https://app.lottery.example:8384/index.php?s=/Api/Hycp/getLotteryInfo");
        Log.e("彩票开奖公告params", params + "");
        ahc.post("https://app.lottery.example:8384/index.php?s=/Api/Hycp/getLotteryInfo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                String res = null;
                try {
                    // The body is decoded as UTF-8; the encoding exception is only logged.
                    res = new String(bytes, "utf-8");
                    Log.e("彩票开奖公告result", res + "");
                    try {
                        // Closing the dialog before parsing keeps it from staying open when the
                        // JSON turns out malformed.
                        Util.closeDialog(mydialog);

                        JSONObject object = new JSONObject(res);
                        // Only a flag equal to the string success counts as success; a missing
                        // flag throws JSONException, which is logged and leaves the list
                        // unchanged.
                        if (object.get("flag").equals("success")) {
                            Gson gson = new Gson();
                            JSONArray jsondate = object.getJSONObject("data").getJSONArray("data");

                            for (int i = 0; i < jsondate.length(); i++) {
                                // Each array element is turned back into a JSON string and mapped
                                // by Gson onto a DoubleLo, so an array of three objects adds three
                                // rows in order.
                                DoubleLo doubleLo = gson.fromJson(jsondate.getString(i), DoubleLo.class);
                                data.add(doubleLo);
                            }
                            Log.e("doubleLo.getStatus()", data.toString() + "");
                            lotterAdapter.notifyDataSetChanged();
                        } else {
                            // The message defaults to info, but when a data object is present it
                            // is replaced by data.data.dealmsg; if that nested path is absent,
                            // JSONException skips the message entirely.
                            String info = object.getString("info");
                            if (object.has("data")) {
                                info = object.getJSONObject("data").getJSONObject("data").getString("dealmsg");
                            }
                            tishi(info);
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, so the user sees an empty list with no
                        // message.
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the list stays empty and a network error message is shown.
                closeLoadDial(mydialog);
                tishi("网络请求失败");
            }
        });
    }

    /**
     * Banner adapter backed by two fixed drawable resources; getCount returns the array length, so
     * the pager asks only for positions 0 and 1.
     */
    private class TestNomalAdapter extends StaticPagerAdapter {
        private int[] imgs = {
                R.mipmap.img1,
                R.mipmap.img2
        };

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(imgs[position]);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }
    }
}
