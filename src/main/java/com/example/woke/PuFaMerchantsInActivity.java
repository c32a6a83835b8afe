/*
 * Runs a three-step merchant sign-up form and submits all of it in one request. Step one collects
 * the merchant name, short name, industry category, county-level region and address. Step two
 * collects the legal person, email, phones, contact and ID number, and step three collects the
 * bank account, card holder and branch. Each step's button checks its own fields in order and
 * advances one view by raising pageInde, and the toolbar or the back key rewinds the same way.
 * Picker dialogs report choices through one shared OnItemClickListener that stores them in fields,
 * and the commit button copies the fields and stored choices into a parameter map sent by
 * HttpMethods.
 */
package com.example.woke;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import cn.xl.xxl.tools.CommonUtil;

import com.bean.AreaCode;
import com.bean.BankBranchCode;
import com.bean.BaseResponse;
import com.bean.CountyAreaCode;
import com.bean.IndustryCategories;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.fragment.BankBranchDialogFragment;
import com.beltetra.fragment.IndustrySelecteDialogFragment;
import com.beltetra.fragment.ProvincesAndCitiesDialogFragment;
import com.beltetra.method.MyApp;
import com.beltetra.method.NetworkUtils;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.BR;
import com.briverel.online.R;
import com.briverel.online.databinding.ActivityPuFaMerchantsInBinding;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PuFaMerchantsInActivity extends AppCompatActivity {

    private MyApp myApp;
    private ActivityPuFaMerchantsInBinding mBinding;
    private Handler mHandle = new Handler();
    /**
     * Current step. It is 0 on the first page of viewSwitcher, 1 after nextBtn passes and 2 after
     * middleNextBtn passes. The toolbar and back key lower it and use its value to pick which
     * switcher to rewind.
     */
    private int pageInde = 0;
    /**
     * Payment-way code sent as mchDealType. It is the spinner position plus one, so the default of
     * 1 matches the first entry before any selection is made.
     */
    private int mIndustrId = 1;
    private ProvincesAndCitiesDialogFragment mProvincesAndCitiesDialogFragment;
    private IndustrySelecteDialogFragment mIndustrySelecteDialogFragment;
    private BankBranchDialogFragment mBranchDialogFragment;
    /**
     * Picker results written by mItemClickListener. mIndustryCategory, mCountyAreaCode,
     * mBankBranchCode and the bank province and city are each checked for null before a step can
     * advance or the form can be submitted.
     */
    private IndustryCategories mIndustryCategory;
    private AreaCode mMerchantsProvince;
    private AreaCode mMerchantsCity;
    private AreaCode mBankBelongingProvince;
    private AreaCode mBankBelongingCity;
    private CountyAreaCode mCountyAreaCode;
    private BankBranchCode mBankBranchCode;
    /**
     * Records which area text view opened the shared province/city dialog. It is set just before
     * the dialog is shown, so the listener can tell whether an AreaCode result belongs to the bank
     * location.
     */
    private View mTempAreaView;

    /**
     * One listener shared by the industry, area and branch dialogs. It tells results apart by the
     * bean's runtime type, not by which dialog sent them.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object bean, int position) {
            if (bean instanceof IndustryCategories) {
                // The industry dialog is dismissed as soon as a category is tapped, before the
                // choice is stored and shown.
                if (mIndustrySelecteDialogFragment != null)
                    mIndustrySelecteDialogFragment.dismiss();
                mIndustryCategory = (IndustryCategories) bean;
                mBinding.industryCategoriesTv.setText(mIndustryCategory.getName());
            }  else if (bean instanceof  AreaCode) {
                AreaCode areaCode = (AreaCode) bean;
                if (mTempAreaView == null) return;
                if (mTempAreaView.getId() != mBinding.provincesAndCitiesTv.getId()) { //选择银行所在地区
                    // Only a city-level code picked for the bank location view completes that
                    // pick. A tap with isProvinceCode true is ignored, and once a city is chosen
                    // the province and city are read back from the dialog.
                    if (mTempAreaView.getId() == mBinding.bankBelongingTv.getId()
                            && !areaCode.isProvinceCode()) {
                        if (mProvincesAndCitiesDialogFragment != null) {
                            mBankBelongingProvince = mProvincesAndCitiesDialogFragment.getProvinceAreaCode();
                            mBankBelongingCity = mProvincesAndCitiesDialogFragment.getCityAreaCode();
                            // Province and city names are joined with no separator, so province A
                            // and city B show as AB.
                            String tempStr = mBankBelongingProvince.getName() + mBankBelongingCity.getName();
                            mBinding.bankBelongingTv.setText(tempStr);
                        }
                    }
                }
            }
            else if (bean instanceof  CountyAreaCode) {
                // County results are treated as the merchant region without checking
                // mTempAreaView. The merchant view opens the dialog with needCountyCode(true) and
                // the bank view with false.
                CountyAreaCode countyAreaCode = (CountyAreaCode) bean;
                if (mProvincesAndCitiesDialogFragment != null) {
                    mMerchantsProvince = mProvincesAndCitiesDialogFragment.getProvinceAreaCode();
                    mMerchantsCity = mProvincesAndCitiesDialogFragment.getCityAreaCode();
                    // mCountyAreaCode holds the province, city and county codes that are sent on
                    // commit; the province and city AreaCode objects are kept alongside it.
                    mCountyAreaCode = countyAreaCode;
                    String tempStr = countyAreaCode.getPro_name() + countyAreaCode.getCity_name() + countyAreaCode.getCounty_name();
                    mBinding.provincesAndCitiesTv.setText(tempStr);
                }
            }
            else if (bean instanceof BankBranchCode) {
                mBankBranchCode = (BankBranchCode) bean;
                // The branch name is shown here and later sent as bankName, with bankid and
                // linenum going out as bankId and contactLine.
                mBinding.bankNameTv.setText(mBankBranchCode.getBranchname());
            }
        }
    };



    /**
     * Binds the layout and wires navigation, the payment-way spinner and throttled click streams
     * for every picker and step button. initData must run after mBinding is set, because it writes
     * into the bound edit texts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MyApp.getInstance();
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_pu_fa_merchants_in);

        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On step three the inner switcher is rewound first, on step two the outer one,
                // and the screen closes only from step one. onKeyDown applies the same rule to the
                // hardware back key.
                if (pageInde > 1) {
                    mBinding.secondViewSwitcher.showPrevious();
                    --pageInde;
                } else if (pageInde > 0){
                    mBinding.viewSwitcher.showPrevious();
                    --pageInde;
                } else {
                    finish();
                }
            }
        });
        mBinding.setVariable(BR.base_list_title, getResources().getString(R.string.title_activity_pufa_merchants_in));

        initData();
        // The spinner lists the pu_fa_business_type array, and its chosen index becomes
        // mIndustrId.
        String[] mIndustrIdValues = getResources().getStringArray(R.array.pu_fa_business_type);
        ArrayAdapter mBusinessTypedapter = new ArrayAdapter(this, R.layout.spinner_item, R.id.textView, mIndustrIdValues);
        mBusinessTypedapter.setDropDownViewResource(R.layout.spinner_item_drop );
        mBinding.merchantsInPaymentWaySpinner.setAdapter(mBusinessTypedapter);
        mBinding.merchantsInPaymentWaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to 1, position 2 maps to 3, and so on.
                mIndustrId = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // quick double tap cannot send two requests or show a dialog twice. Every click stream
        // below uses the same guard.
        RxView.clicks(mBinding.industryCategoriesTv).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getIndustryCategories();
            }
        });

        RxView.clicks(mBinding.provincesAndCitiesTv).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The source view is recorded before the dialog is shown, so the listener treats
                // the result as the merchant region; true asks the dialog for county-level codes.
                mTempAreaView = mBinding.provincesAndCitiesTv;
                chooseProvincesAndCities(true);
            }
        });

        RxView.clicks(mBinding.bankBelongingTv).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Opens the same shared dialog without county codes; the listener then accepts a
                // city AreaCode as the bank location.
                mTempAreaView = mBinding.bankBelongingTv;
                chooseProvincesAndCities(false);
            }
        });

        RxView.clicks(mBinding.bankNameTv).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                chooseBankBranch();
            }
        });

        RxView.clicks(mBinding.nextBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Step one checks its fields in a fixed order and shows the hint for the first
                // failure only. The network check comes last, so the step advances only when
                // online.
                String merchantName = mBinding.merchantNameEd.getText().toString();
                String merchantShortName = mBinding.merchantShortNameEd.getText().toString();
                String merchantAddress = mBinding.merchantAddressEd.getText().toString();

                if (TextUtils.isEmpty(merchantName)) {
                    showToast(getResources().getString(R.string.hint_merchants_name));
                } else if (TextUtils.isEmpty(merchantShortName)) {
                    showToast(getResources().getString(R.string.hint_merchants_short_name2));
                } else if (mIndustryCategory == null) {
                    showToast(getResources().getString(R.string.hint_selecte_business_categories));
                }else if (mCountyAreaCode == null) {
                    showToast(getResources().getString(R.string.hint_selecte_business_provinces));
                } else if (TextUtils.isEmpty(merchantAddress)) {
                    showToast(getResources().getString(R.string.hint_merchants_address));
                } else if (!NetworkUtils.isConnected(PuFaMerchantsInActivity.this)) {
                    showToast(getResources().getString(R.string.error_net2));
                } else {
                    // The counter is raised together with the view so the back handling stays in
                    // step with what is shown.
                    ++pageInde;
                    mBinding.viewSwitcher.showNext();
                }
            }
        });

        RxView.clicks(mBinding.middleNextBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Step two requires the email to pass CommonUtil.isEmail and the contact phone to
                // pass isPhoneNo, with an empty phone also going to that check. The ID number
                // needs at least 15 characters, so 14 fails while 15 or 18 pass.
                String legalPersonName = mBinding.enterpriseLegalPersonEd.getText().toString();
                String email = mBinding.emailEd.getText().toString();
                String service_tel = mBinding.merchantPhoneEd.getText().toString();
                String contactName = mBinding.merchantContactNameEd.getText().toString();
                String contactPhone = mBinding.merchantContactPhoneEd.getText().toString();
                String idCardContact = mBinding.principalIdcardEd.getText().toString();
                if (TextUtils.isEmpty(legalPersonName)) {
                    showToast(getResources().getString(R.string.hint_enterprise_legal_person_name));
                } else if (TextUtils.isEmpty(email) || !CommonUtil.isEmail(email)){
                    showToast(getResources().getString(R.string.hint_email_not_null));
                } else if (TextUtils.isEmpty(service_tel)) {
                    showToast(getResources().getString(R.string.hint_merchants_phone));
                }
                else if (TextUtils.isEmpty(contactName)) {
                    showToast(getResources().getString(R.string.hint_merchants_contact_name));
                } else if (!CommonUtil.isPhoneNo(contactPhone)) {
                    showToast(getResources().getString(R.string.hint_phone_not_null));
                }
                else if (TextUtils.isEmpty(idCardContact) || idCardContact.length() < 15) {
                    showToast(getResources().getString(R.string.hint_id_card_length));
                }else if (!NetworkUtils.isConnected(PuFaMerchantsInActivity.this)) {
                    showToast(getResources().getString(R.string.error_net2));
                } else {
                    ++pageInde;
                    mBinding.secondViewSwitcher.showNext();
                }
            }
        });

        RxView.clicks(mBinding.commitBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Step three checks the bank fields. A missing branch and a missing bank province
                // or city both show the same bank-selection hint.
                String bankAccout = mBinding.merchantsBankAccountEd.getText().toString();
                String bankCardPhone = mBinding.cardPhoneEd.getText().toString();
                String bankCardHolderName = mBinding.merchantsBankAccountNameEd.getText().toString();
                String bankCardHolderIdCard = mBinding.merchantsIdcardEd.getText().toString();

                if (TextUtils.isEmpty(bankAccout)) {
                    showToast(getResources().getString(R.string.hint_merchants_bank_account));
                } else if (!CommonUtil.isPhoneNo(bankCardPhone)) {
                    showToast(getResources().getString(R.string.hint_phone_not_null));
                }
                else if (TextUtils.isEmpty(bankCardHolderName)) {
                    showToast(getResources().getString(R.string.hint_merchants_bank_account_name));
                } else if (TextUtils.isEmpty(bankCardHolderIdCard)) {
                    showToast(getResources().getString(R.string.hint_id_card_length));
                } else if (mBankBranchCode == null) {
                    showToast(getResources().getString(R.string.hint_bank_name_select));
                } else if (mBankBelongingProvince == null || mBankBelongingCity == null) {
                    showToast(getResources().getString(R.string.hint_bank_name_select));
                } else if (!NetworkUtils.isConnected(PuFaMerchantsInActivity.this)) {
                    showToast(getResources().getString(R.string.error_net2));
                }else {
                    // Fields from the earlier steps are read again from their views at submit
                    // time, so the current text is what gets sent.
                    String merchantName = mBinding.merchantNameEd.getText().toString();
                    String merchantShortName = mBinding.merchantShortNameEd.getText().toString();
                    String merchantAddress = mBinding.merchantAddressEd.getText().toString();
                    String legalPersonName = mBinding.enterpriseLegalPersonEd.getText().toString();
                    String email = mBinding.emailEd.getText().toString();
                    String service_tel = mBinding.merchantPhoneEd.getText().toString();
                    String contactName = mBinding.merchantContactNameEd.getText().toString();
                    String contactPhone = mBinding.merchantContactPhoneEd.getText().toString();
                    String idCardContact = mBinding.principalIdcardEd.getText().toString();

                    // Submission needs a cached login record whose id is non-empty and made only
                    // of digits. matches requires the whole string to fit the pattern, so an id
                    // like 12a fails, and then nothing is sent and no message is shown.
                    Datas_load load = myApp.getDatas_load();
                    if (load != null) {
                        String  userId = load.getId();
                        if (!TextUtils.isEmpty(userId) && userId.matches("[0-9]*")) {
                            Log.e("111", "----" + userId);
                            Map<String, String> params = new HashMap<>();
                            params.put("userId", userId);

                            params.put("merchantName", merchantName);
                            params.put("merchantShortName", merchantShortName);
                            // The payment way is sent as mchDealType, and the category's industrid
                            // is sent as industrId.
                            params.put("mchDealType", String.valueOf(mIndustrId));
                            params.put("industrId", String.valueOf(mIndustryCategory.getIndustrid()));
                            params.put("province", mCountyAreaCode.getPro_code());
                            params.put("city", mCountyAreaCode.getCity_code());
                            params.put("county", mCountyAreaCode.getCounty_code());
                            params.put("address", merchantAddress);

                            params.put("legalPerson", legalPersonName);
                            params.put("email", email);
                            params.put("customerPhone", service_tel);
                            params.put("principal", contactName);
                            params.put("principalMobile", contactPhone);
                            params.put("idCode", idCardContact);

                            params.put("accountCode", bankAccout);
                            params.put("tel", bankCardPhone);
                            params.put("accountName", bankCardHolderName);
                            params.put("idCard", bankCardHolderIdCard);

                            params.put("bankId", mBankBranchCode.getBankid());
                            params.put("bankName", mBankBranchCode.getBranchname());
                            params.put("contactLine", mBankBranchCode.getLinenum());

                            // bprovince takes the chosen city's parent code from getP_areacode,
                            // and bcity takes the city's own code; mBankBelongingProvince is not
                            // read here.
                            params.put("bprovince", mBankBelongingCity.getP_areacode());
                            params.put("bcity", mBankBelongingCity.getAreacode());

                            Log.e("222", "----commit");
                            // The response is handled by mCommitObserver.
                            HttpMethods.getInstance().puFaMerchantsEnter(mCommitObserver, params);
                        }
                    }

                }
            }
        });

    }

    /**
     * Pre-fills fields from the cached login record. The login name goes into both phone fields
     * and the card number into the account field. user_no goes into the holder ID only when it has
     * at least 15 characters, the minimum step two applies to its own ID field.
     */
    private void initData() {
        Datas_load load = MyApp.getInstance().getDatas_load();
        if (load != null) {
            mBinding.merchantContactPhoneEd.setText(load.getUser_login());
            mBinding.cardPhoneEd.setText(load.getUser_login());
            if (!TextUtils.isEmpty(load.getUser_no()) && load.getUser_no().length() >= 15)
                mBinding.merchantsIdcardEd.setText(load.getUser_no());
            mBinding.merchantsBankAccountEd.setText(load.getCard_no());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageInde > 1) {
                mBinding.secondViewSwitcher.showPrevious();
                --pageInde;
                // super is not called when a step is rewound, so the default back handling does
                // not start and the screen stays open.
                return false;
            } else if (pageInde > 0){
                mBinding.viewSwitcher.showPrevious();
                --pageInde;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void chooseIndustry(List<IndustryCategories> list) {
        // A null or empty list shows nothing.
        if (list == null || list.size() <= 0) return;
        // The dialog is created once and reused, and its items are replaced on every call so the
        // current list is shown.
        if (mIndustrySelecteDialogFragment == null) {
            mIndustrySelecteDialogFragment = new IndustrySelecteDialogFragment();
            mIndustrySelecteDialogFragment.setOnItemClickListener(mItemClickListener);
        }
        mIndustrySelecteDialogFragment.setItems(list);
        mIndustrySelecteDialogFragment.show(getSupportFragmentManager(), "IndustryCategories");
    }

    private void chooseProvincesAndCities(boolean isNeedCoutyCode) {
        // When offline, a network error is shown instead of the dialog. One dialog instance serves
        // both area fields, and needCountyCode switches its mode on each show.
        if (NetworkUtils.isConnected(PuFaMerchantsInActivity.this)) {
            if (mProvincesAndCitiesDialogFragment == null) {
                mProvincesAndCitiesDialogFragment = new ProvincesAndCitiesDialogFragment();
                mProvincesAndCitiesDialogFragment.setOnItemClickListener(mItemClickListener);
            }
            mProvincesAndCitiesDialogFragment.needCountyCode(isNeedCoutyCode);
            mProvincesAndCitiesDialogFragment.show(getSupportFragmentManager(), "ProvincesAndCities");
        } else {
            showToast(getResources().getString(R.string.error_net2));
        }
    }

    private void chooseBankBranch() {
        // Created on first use, wired to the shared listener and then reused.
        if (mBranchDialogFragment == null) {
            mBranchDialogFragment = new BankBranchDialogFragment();
            mBranchDialogFragment.setOnItemClickListener(mItemClickListener);
        }
        mBranchDialogFragment.show(getSupportFragmentManager(), "BranchDialogFragment");
    }

    /**
     * Shows the server message in either case. On success it also finishes the screen 500 ms later
     * through mHandle.
     */
    private Observer<BaseResponse> mCommitMerchantsObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse value) {
            if (value != null) {
                if (value.resultSuccess()) {
                    showToast(value.getInfo());
                    mHandle.postDelayed(new Runnable() {
                        @Override public void run() {
                            finish();
                        }
                    }, 500);
                } else {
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

    /**
     * Cache for the industry list; getIndustryCategories fetches from the network only while it is
     * empty.
     */
    private List<IndustryCategories> mIndustryCategoriesList = new ArrayList<>();

    private Observer<List<IndustryCategories>> mIndustryListObserver
            = new Observer<List<IndustryCategories>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<IndustryCategories> value) {
            // A null or empty response leaves the cache empty, so the next tap fetches again;
            // errors show nothing.
            if (value != null && value.size() > 0) {
                // The cache is refilled in place rather than replaced, and that same list object
                // is what chooseIndustry receives.
                mIndustryCategoriesList.clear();
                mIndustryCategoriesList.addAll(value);
                chooseIndustry(mIndustryCategoriesList);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showToast(String msg) {
        Toast.makeText(PuFaMerchantsInActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    //获取行业类别
    private void getIndustryCategories() {

        // The first tap fetches the list and the observer opens the dialog; later taps reuse the
        // cached list without a request.
        if (mIndustryCategoriesList.size() == 0) {
            if (NetworkUtils.isConnected(PuFaMerchantsInActivity.this))
                HttpMethods.getInstance().getIndustryCategories(mIndustryListObserver);
            else
                showToast(getResources().getString(R.string.error_net2));
        } else {
            chooseIndustry(mIndustryCategoriesList);
        }

    }


    /**
     * Handles the submit response. Success opens a dialog whose confirm button closes the screen,
     * and failure shows the server info as a toast; the info is logged whenever a response
     * arrives.
     */
    private Observer<BaseResponse> mCommitObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse response) {
            if (response != null) {
                if (response.resultSuccess()) {
                    new AlertDialog.Builder(PuFaMerchantsInActivity.this)
                            .setTitle("提交成功")
                            .setMessage(R.string.pufa_merchants_in_auth_ing)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override public void onClick(DialogInterface dialog, int which)
                                {
                                    finish();
                                }
                            })
                            .create().show();
                } else {
                    showToast(response.getInfo());
                }
                Log.e("onNext", "----" + response.getInfo());
            }

        }

        // Errors are logged and their message is shown to the user.
        @Override
        public void onError(Throwable e) {
            Log.e("222", "----onError");
            if (e != null) {
                Log.e("222", "----onError==" + e.getMessage());
                showToast(e.getMessage());
            }
        }

        @Override
        public void onComplete() {

        }
    };

}
