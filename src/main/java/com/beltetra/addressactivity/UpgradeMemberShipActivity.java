/*
 * Lists the VIP levels the server offers the logged-in user and upgrades the account to the tapped
 * level once the pay password is confirmed. The list is fetched in onCreate, in each onResume and
 * on pull to refresh, and each non-empty response replaces the items shared with the adapter. A
 * tap stores the level and, if the user has a pay password, opens a password bottom sheet. The
 * entered password's MD5 digest is compared locally with the stored one; on a match, an upgrade
 * request is sent for the user id and that level. A successful upgrade posts a VipLevel event and
 * shows a dialog whose button closes the screen.
 */
package com.beltetra.addressactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.bean.BaseResponse;
import com.bean.VipLevel;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.adapter.UpgradeMemberShipViewProvider;
import com.beltetra.diyview.PasswordView;
import com.beltetra.fragment.PwdAuthBottomSheetDialogFragment;
import com.beltetra.method.Md5jarss;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.BR;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 会员 升级
 */

public class UpgradeMemberShipActivity extends BaseListActivity implements XRecyclerView.LoadingListener {
    /**
     * Same list object the adapter displays after initMulitypeAdapter, so it is cleared and
     * refilled rather than replaced.
     */
    private Items mItems = new Items();
    private MultiTypeAdapter mMulitypeAdapter;
    private Handler mHandler = new Handler();
    private MyApp mMyApp;
    /**
     * Level chosen by the last tap. It is read when the password is accepted, and that can only
     * follow a tap because the password sheet is opened from the item listener.
     */
    private VipLevel mSelectedVipLevel;
    /**
     * 密码验证
     */
    private PwdAuthBottomSheetDialogFragment mPwdAuthBottomSheet;

    private Observer<List<VipLevel>> mVipLevelListObserver = new Observer<List<VipLevel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<VipLevel> value) {
            // A null or empty response keeps the current items, so a failed refresh does not blank
            // the list.
            if (value != null && value.size() > 0) {
                mItems.clear();
                mItems.addAll(value);
                // The adapter may not exist yet on the first response. The items still appear
                // because initMulitypeAdapter binds this same list and then notifies it.
                if (mMulitypeAdapter != null) {
                    mMulitypeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e != null) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onComplete() {

        }
    };
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {

        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            if (object instanceof VipLevel) {
                mSelectedVipLevel = (VipLevel) object;
                showToast(mSelectedVipLevel.getVipdescribe());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no user data is loaded, the tap does nothing beyond the description
                        // toast above.
                        Datas_load datas_load = mMyApp.getDatas_load();
                        if (datas_load != null) {
                            String payPassword = datas_load.getPay_pwd();
                            // A stored pay password is required before the password sheet can
                            // open.
                            if (TextUtils.isEmpty(payPassword)) {
                                showToast("未设置支付密码");
                            } else {
                                //密码验证
                                passwordAuth();
                            }
                        }
                    }
                });

            }
        }
    };

    /**
     * 初始化密码验证bsd
     */
    private void passwordAuth() {
        // The bottom sheet and its listener are created once and reused for every later tap.
        if (mPwdAuthBottomSheet == null) {
            mPwdAuthBottomSheet = new PwdAuthBottomSheetDialogFragment();
            mPwdAuthBottomSheet.setAfterTextChangedListener(mAfterTextChangedListener);
        }
        mPwdAuthBottomSheet.show(getSupportFragmentManager(),
                "PwdAuthBottomSheet");
    }

    /**
     * 当密码输入完成后自动获取密码
     */
    private OnItemClickListener mAfterTextChangedListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            // Only callbacks from the PasswordView are handled, and their object is the entered
            // text.
            if (view != null && view instanceof PasswordView) {
                CharSequence pwd = (CharSequence) object;
                if (!TextUtils.isEmpty(pwd)) {
                    //密码MD5
                    String payPasssword = Md5jarss.getMD5EncryptedStr(String.valueOf(pwd));
                    // The check is local: the digest of the entered password must equal the
                    // pay_pwd in the user data, and only then is the server called.
                    Datas_load datas_load = mMyApp.getDatas_load();
                    if (datas_load != null) {
                        String payPwd = datas_load.getPay_pwd();
                        if (payPasssword.equals(payPwd)) {
                            String id = datas_load.getId();
                            // The digits-only check keeps parseInt from failing on a non-numeric
                            // id. An empty or non-numeric id skips the request without any
                            // message.
                            if (!TextUtils.isEmpty(id) && id.matches("[0-9]*")) {
                                HttpMethods.getInstance().memberUpApi(MemberUpObserver, Integer.parseInt(id), mSelectedVipLevel.getViplevel());
                            }
                        } else {
                            showToast(getResources().getString(R.string.hint_enter_password_is_error));
                        }
                    } else {
                        showToast(getResources().getString(R.string.hint_un_sign_in_title));
                    }
                }
            }
        }
    };
    /**
     * 会员升级
     */
    private Observer<BaseResponse> MemberUpObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse value) {
            if (value != null) {
                if (value.resultSuccess()) {
                    //通知会员等级变更
                    EventBus.getDefault().post(new VipLevel());
                    // The screen closes only from the dialog's confirm button, after the server's
                    // message has been shown.
                    AlertDialog alertDialog = new AlertDialog.Builder(UpgradeMemberShipActivity.this)
                            .setTitle("提示")//设置对话框的标题
                            .setMessage(value.getInfo())//设置对话框的内容
                            //设置对话框的按钮
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    alertDialog.show();
                } else {
                    // A rejected upgrade leaves the screen open with the server's message, and the
                    // same level can be tapped again.
                    showToast(value.getInfo());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e != null) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onComplete() {

        }
    };
    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean OnMenuItemClickListener(MenuItem item) {
        return false;
    }

    @Override
    public boolean OnNavigationClickListener() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置标题
        mBinding.setVariable(BR.base_list_title, getResources().getString(R.string.title_activity_upgrade_membership));
        // The app instance must be set before initVipUpdata reads the user data from it.
        mMyApp = MyApp.getInstance();
        initLayoutManagerAndProgressStyle();
        initVipUpdata();
        initMulitypeAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, and onResume also runs right after onCreate,
        // so the first launch sends two level requests.
        initVipUpdata();
    }

    private void initVipUpdata() {
        Datas_load datas_load = mMyApp.getDatas_load();
        if (datas_load != null) {
            String id = datas_load.getId();
            // Same id rule as the upgrade: non-empty and digits only. A digit string beyond int
            // range would still make parseInt throw.
            if (!TextUtils.isEmpty(id) && id.matches("[0-9]*")) {
                HttpMethods.getInstance().getVipLevel(mVipLevelListObserver, Integer.parseInt(id));
            }
        }
    }

    @Override
    public void onRefresh() {
        initVipUpdata();
        // The refresh indicator is stopped at once, without waiting for the level response.
        mBinding.xRecyclerView.refreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initMulitypeAdapter() {
        mMulitypeAdapter = new MultiTypeAdapter();
        // Each VipLevel row is drawn by the view provider, which reports taps to
        // mItemClickListener.
        mMulitypeAdapter.register(VipLevel.class, new UpgradeMemberShipViewProvider(mItemClickListener));
        mBinding.xRecyclerView.setAdapter(mMulitypeAdapter);
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
    }

    private void showToast(String msg) {
        // Posting to the UI thread lets observer callbacks call this from whatever thread they run
        // on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpgradeMemberShipActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
