/*
 * Lists the channels available for one merchant user and serial number, lets several be selected,
 * and sends the selection in one request that activates the serial and opens those channels.
 * onCreate reads and checks the userId and serialNum extras and builds the views, and onResume
 * reloads the list each time the screen returns to the front. The mChannels observer refills
 * mUnionPayChannels, the list handed to the adapter. The confirm button turns the adapter's
 * selection into a comma-separated string for the request, and mActivateAndOpenGalley reports the
 * server's answer and closes the screen on success.
 */
package com.example.woke;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bean.BaseResponse;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.UnionPayChannelMultiSelectAdapter;
import com.beltetra.data.UnionPayChannel;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 商户激活序列号 同时 开通渠道(多选)
 *
 */
public class ChannelActivateActivity extends AppCompatActivity {

    private UnionPayChannelMultiSelectAdapter mChannelAdapter;
    private RecyclerView mChannelRecyView;
    private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();
    /**
     * -1 means no userId was passed.
     */
    private int mUserId = -1;
    private String mSerialNum;
    private Button mSureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_activate);
        mUserId = getIntent().getIntExtra("userId", -1);
        mSerialNum = getIntent().getStringExtra("serialNum");
        // getIntExtra returns -1 when the extra is missing; that and 0 both throw, so the activity
        // cannot start without a real user id.
        if (mUserId == -1 || mUserId == 0) {
            throw new IllegalArgumentException("userId no to -1 or 0");
        }
        Log.e("---", "userId:" + mUserId + "--SerialNo=" + mSerialNum);
        initToolbar();
        initOtherView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the channels whenever the user comes back
        // to this screen.
        getMerchatCollectionChannel();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initOtherView() {
        mChannelRecyView = (RecyclerView) findViewById(R.id.channel_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mChannelRecyView.setLayoutManager(layoutManager);
        mChannelRecyView.setHasFixedSize(true);
        mChannelRecyView.setNestedScrollingEnabled(false);
        mChannelAdapter = new UnionPayChannelMultiSelectAdapter(this, mUnionPayChannels);
        mChannelRecyView.setAdapter(mChannelAdapter);
        mSureBtn = (Button) findViewById(R.id.channel_sure_pay);
        // throttleFirst lets the first tap through and drops taps for the next two seconds: taps
        // at 0 s, 1 s and 2.5 s start two requests, at 0 s and 2.5 s.
        RxView.clicks(mSureBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        activateSerierNoAndOpenMultiChannel();
                    }
                });
    }

    private void getMerchatCollectionChannel() {
        HttpMethods.getInstance().getMerchatCollectionChannel(mChannels, mUserId, mSerialNum);
    }

    private Observer<List<UnionPayChannel>> mChannels = new Observer<List<UnionPayChannel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<UnionPayChannel> value) {
            // A null or empty list leaves the previous entries on screen; only a non-empty one
            // replaces them, after which the adapter is told to redraw.
            if (value != null && value.size() > 0) {
                Log.e("ChannelActivate", "---" + value.toString());
                mUnionPayChannels.clear();
                mUnionPayChannels.addAll(value);
                if (mChannelAdapter != null) {
                    mChannelAdapter.notifyDataSetChanged();
                }
            } else {
                Log.e("ChannelActivate", "渠道为空");
            }
        }

        @Override
        public void onError(Throwable e) {
            // String.valueOf turns a null message into the text "null" for the log.
            Log.e("ChannelActivate", String.valueOf(e.getMessage()));
            Toast.makeText(ChannelActivateActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };


    private void activateSerierNoAndOpenMultiChannel() {
        Log.e("ChannelActivate", "------------------");
        if (mChannelAdapter != null) {
            // getWay returns the ids of the selected channels; with no selection nothing is sent
            // and the user gets no message.
            int[] way = mChannelAdapter.getWay();
            if (way != null && way.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i : way) {
                    sb.append(i).append(",");
                }
                // Cuts the trailing comma: ids {3, 5} build "3,5," and become "3,5".
                String galleay = sb.substring(0, sb.length() - 1);
                Log.e("ChannelActivate", "----通道----" + galleay);
                HttpMethods.getInstance().openChannelAndActivateSerierNo(mActivateAndOpenGalley, mUserId, mSerialNum, galleay);
            }
        }
    }

    private Observer<BaseResponse> mActivateAndOpenGalley = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse value) {
            if (value != null) {
                Log.e("onNext", value.toString());
                Toast.makeText(ChannelActivateActivity.this, value.getInfo(), Toast.LENGTH_SHORT).show();
                // Only a successful result closes the screen; otherwise the toast shows the server
                // info and the user can change the selection and try again.
                if (value.resultSuccess()) {
                    finish();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e("onNext", String.valueOf(e.getMessage()));
            Toast.makeText(ChannelActivateActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

}
