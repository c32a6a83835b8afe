/*
 * Shows the signed-in user's profile, membership badge and wallet balances, and opens the account
 * screens when the user taps an entry. Each onResume reads the shared Datas_load session from
 * MyApp and fills in the header views. It then calls getmywallet, whose userWallet response lands
 * in mWalletObserver. EventBus events refresh the screen: a Datas_event2 reruns onResume, and a
 * VipLevel repeats the login with stored credentials so that mLoginObserver can update the
 * session's vipdescribe and icon. Most click targets are blocked with a toast while the `loaded`
 * field, set by the last onResume, is null.
 */
package com.beltetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bean.UserInfo;
import com.bean.UserWallet;
import com.bean.VipLevel;
import com.example.woke.CaixintonglistActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MyinfoActivity;
import com.example.woke.MyloanActivity;
import com.example.woke.MywalletActivity;
import com.example.woke.SettingActivity;
import com.example.woke.ZcailistActivity;
import com.example.woke1.MylicaiActivity;
import com.http.HttpMethods;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.addressactivity.ExChangeActivity;
import com.beltetra.addressactivity.UserinfoActivity;
import com.beltetra.data.Datas_event2;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.Lottery.RecordBetActivity;
import com.dalveRex.view.view.RoundImageView;
import com.dalveRex.view.view.ZiqinListActivity;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Snapshot of the session taken in onResume, and patched by mLoginObserver. onClick uses it to
     * decide whether the user counts as logged in.
     */
    private Datas_load loaded;
    private RoundImageView mIcoin;
    private TextView mTload,mTnicename;
    private TextView mTphone, mTxinj, mTshou;
    private ImageView mIjin;
    private RelativeLayout relative;
    /**
     * Balances as last formatted by mWalletObserver. They stay "0.00" until a wallet response
     * arrives and are passed to MywalletActivity as extras.
     */
    private String user_money = "0.00", user_proceeds = "0.00";
    private LayoutInflater minflater;
    private View layout;
    private Handler mHandler = new Handler();
    private MyApp application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isRegistered guard matters because onCreateView runs again each time the view is
        // recreated, and registering the same subscriber twice makes EventBus throw. Unregistering
        // happens only in onDestroy, so events can arrive while no view is attached, and the
        // subscribers check isVisible for that case.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The inflated layout is kept and reused for the fragment's whole life, so intview and its
        // listener setup run only once.
        if (layout == null) {
            minflater = inflater;
            layout = minflater.inflate(R.layout.frment_user, null);
            application = (MyApp) getActivity().getApplication();
            intview();
        } else {
            ViewGroup parent = (ViewGroup) layout
                    .getParent();
            // A reused view may still belong to the previous container, and a View can have only
            // one parent. Detaching it first avoids the IllegalStateException the framework would
            // throw when it adds the view again.
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.beltetra.data.Datas_event2 event) {
        Log.e("UserFragment", "onEventMainThread");
        if (isVisible()) {
            onResume();
            getmywallet();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataUserInfo(VipLevel vipLevel) {
        if (!isVisible() || getContext() == null) return;
        getmywallet();
        String registerid = JPushInterface.getRegistrationID(getContext());
        SharedPreferences sharep = getContext().getSharedPreferences("loaduser", Context.MODE_PRIVATE);
        String name = sharep.getString("name", "");
        String password = sharep.getString("password", "");
        HttpMethods.getInstance().login(mLoginObserver, name, password, registerid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the session again on every resume so that changes made by other screens, such as a
        // login or a profile edit, show up here.
        loaded = application.getDatas_load();
        if (loaded != null) {
            mIjin.setVisibility(View.VISIBLE);
            mTphone.setText(loaded.getUser_login());
            // Nickname priority: a non-empty company name first, then the user's nickname unless
            // it is the literal "0". If neither applies, the previous text stays.
            if (loaded.getCom_name() != null && !loaded.getCom_name().equals("")) {
                mTnicename.setText(loaded.getCom_name());
            } else if (!"0".equals(loaded.getUser_nicename())) {
                mTnicename.setText(loaded.getUser_nicename());
            }
            if (!TextUtils.isEmpty(loaded.getAvatar())) {
                String avatar = loaded.getAvatar();
                if (!avatar.startsWith("http")) {
                    avatar = "http://" + avatar;
                }
                Log.e("UserFragment", "Glide" + avatar);
                GlideApp.with(this).load(avatar).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mIcoin);
            }
            Log.e("user", loaded.toString());
            // Chooses the badge from the user type. "2" to "6" each map to a mipmap, and any other
            // value falls back to the same image as "2". getUser_type must not be null here,
            // because switching on a null String throws NullPointerException.
            switch (loaded.getUser_type()) {
                case "2":
                    mIjin.setBackgroundResource(R.mipmap.tong);
                    break;
                case "3":
                    mIjin.setBackgroundResource(R.mipmap.yin_ioc);
                    break;
                case "4":
                    mIjin.setBackgroundResource(R.mipmap.jin);
                    break;
                case "5":
                    mIjin.setBackgroundResource(R.mipmap.hhr);
                    break;
                case "6":
                    mIjin.setBackgroundResource(R.mipmap.tophhr);
                    break;
                default:
                    mIjin.setBackgroundResource(R.mipmap.tong);
                    break;
            }
            mTload.setText(loaded.vipdescribe);
            getmywallet();
        } else {
            // No session: show the login prompt and hide the badge. The wallet texts keep whatever
            // they last showed.
            mTload.setText("登 录  / 注 册");
            mIjin.setVisibility(View.GONE);
        }
    }

    //获得我的钱包数据
    private void getmywallet() {
        // Reads the session from MyApp rather than the `loaded` field, so it also works when
        // called from an event before onResume has refreshed that field. No request is made
        // without a non-empty login name.
        Datas_load loaded0 = application.getDatas_load();
        if (loaded0 != null) {
            String userLogin = loaded0.getUser_login();
            if (!TextUtils.isEmpty(userLogin)) {
                HttpMethods.getInstance().userWallet(mWalletObserver, userLogin);
            }
        }
    }

    /**
     * Receives the userWallet response. Errors and completion are ignored, so a failed request
     * leaves the previous balances on screen.
     */
    Observer<UserWallet> mWalletObserver = new Observer<UserWallet>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(UserWallet value) {
            // getContext is null once the fragment is detached. Skipping here avoids getResources
            // failing when a late response arrives.
            if(value==null || getContext() == null)return;
            Log.e("money ", value.toString());
            String money_f = getResources().getString(R.string.user_money_f3);
            // FLOOR with two fraction digits truncates instead of rounding: 12.349 becomes
            // "12.34", and 12345.678 becomes "12345.67" with no group separator. Both values are
            // then inserted into the user_money_f3 format string.
            DecimalFormat ddf = new DecimalFormat("0.00");
            ddf.setMaximumFractionDigits(2);
            ddf.setGroupingSize(0); // 不显示分组
            ddf.setRoundingMode(RoundingMode.FLOOR); // 不进行四舍五入
            user_money = ddf.format(value.getUser_money());
            user_proceeds = ddf.format(value.getUser_proceeds());
            mTxinj.setText(String.format(money_f, user_money));
            mTshou.setText(String.format(money_f, user_proceeds));
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Receives the login reply triggered by a VipLevel event. It copies vipdescribe and icon into
     * the session object, stores that object back in MyApp, and redraws the badge and description
     * with the same mapping as onResume.
     */
    private Observer<UserInfo> mLoginObserver = new Observer<UserInfo>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(UserInfo info) {
            if (info != null) {
                // When onResume has not yet captured a session, the one held in MyApp is fetched
                // and patched instead, and `loaded` keeps pointing at it afterwards.
                if (loaded != null) {
                    loaded.vipdescribe = info.getVipdescribe();
                    loaded.icon = info.getIcon();
                    application.setDatas_load(loaded);
                } else {
                    loaded = application.getDatas_load();
                    loaded.vipdescribe = info.getVipdescribe();
                    loaded.icon = info.getIcon();
                    application.setDatas_load(loaded);
                }
                //设置界面信息;
                switch (loaded.getUser_type()) {
                    case "2":
                        mIjin.setBackgroundResource(R.mipmap.tong);
                        break;
                    case "3":
                        mIjin.setBackgroundResource(R.mipmap.yin_ioc);
                        break;
                    case "4":
                        mIjin.setBackgroundResource(R.mipmap.jin);
                        break;
                    case "5":
                        mIjin.setBackgroundResource(R.mipmap.hhr);
                        break;
                    case "6":
                        mIjin.setBackgroundResource(R.mipmap.tophhr);
                        break;
                    default:
                        mIjin.setBackgroundResource(R.mipmap.tong);
                        break;
                }
                mTload.setText(loaded.vipdescribe);
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Must run after `layout` is inflated, since every view is looked up from it. Every clickable
     * entry routes to onClick.
     */
    private void intview() {
        mTload = layout.findViewById(R.id.fmuser_text_load);
        mTphone = layout.findViewById(R.id.fmuser_text_phone);
        mTload.setOnClickListener(this);
        mTxinj = layout.findViewById(R.id.fmuser_wallet_xianjin);
        mTshou = layout.findViewById(R.id.fmuser_wallet_shouyi);
        mIjin = layout.findViewById(R.id.fmuser_image_jin);
        mTnicename = layout.findViewById(R.id.fmuser_linear_nicename);
        layout.findViewById(R.id.fmuser_linear_list).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_image_setting).setOnClickListener(this);
        mIcoin = layout.findViewById(R.id.fmuser_image_load);
        relative = layout.findViewById(R.id.relative);
        relative.setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_userinfo).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_myloan).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_mylslsl_wallet).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_setting).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_mysale).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_mycaixintong).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_mylicai).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_text_myzongchou).setOnClickListener(this);
        layout.findViewById(R.id.fmuser_linear_zhilist).setOnClickListener(this);
        //初始化圆形图片
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeResource(getResources(), R.mipmap.icn__launch_oem));
        circularBitmapDrawable.setCircular(true);
        mIcoin.setImageDrawable(circularBitmapDrawable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 651 comes from LoadActivity. When it returns result 658, the header shows the
        // "phone" extra straight away, and the next onResume rebuilds the rest.
        if (requestCode == 651 && resultCode == 658) {
            String phone = data.getStringExtra("phone");
            mTphone.setText(phone);
        } else if (requestCode == 652 && resultCode == 659) {
            Datas_load loaded2 = application.getDatas_load();
            if (loaded2 != null && !TextUtils.isEmpty(loaded2.getAvatar())) {
                String avatar = loaded2.getAvatar();
                if (!avatar.startsWith("http")) {
                    avatar = "http://" + avatar;
                }
                Log.e("UserFragment", "Glide avatar" + avatar);
                GlideApp.with(this).load(avatar).placeholder(R.mipmap.icn__launch_oem).error(R.mipmap.icn__launch_oem).into(mIcoin);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.fmuser_text_load:
            case R.id.relative:
            case R.id.fmuser_text_userinfo:
                // The login label, the header area and the user info entry share one target: the
                // profile screen (request 652) when a session snapshot exists, otherwise the login
                // screen (request 651).
                if (loaded != null) {
                    intent.setClass(getActivity(), UserinfoActivity.class);
                    startActivityForResult(intent, 652);
                } else {
                    intent.setClass(getActivity(), LoadActivity.class);
                    startActivityForResult(intent, 651);
                }
                break;
            case R.id.fmuser_text_myloan://申请记录
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), MyloanActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_mylslsl_wallet://我的钱包
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), MywalletActivity.class);
                    // These are the strings formatted by mWalletObserver. They are "0.00" if no
                    // wallet response has arrived yet.
                    intent.putExtra("user_money", user_money);
                    intent.putExtra("user_proceeds", user_proceeds);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_linear_list://我的资产
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), ZcailistActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_linear_zhilist://子勤列表
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), ZiqinListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_text_myzongchou://我的申购
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent2 = new Intent(getContext(), RecordBetActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.fmuser_text_mycaixintong://我的财信通
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), CaixintonglistActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_text_mylicai://我的理财
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), MylicaiActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_text_mysale://二手交易
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), ExChangeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fmuser_text_setting://设置
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);
                }
                break;
            // The settings icon opens MyinfoActivity, while the settings text entry opens
            // SettingActivity.
            case R.id.fmuser_image_setting://设置
                if (loaded == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), MyinfoActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
