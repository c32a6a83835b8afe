/*
 * Walks the user through a three-page merchant sign-up form shown through two ViewSwitchers,
 * checks each page's fields before moving forward, and sends all fields in one request from the
 * last page. pageInde holds the current page (0 to 2). The toolbar arrow and the back key both
 * read it to step back one page, or leave from page 0. Province/city and bank branch are picked in
 * dialog fragments that report through one shared listener, which stores the picks in fields read
 * at submit time. The commit observer shows the server result, and onDestroy disposes its
 * subscription.
 */
package com.example.woke;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import cn.xl.xxl.tools.CommonUtil;

import com.bean.BaseResponse;
import com.bean.HuiKaAreaCode;
import com.bean.HuiKaBankBranchCode;
import com.bean.IndustryCategories;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.fragment.HuiKaBankBranchDialogFragment;
import com.beltetra.fragment.HuiKaProvincesAndCitiesDialogFragment;
import com.beltetra.method.MyApp;
import com.beltetra.method.NetworkUtils;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.BR;
import com.briverel.online.R;
import com.briverel.online.databinding.ActivityHuiKaMerchantsInBinding;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 惠卡商户入网页面
 */
public class HuiKaMerchantsInActivity extends AppCompatActivity {
    private Handler mHandle = new Handler();
    private ActivityHuiKaMerchantsInBinding mBinding;
    private HuiKaProvincesAndCitiesDialogFragment mProvincesAndCitiesDialogFragment;  //选择省市
    private HuiKaBankBranchDialogFragment mBranchDialogFragment;                      //选择银行
    private HuiKaAreaCode mMerchantsProvince, mMerchantsCity;                         //商户省份、城市
    private HuiKaBankBranchCode mBankBranchCode;                                      //商户银行卡银行信息   保存
    private MyApp myApp;
    /**
     * Read from the "way" intent extra, which gives -1 when the extra is absent. It is sent as the
     * "way" request parameter and posted on EventBus after a successful submit.
     */
    private int mChannelWay;  //通道
    private void showToast(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }
    /**
     * Current form page: 0 is the first viewSwitcher child; 1 and 2 are the pages of
     * secondViewSwitcher. Forward buttons add 1, and back handling subtracts 1.
     */
    private int pageInde = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before any submit, since the value is copied into the request parameters.
        mChannelWay = getIntent().getIntExtra("way",-1);
        myApp = MyApp.getInstance();
        // The binding has to exist before initData and the click bindings below, which all go
        // through mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_hui_ka_merchants_in);
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through pages in reverse. From page 2 the inner switcher goes back
                // and the index drops to 1. From page 1 the outer switcher goes back to 0. From 0
                // the activity finishes.
                if (pageInde > 1){
                    mBinding.secondViewSwitcher.showPrevious();
                    pageInde--;
                }else if (pageInde > 0){
                    mBinding.viewSwitcher.showPrevious();
                    pageInde--;
                }else finish();
            }
        });
        // 绑定变量 3：页面标题
        mBinding.setVariable(BR.base_list_title,getResources().getString(R.string.title_activity_huika_merchants_in));
        // Runs after setContentView so the edit fields exist when they are prefilled.
        initData();
        String[] mIndustrIdValues = getResources().getStringArray(R.array.pu_fa_business_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,R.id.textView, mIndustrIdValues);
        adapter.setDropDownViewResource(R.layout.spinner_item_drop);
        // throttleFirst lets only the first tap in each 2-second window through, so fast repeated
        // taps open the dialog once.
        RxView.clicks(mBinding.provincesAndCitiesTv)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        chooseProvincesAndCities();
                    }
                });
        RxView.clicks(mBinding.bankNameTv)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        chooseBankBranch();
                    }
                });
        //下一步   第一个界面 商户基本信息
        RxView.clicks(mBinding.nextBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String merchantName = mBinding.merchantNameEd.getText().toString();//商户全称      merName
                        String merchantShortName = mBinding.merchantShortNameEd.getText().toString();//商户简称   merNameShort
                        String merchantAddress = mBinding.merchantAddressEd.getText().toString();//商户详细地址  merAddress
                        if (TextUtils.isEmpty(merchantName)) {
                            showToast(getResources().getString(R.string.hint_merchants_name));
                        } else if (TextUtils.isEmpty(merchantShortName)) {
                            showToast(getResources().getString(R.string.hint_merchants_short_name2));
                        } else if (mMerchantsProvince == null && mMerchantsCity == null) {
                            showToast(getResources().getString(R.string.hint_selecte_business_provinces));
                        } else if (TextUtils.isEmpty(merchantAddress)) {
                            showToast(getResources().getString(R.string.hint_merchants_address));
                        } else {
                            // The network check happens only after all fields pass, so an offline
                            // user still sees field hints first.
                            if (!NetworkUtils.isConnected(HuiKaMerchantsInActivity.this)) {
                                showToast(getResources().getString(R.string.error_net2));
                            } else {
                                // The counter and the outer switcher must move together, or back
                                // navigation would call showPrevious on the wrong switcher.
                                pageInde ++;
                                mBinding.viewSwitcher.showNext();
                            }
                        }
                    }
                });
        RxView.clicks(mBinding.middleNextBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String legalPersonName = mBinding.enterpriseLegalPersonEd.getText().toString();//企业法人姓名
                        String legalPersonPhone = mBinding.merchantContactPhoneEd.getText().toString();//法人绑定的手机号
                        String legalPersonidCard = mBinding.principalIdcardEd.getText().toString();//企业法人身份证号
                        if (TextUtils.isEmpty(legalPersonName)) {
                            showToast(getResources().getString(R.string.hint_enterprise_legal_person_name));
                        } else if (!CommonUtil.isPhoneNo(legalPersonPhone)) {
                            showToast(getResources().getString(R.string.hint_phone_not_null));
                        } else if (!TextUtils.isEmpty(legalPersonidCard) && legalPersonidCard.length() >= 15) {
                            if (!NetworkUtils.isConnected(HuiKaMerchantsInActivity.this)) {
                                showToast(getResources().getString(R.string.error_net2));
                            } else {
                                pageInde ++;
                                mBinding.secondViewSwitcher.showNext();
                            }
                        } else {
                            showToast(getResources().getString(R.string.hint_id_card_length));
                        }
                    }
                });
        RxView.clicks(mBinding.commitBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String bankAccout = mBinding.merchantsBankAccountEd.getText().toString();//商户银行账号
                        String bankCardHolderName = mBinding.merchantsBankAccountNameEd.getText().toString();//商户银行账号户名
                        // Final page needs a bank account number, a holder name, and a branch
                        // chosen from the bank dialog. mBankBranchCode is set only by that
                        // dialog's callback.
                        if (TextUtils.isEmpty(bankAccout)) {
                            showToast(getResources().getString(R.string.hint_merchants_bank_account));
                        } else if (TextUtils.isEmpty(bankCardHolderName)) {
                            showToast(getResources().getString(R.string.hint_merchants_bank_account_name));
                        } else if (mBankBranchCode == null) {
                            showToast(getResources().getString(R.string.hint_bank_name_select));
                        } else {
                            if (!NetworkUtils.isConnected(HuiKaMerchantsInActivity.this)) {
                                showToast(getResources().getString(R.string.error_net2));
                            } else {
                                // Fields from the earlier pages are read again here, so the
                                // request carries whatever those views hold at submit time.
                                String merchantName = mBinding.merchantNameEd.getText().toString();//商户全称      merName
                                String merchantShortName = mBinding.merchantShortNameEd.getText().toString();//商户简称   merNameShort
                                String merchantAddress = mBinding.merchantAddressEd.getText().toString();//商户详细地址  merAddress
                                String legalPersonName = mBinding.enterpriseLegalPersonEd.getText().toString();//企业法人姓名
                                String legalPersonPhone = mBinding.merchantContactPhoneEd.getText().toString();//法人绑定的手机号
                                String legalPersonidCard = mBinding.principalIdcardEd.getText().toString();//企业法人身份证号
                                Datas_load load = myApp.getDatas_load();
                                // The user id must be non-empty and all digits. If no login data
                                // exists or the id fails the pattern, no request is sent and no
                                // message is shown.
                                if (load != null) {
                                    String userId = load.getId();
                                    if (!TextUtils.isEmpty(userId) && userId.matches("[0-9]*")) {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("userId", userId); //用户id
                                        params.put("way", String.valueOf(mChannelWay));           //通道
                                        params.put("merName", merchantName);                //商户全称
                                        params.put("merNameShort", merchantShortName);      //商户简称
                                        // Both the province number and the area code come from the
                                        // selected city object, through getP_code and getAreacode.
                                        params.put("provinceNo", mMerchantsCity.getP_code()); //商户省份代码
                                        params.put("posAreaCode", mMerchantsCity.getAreacode()); //商户城市编码
                                        params.put("merAddress", merchantAddress);        //商户地址
                                        params.put("merLegalName", legalPersonName);     //商户法人姓名
                                        params.put("merLegalMobilePhone", legalPersonPhone);//法人绑定的手机号
                                        params.put("merLegalNo", legalPersonidCard);     //法人身份证号码
                                        params.put("mbiAccountNo", bankAccout);      //商户银行账号
                                        params.put("mbiAccountUser", bankCardHolderName);  //商户银行账号户名
                                        params.put("bankPid", mBankBranchCode.getBankpid());               //开户行上级行号
                                        params.put("mbiBankNo", mBankBranchCode.getBankid());              //开户行行号
                                        params.put("mbiBankName", mBankBranchCode.getBankname());
                                        // The response is delivered to mCommitObserver, which
                                        // shows the result and keeps the Disposable for onDestroy.
                                        HttpMethods.getInstance().huiKaiMerchantsEnter(mCommitObserver, params);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Prefills from the stored login data: login name into the phone field, user number into the
     * ID field, and card number into the bank account field. Nothing is filled when there is no
     * login data.
     */
    private void initData() {
        Datas_load load = MyApp.getInstance().getDatas_load();
        if (load != null) {
            mBinding.merchantContactPhoneEd.setText(load.getUser_login());
            // The ID field is filled only when the stored value is at least 15 characters,
            // matching the page-two rule.
            if (!TextUtils.isEmpty(load.getUser_no()) && load.getUser_no().length() >= 15) {
                mBinding.principalIdcardEd.setText(load.getUser_no());
            }
            mBinding.merchantsBankAccountEd.setText(load.getCard_no());
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is handled here as well as on the toolbar, using the same page rules.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (pageInde > 1){
                mBinding.secondViewSwitcher.showPrevious();
                pageInde--;
                // Returning false without calling super keeps the default back handling from
                // running, so the key moves back one page instead of leaving the activity.
                return flag;
            }else if (pageInde > 0){
                mBinding.viewSwitcher.showPrevious();
                pageInde--;
                return flag;
            }
        }
        // Other keys, and back on page 0, go to the default handling, which closes the activity on
        // back.
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 选择省份 城市
     */
    private void chooseProvincesAndCities() {
        // The area dialog opens only when the network is connected; otherwise a network error
        // toast is shown.
        if (NetworkUtils.isConnected(this)) {
            // The fragment is created once and reused, so its listener is attached only on first
            // use. The later read of its province and city codes depends on this same instance.
            if (mProvincesAndCitiesDialogFragment == null) {
                mProvincesAndCitiesDialogFragment = new HuiKaProvincesAndCitiesDialogFragment();
                mProvincesAndCitiesDialogFragment.setOnItemClickListener(mItemClickListener);
            }
            mProvincesAndCitiesDialogFragment.show(getSupportFragmentManager(), "ProvincesAndCities");
        } else {
            showToast(getResources().getString(R.string.error_net2));
        }
    }

    /**
     * 选择银行支行
     */
    private void chooseBankBranch() {
        // Unlike the area picker, this opens without a network check. The fragment is created
        // lazily and reused.
        if (mBranchDialogFragment == null) {
            mBranchDialogFragment = new HuiKaBankBranchDialogFragment();
            mBranchDialogFragment.setOnItemClickListener(mItemClickListener);
        }
        mBranchDialogFragment.show(getSupportFragmentManager(), "BranchDialogFragment");
    }


    /**
     * Shared by both dialog fragments, this listener tells picks apart by the runtime type of the
     * object passed in.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {

        @Override
        public void OnItemClick(View v, int pos) {

        }

        @Override
        public void OnItemClick(View v, Object mObject, int pos) {

            if (mObject instanceof IndustryCategories) {//行业分类

            } else if (mObject instanceof HuiKaAreaCode) {
                HuiKaAreaCode mAreaCode = (HuiKaAreaCode) mObject;
                // Picking a province does nothing here. Only a city pick copies both codes from
                // the dialog and shows them in the text view.
                if (!mAreaCode.isProvinceCode()) //选择城市
                {
                    if (mProvincesAndCitiesDialogFragment != null) {
                        mMerchantsProvince = mProvincesAndCitiesDialogFragment.getProvinceAreaCode();
                        mMerchantsCity = mProvincesAndCitiesDialogFragment.getCityAreaCode();
                        // The label is the province name followed directly by the city name, with
                        // no separator.
                        String tempStr = mMerchantsProvince.getName() + mMerchantsCity.getName();
                        mBinding.provincesAndCitiesTv.setText(tempStr);
                    }
                }
            } else if (mObject instanceof HuiKaBankBranchCode) {    //选择银行开户支行的 回调
                // The stored branch supplies bankPid, mbiBankNo and mbiBankName at submit time.
                mBankBranchCode = (HuiKaBankBranchCode) mObject;
                mBinding.bankNameTv.setText(mBankBranchCode.getBankname());
            }

        }
    };

    /**
     * 惠卡商户入网提交
     */
    private Disposable mCommitDisposable;
    private Observer<BaseResponse> mCommitObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Kept so onDestroy can cancel a request still running when the activity closes.
            mCommitDisposable = d;
        }

        @Override
        public void onNext(BaseResponse responseBean) {
            if (responseBean != null) {
                // On success, a dialog shows the server message. The activity finishes only after
                // the user confirms it.
                if (responseBean.resultSuccess()) { //成功
                    new AlertDialog.Builder(HuiKaMerchantsInActivity.this).setTitle("提交成功")
                            .setMessage(responseBean.getInfo()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // mChannelWay is autoboxed to an Integer and posted on the default
                            // EventBus before finishing.
                            EventBus.getDefault().post(mChannelWay);
                            finish();
                        }
                    }).create().show();
                } else {
                    // On failure the server's info text is shown, and the user stays on the last
                    // page and can submit again.
                    showToast(responseBean.getInfo());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Network or parsing failures show the exception message as a toast.
            if (e != null) {
                showToast(e.getMessage());
            }
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onDestroy() {
        // Disposing stops the observer from receiving a late result after the activity is gone,
        // which would otherwise try to show a dialog on a finished activity.
        if (mCommitDisposable != null && !mCommitDisposable.isDisposed()) {
            mCommitDisposable.dispose();
        }
        super.onDestroy();
    }
}
