/*
 * Runs a three-step merchant onboarding form. Step one takes the name, short name, business
 * category, province/city/county and address in the outer view switcher. Step two takes the
 * service phone, contact name, contact phone and contact type in the nested second switcher. Step
 * three takes the bank account, holder name, ID number and branch bank, then sends all fields as
 * one parameter map through HttpMethods.newSettled. Category and contact-type lists are fetched on
 * first tap, cached, and shown in dialog fragments that report picks through one shared listener,
 * while pageInde tracks the visible step for back navigation.
 */
package com.example.woke;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.xl.xxl.tools.CommonUtil;

import com.bean.BaseResponse;
import com.bean.MsAreaCode;
import com.bean.MsContactType;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.Category;
import com.beltetra.fragment.MinShengBussinessCategoriesDialogFragment;
import com.beltetra.fragment.MsContactTypeDialogFragment;
import com.beltetra.fragment.MsProvincesAndCitiesDialogFragment;
import com.beltetra.method.MyApp;
import com.beltetra.method.NetworkUtils;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.BR;
import com.briverel.online.R;
import com.briverel.online.databinding.ActivityMinShengMerchantsInBinding;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 民生商户进件
 */
public class MinShengMerchantsInActivity extends AppCompatActivity {
    private static final String TAG = "onError";
    private ActivityMinShengMerchantsInBinding mBinding;
    private Handler mHandle = new Handler();
    /**
     * Visible step: 0 is the first page, 1 the second and 2 the third. The next buttons raise it
     * and toolbar or back-key navigation lowers it, so it must change in step with every showNext
     * and showPrevious.
     */
    private int pageInde = 0;
    /**
     * The province, city and county codes are set together from the province dialog. All three
     * must be non-null before step one can pass, and submission reads their area codes.
     */
    private MsAreaCode mProvinceAreaCode;
    private MsAreaCode mCityAreaCode;
    private MsAreaCode mCountyAreaCode;
    /**
     * Filled by mBCategoryObserver. Once it is non-empty, later taps reopen the dialog from this
     * cache without a new request.
     */
    private List<Category> mCategorys = new ArrayList<>();
    private List<MsContactType> mMsContactTypes = new ArrayList<>();
    /**
     * The three dialog fragments are created on first use with mItemClickListener attached, then
     * reused for later taps.
     */
    private MsContactTypeDialogFragment mMsContactTypeDialogFragment;
    private MinShengBussinessCategoriesDialogFragment mCategoriesDFrag;
    private MsProvincesAndCitiesDialogFragment mProvincesDialogFragment;
    /**
     * From the "payway" extra, or -1 when absent. It is sent as payWay on submit and passed to the
     * category request.
     */
    private int mPayWay;
    /**
     * Set only when a category is picked in the dialog. While it is null or empty, step one cannot
     * advance.
     */
    private String mCategoryCode;
    /**
     * From the "way" extra, or -1 when absent. It is sent as galleryWay and posted on EventBus
     * after a successful submit.
     */
    private int mChannelWay;
    /**
     * Picked contact type. While it is null, step two cannot advance.
     */
    private MsContactType mContactType;
    private String mTitle;
    private MyApp myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is bound. The title extra may be null, which the check
        // further down handles.
        Intent intent = getIntent();
        mChannelWay = intent.getIntExtra("way", -1);//渠道
        mPayWay = intent.getIntExtra("payway", -1);//代付方式
        mTitle = intent.getStringExtra("title");
        myApp = MyApp.getInstance();
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_min_sheng_merchants_in);
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one page. From step 2 it flips the inner switcher, for example
                // pageInde 2 shows the second page and becomes 1. From step 1 it flips the outer
                // switcher back to the first page. From step 0 it closes the activity.
                if (pageInde > 1) {
                    mBinding.secondViewSwitcher.showPrevious();
                    pageInde--;
                } else if (pageInde > 0) {
                    mBinding.viewSwitcher.showPrevious();
                    pageInde--;
                } else {
                    finish();
                }
            }
        });
        // A null or empty title falls back to the default string resource.
        if (TextUtils.isEmpty(mTitle)) {
            mBinding.setVariable(BR.base_list_title, getResources().getString(R.string.title_activity_minshng_merchants_in));
        } else {
            mBinding.setVariable(BR.base_list_title, mTitle);
        }
        // Must run after the binding exists, because it writes into the bound edit texts.
        initData();

        // throttleFirst passes the first tap and drops further taps for two seconds. This keeps
        // quick repeat taps from opening a dialog twice or sending two requests.
        RxView.clicks(mBinding.merchantsBusinessCategoryTv).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // On the first tap the list is empty, so it is fetched. The observer then
                        // opens the dialog itself once data arrives.
                        if (mCategorys.size() > 0) {
                            chooseBussinessCategory(mCategorys);
                        } else {
                            getBussinessCategory();
                        }
                    }
                });
        //商户选择省份
        RxView.clicks(mBinding.merchantProvincesTv).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        chooseProvinces();
                    }
                });
        //商户联系人类型
        RxView.clicks(mBinding.merchantContactTypeTv).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (mMsContactTypes.size() > 0) {
                            chooseContactType(mMsContactTypes);
                        } else {
                            getContactType();
                        }
                    }
                });

        RxView.clicks(mBinding.nextBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Checks fields in order, and the first one that fails shows its hint and stops.
                // When all pass, a connectivity check still gates the move to the next page,
                // although nothing is sent yet.
                String merchantName = mBinding.merchantNameEd.getText().toString();
                String merchantShortName = mBinding.merchantShortNameEd.getText().toString();
                String merchantAddress = mBinding.merchantAddressEd.getText().toString();
                if (TextUtils.isEmpty(merchantName)) {
                    showToast(getResources().getString(R.string.hint_merchants_name));
                } else if (TextUtils.isEmpty(merchantShortName)) {
                    showToast(getResources().getString(R.string.hint_merchants_short_name2));
                } else if (TextUtils.isEmpty(mCategoryCode)) {
                    showToast(getResources().getString(R.string.hint_pu_fa_business_type));
                } else if (mProvinceAreaCode == null || mCityAreaCode == null || mCountyAreaCode == null) {
                    showToast(getResources().getString(R.string.hint_selecte_business_provinces));
                } else if (TextUtils.isEmpty(merchantAddress)) {
                    showToast(getResources().getString(R.string.hint_merchants_address));
                } else {
                    if (!NetworkUtils.isConnected(MinShengMerchantsInActivity.this)) {
                        showToast(getResources().getString(R.string.error_net2));
                        return;
                    }
                    // The counter is raised together with showNext so back navigation later undoes
                    // exactly this switch.
                    pageInde++;
                    mBinding.viewSwitcher.showNext();
                }
            }
        });
        //第二步下一步
        RxView.clicks(mBinding.middleNextBtn).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String service_tel = mBinding.merchantPhoneEd.getText().toString();
                        String legalPersonName = mBinding.enterpriseLegalPersonEd.getText().toString();
                        String legalPersonPhone = mBinding.merchantContactPhoneEd.getText().toString();
                        if (TextUtils.isEmpty(service_tel)) {
                            showToast(getResources().getString(R.string.hint_merchants_phone));
                        } else if (TextUtils.isEmpty(legalPersonName)) {
                            showToast(getResources().getString(R.string.hint_enterprise_legal_person_name));
                        } else if (!CommonUtil.isPhoneNo(legalPersonPhone)) {
                            showToast(getResources().getString(R.string.hint_phone_not_null));
                        } else if (mContactType == null) {
                            showToast(getResources().getString(R.string.hint_merchant_contact_type));
                        } else {
                            if (!NetworkUtils.isConnected(MinShengMerchantsInActivity.this)) {
                                showToast(getResources().getString(R.string.error_net2));
                                return;
                            }
                            // Moves from step 1 to step 2 inside the nested switcher, leaving the
                            // outer switcher on its second page.
                            pageInde++;
                            mBinding.secondViewSwitcher.showNext();
                        }
                    }
                });
        //提交
        RxView.clicks(mBinding.commitBtn).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String bankAccout = mBinding.merchantsBankAccountEd.getText().toString();//银行账号
                        String bankCardHolderName = mBinding.merchantsBankAccountNameEd.getText().toString();//持卡人姓名
                        String legalPersonidCard = mBinding.principalIdcardEd.getText().toString();
                        String branchBankName = mBinding.bankNameEd.getText().toString();
                        if (TextUtils.isEmpty(bankAccout)) {
                            showToast(getResources().getString(R.string.hint_merchants_bank_account));
                        } else if (TextUtils.isEmpty(bankCardHolderName)) {
                            showToast(getResources().getString(R.string.hint_merchants_bank_account_name));
                        } else if (TextUtils.isEmpty(legalPersonidCard) || legalPersonidCard.length() < 15) {
                            showToast(getResources().getString(R.string.hint_id_card_length));
                        } else if (TextUtils.isEmpty(branchBankName)) {
                            showToast(getResources().getString(R.string.hint_branch_bank));
                        } else {
                            if (!NetworkUtils.isConnected(MinShengMerchantsInActivity.this)) {
                                showToast(getResources().getString(R.string.error_net2));
                                return;
                            }
                            // Step-one and step-two fields are read again from their views at
                            // submit time, so edits made after navigating back are the ones sent.
                            String merchantName = mBinding.merchantNameEd.getText().toString();
                            String merchantShortName = mBinding.merchantShortNameEd.getText().toString();
                            String merchantAddress = mBinding.merchantAddressEd.getText().toString();
                            String service_tel = mBinding.merchantPhoneEd.getText().toString();
                            String legalPersonName = mBinding.enterpriseLegalPersonEd.getText().toString();
                            String legalPersonPhone = mBinding.merchantContactPhoneEd.getText().toString();
                            Datas_load load = myApp.getDatas_load();
                            // Submission needs stored login data whose id is non-empty and made
                            // only of digits. For example "1024" passes, while "u1024" or missing
                            // login data end the handler with no request and no message.
                            if (load != null) {
                                String userId = load.getId();
                                if (!TextUtils.isEmpty(userId) && userId.matches("[0-9]*")) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("userId", userId);
                                    // A missing extra is sent as the string "-1".
                                    params.put("payWay", String.valueOf(mPayWay));//代付方式  
                                    params.put("galleryWay", String.valueOf(mChannelWay));//渠道 
                                    params.put("merchantName", merchantName);//商戶名稱
                                    params.put("shortName", merchantShortName);//簡稱
                                    params.put("category", mCategoryCode);//商戶類型
                                    // These area codes are safe to read without null checks
                                    // because step one required all three codes before it could
                                    // advance.
                                    params.put("provinceCode", mProvinceAreaCode.getArea_code());//省份代碼
                                    params.put("cityCode", mCityAreaCode.getArea_code());//城市代碼
                                    params.put("districtCode", mCountyAreaCode.getArea_code());//地區編號
                                    params.put("merchantAddress", merchantAddress);//商戶地址
                                    params.put("servicePhone", service_tel);//客服電話 
                                    params.put("contactName", legalPersonName);//聯係人   
                                    params.put("contactMobile", legalPersonPhone);//聯系電話
                                    params.put("contactType", mContactType.getType());//聯系人類型
                                    params.put("accNo", bankAccout);
                                    params.put("accName", bankCardHolderName);
                                    params.put("idCard", legalPersonidCard);
                                    params.put("bankName", branchBankName);
                                    // The reply is handled by mCommitObserver, which also keeps
                                    // the Disposable used in onDestroy.
                                    HttpMethods.getInstance().newSettled(mCommitObserver, params);
                                }
                            }
                        }
                    }
                });
    }

    private void initData() {
        // Prefills from stored login data: the contact phone from the login value and the bank
        // account from the card number. The ID number is prefilled only when it has 15 or more
        // characters. Without login data, every field stays blank.
        Datas_load load = MyApp.getInstance().getDatas_load();
        if (load != null) {
            mBinding.merchantContactPhoneEd.setText(load.getUser_login());
            if (!TextUtils.isEmpty(load.getUser_no()) && load.getUser_no().length() >= 15) {
                mBinding.principalIdcardEd.setText(load.getUser_no());
            }
            mBinding.merchantsBankAccountEd.setText(load.getCard_no());
        }
    }

    /*民生行业类别*/
    private Observer<List<Category>> mBCategoryObserver = new Observer<List<Category>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<Category> categoryList) {
            // A null or empty result leaves the cache and the screen unchanged. Otherwise the
            // cache is replaced, not appended, and the category dialog opens.
            if (categoryList != null && categoryList.size() > 0) {
                mCategorys.clear();
                mCategorys.addAll(categoryList);
                chooseBussinessCategory(mCategorys);
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    private void getBussinessCategory() {
        if (NetworkUtils.isConnected(MinShengMerchantsInActivity.this)) {
            // The category list is requested per mPayWay, so the same screen can show different
            // categories for different payment ways.
            HttpMethods.getInstance().getBusinessCategory(mBCategoryObserver, mPayWay);
        } else {
            showToast(getResources().getString(R.string.error_net2));
        }
    }

    /*民生联系类型人*/
    private Observer<List<MsContactType>> mContactTypeObserver = new Observer<List<MsContactType>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<MsContactType> value) {
            // Same rule as for categories: an empty reply changes nothing, and a non-empty one
            // replaces the cache and opens the contact-type dialog.
            if (value != null && value.size() > 0) {
                mMsContactTypes.clear();
                mMsContactTypes.addAll(value);
                chooseContactType(mMsContactTypes);
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    private void getContactType() {
        if (NetworkUtils.isConnected(MinShengMerchantsInActivity.this)) {
            HttpMethods.getInstance().getContactType(mContactTypeObserver);
        } else {
            showToast(getResources().getString(R.string.error_net2));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the toolbar navigation for steps 1 and 2. Returning false there
        // without calling super keeps the default back handling from closing the activity. At step
        // 0, or for other keys, super runs normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageInde > 1) {
                mBinding.secondViewSwitcher.showPrevious();
                pageInde--;
                return false;
            } else if (pageInde > 0) {
                mBinding.viewSwitcher.showPrevious();
                pageInde--;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            // One listener serves all three dialogs and tells the picks apart by the runtime type
            // of the object passed in.
            if (object instanceof Category) {
                if (mCategoriesDFrag != null) {
                    // The category dialog is dismissed as soon as a category is picked.
                    mCategoriesDFrag.dismiss();
                }
                Category category = (Category) object;
                mCategoryCode = category.getCategorycode();
                mBinding.merchantsBusinessCategoryTv.setText(category.getCategoryname());
            } else if (object instanceof MsAreaCode) {
                MsAreaCode areaCode = (MsAreaCode) object;
                // Only when typeArea() reports true are the province, city and county read back
                // from the dialog fragment. The label joins their names with dots, so names A, B
                // and C show as "A.B.C". This branch does not dismiss the dialog.
                if (areaCode.typeArea()) {
                    if (mProvincesDialogFragment != null) {
                        mProvinceAreaCode = mProvincesDialogFragment.getProvinceAreaCode();
                        mCityAreaCode = mProvincesDialogFragment.getCityAreaCode();
                        mCountyAreaCode = mProvincesDialogFragment.getCountyAreaCode();
                        StringBuffer sb = new StringBuffer();
                        sb.append(mProvinceAreaCode.getArea_name()).append(".").
                                append(mCityAreaCode.getArea_name()).append(".").
                                append(mCountyAreaCode.getArea_name());
                        mBinding.merchantProvincesTv.setText(sb.toString());
                    }
                }
            } else if (object instanceof MsContactType) {
                // Both the contact-type label and the stored value come from the picked
                // MsContactType, and getType() is what submission sends.
                mContactType = (MsContactType) object;
                mBinding.merchantContactTypeTv.setText(mContactType.getName());
                if (mMsContactTypeDialogFragment != null) {
                    mMsContactTypeDialogFragment.dismiss();
                }
            }
        }
    };

    //选择省市县
    private void chooseProvinces() {
        // The province dialog opens only while the device is connected; offline taps show the
        // network error instead.
        if (NetworkUtils.isConnected(this)) {
            if (mProvincesDialogFragment == null) {
                mProvincesDialogFragment = new MsProvincesAndCitiesDialogFragment();
                mProvincesDialogFragment.setOnItemClickListener(mItemClickListener);
            }
            mProvincesDialogFragment.show(getSupportFragmentManager(), "ProvincesAndCities");
        } else {
            showToast(getResources().getString(R.string.error_net2));
        }
    }

    //显示商户行业类别
    private void chooseBussinessCategory(List<Category> items) {
        if (items != null && items.size() > 0) {
            if (mCategoriesDFrag == null) {
                mCategoriesDFrag = new MinShengBussinessCategoriesDialogFragment();
                mCategoriesDFrag.setOnItemClickListener(mItemClickListener);
            }
            // Items are set again before every show, so the dialog always reflects the current
            // cache.
            mCategoriesDFrag.setItems(items);
            mCategoriesDFrag.show(getSupportFragmentManager(), "minshengBussinessCategory");
        }
    }

    //显示商户联系人类型
    private void chooseContactType(List<MsContactType> items) {
        if (items != null && items.size() > 0) {
            if (mMsContactTypeDialogFragment == null) {
                mMsContactTypeDialogFragment = new MsContactTypeDialogFragment();
                mMsContactTypeDialogFragment.setOnItemClickListener(mItemClickListener);
            }
            // As with categories, the cached list is handed over before every show.
            mMsContactTypeDialogFragment.setItems(items);
            mMsContactTypeDialogFragment.show(getSupportFragmentManager(), "MsContactTypeDialogFragment");
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the saved commit subscription stops its callbacks from reaching this activity
        // after it is destroyed. It stays null if no submit was ever sent.
        if (mCommitDisposable != null) {
            mCommitDisposable.dispose();
        }
        super.onDestroy();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /*提交*/
    private Disposable mCommitDisposable;
    private Observer<BaseResponse> mCommitObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            // The Disposable is kept so onDestroy can cancel a submission still in flight.
            mCommitDisposable = d;
        }

        @Override
        public void onNext(BaseResponse value) {
            if (value != null) {
                // A null response is ignored. On success, a dialog shows the server's message, and
                // pressing OK posts mChannelWay as a boxed Integer on the default EventBus, then
                // finishes the activity. On failure, only the server's message is toasted and the
                // user stays on step 3.
                if (value.resultSuccess()) {
                    AlertDialog dialog = new AlertDialog.Builder(MinShengMerchantsInActivity.this)
                            .setTitle("提示").setMessage(value.getInfo()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventBus.getDefault().post(mChannelWay);
                                    finish();
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    showToast(value.getInfo());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Failures are logged and the user sees a network error message.
            if (e != null)
                Log.e(TAG, String.valueOf(e.getMessage()));
            // The same network-error toast is shown for any failure, whether or not a Throwable
            // was passed.
            showToast(getResources().getString(R.string.error_net2));
        }

        @Override
        public void onComplete() {
        }
    };
}
