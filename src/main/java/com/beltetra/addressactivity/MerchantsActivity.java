/*
 * Collects a merchant registration form for one payment method, loads that method's merchant
 * categories into a spinner, and submits the form to the server. The method code comes from the
 * "payway" intent extra in onCreate. It is then reused for the title, the category request, the
 * submit call and the EventBus event sent on success. The category list and the spinner's name
 * list are refilled together, so one spinner position indexes both. Submitting shows the progress
 * frame, and the commit observer hides it again on error or on completion.
 */
package com.beltetra.addressactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BaseResponse;
import com.http.HttpMethods;
import com.beltetra.data.BusinessCategory;
import com.beltetra.data.Category;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MerchantsActivity extends Activity {
    private TextView mPayWayTv;
    /**
     * Payment method code. It stays -1 only when the activity has no intent; otherwise it is the
     * "payway" extra, or 1 when that extra is absent. Codes 1, 2 and 3 select the
     * title_wechat_pay, title_alibaba_pay and title_union_pay strings.
     */
    private int mPayWay = -1;
    private MyApp myapp;
    private RelativeLayout mBar;
    private EditText edit1;
    private EditText edit2;
    private EditText edit3;
    private EditText edit4;
    private EditText edit6;
    private EditText edit8;
    private EditText edit10;
    private EditText edit11;
    private EditText edit12;
    private EditText edit13;
    private EditText edit14;
    private EditText edit15;
    private List<String> list;
    private TextView butOK;
    private ImageView image_back;
    private Intent intent;
    private Spinner mCategorySpinner;
    private ArrayAdapter<String> mCategoryAdapter;
    private ArrayAdapter<String> mPayWayAdapter;
    private List<String> mItems = new ArrayList<>();
    private List<BusinessCategory> mBusinessCategorys = new ArrayList<>();
    /**
     * Categories from the last non-null category response, in the same order the spinner shows
     * them.
     */
    private List<Category> mCategorys = new ArrayList<>();
    /**
     * Display names parallel to mCategorys. The spinner adapter is built on this same list object,
     * so it is refilled in place rather than replaced.
     */
    private List<String> mCategoryNames = new ArrayList<>();
    /**
     * Code of the selected category. It stays null until the spinner reports a selection and is
     * sent as it is, because the submit checks do not cover it.
     */
    private String mCategoryCode;
    //上送的字段
    private String merchantName;
    private String shortName;
    private String merchantAddress;
    private String servicePhone;
    private String contactName;
    private String contactMobile;
    private String idCard;
    private String accNo;
    private String accName;
    private String bankType;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        intent = getIntent();
        if (intent != null) {
            // For example, an extra of 2 shows the title_alibaba_pay string below, and both the
            // category request and the submit use method 2. Any value other than 1 to 3 leaves the
            // title text as the layout set it.
            mPayWay = intent.getIntExtra("payway", 1);
        }
        myapp = (MyApp) getApplication();
        mCategorySpinner = (Spinner) findViewById(R.id.spinner2);//商户类目
        mPayWayTv = (TextView) findViewById(R.id.pay_way_tv);//支付方式
        if (mPayWay == 1) {
            mPayWayTv.setText(getResources().getString(R.string.title_wechat_pay));
        } else if (mPayWay == 2) {
            mPayWayTv.setText(getResources().getString(R.string.title_alibaba_pay));
        } else if (mPayWay == 3) {
            mPayWayTv.setText(getResources().getString(R.string.title_union_pay));
        }
        edit1 = (EditText) findViewById(R.id.edit1);//商户名称
        edit2 = (EditText) findViewById(R.id.edit2); // 商户简介
        edit3 = (EditText) findViewById(R.id.edit3);// 商户地址
        edit4 = (EditText) findViewById(R.id.edit4); // 客服电话
        edit6 = (EditText) findViewById(R.id.edit6);//商户负责人
        edit1 = (EditText) findViewById(R.id.edit1); // 商户名称
        edit8 = (EditText) findViewById(R.id.edit8); // 负责人电话
        edit10 = (EditText) findViewById(R.id.edit10);// 身份证号
        edit12 = (EditText) findViewById(R.id.edit12); // 收款人账号
        edit13 = (EditText) findViewById(R.id.edit13);//收款人账户名
        edit14 = (EditText) findViewById(R.id.edit14);//收款人账户开户行
        edit15 = (EditText) findViewById(R.id.edit15); // 备注
        butOK = (TextView) findViewById(R.id.avmywalletcard_ok);
        mBar = (RelativeLayout) findViewById(R.id.avuserinfo_frame);
        image_back = (ImageView) findViewById(R.id.avmywalletcard_image_back);
        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MerchantsActivity.this.finish();
            }
        });
        //商户类目选择监听
        mCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The guard keeps an adapter position from reading past mCategorys, whose entries
                // line up one to one with the names the spinner shows.
                if (position < mCategorys.size()) {
                    mCategoryCode = mCategorys.get(position).getCategorycode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                merchantName = edit1.getText().toString();//商户名称
                shortName = edit2.getText().toString();//商户简介
                merchantAddress = edit3.getText().toString();//商户地址
                servicePhone = edit4.getText().toString();//客服电话
                contactName = edit6.getText().toString();//商户负责人
                contactMobile = edit8.getText().toString();//负责人电话
                idCard = edit10.getText().toString();//身份证号
                accNo = edit12.getText().toString();//收款人账号
                accName = edit13.getText().toString();//收款人账户名
                bankType = edit14.getText().toString();//收款人账户开户行
                remark = edit15.getText().toString();//备注
                // Required fields are checked in form order, and only the first empty one is
                // reported. Contact name, contact mobile, remark and the category are sent without
                // any check.
                if (merchantName != null && !merchantName.equals("")) {
                    if (shortName != null && !shortName.equals("")) {
                        if (merchantAddress != null && !merchantAddress.equals("")) {
                            if (servicePhone != null && !servicePhone.equals("")) {
                                if (idCard != null && !idCard.equals("")) {
                                    if (accNo != null && !accNo.equals("")) {
                                        if (accName != null && !accName.equals("")) {
                                            if (bankType != null && !bankType.equals("")) {
                                                // The progress frame is shown here and again in
                                                // dopost; the commit observer is what hides it.
                                                mBar.setVisibility(View.VISIBLE);
                                                dopost(mPayWay, merchantName, shortName, merchantAddress, servicePhone, contactName, contactMobile, mCategoryCode, idCard, accNo, accName, bankType, remark);
                                            } else {
                                                Toast.makeText(MerchantsActivity.this, "收款人账户开户行", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(MerchantsActivity.this, "收款人账户名", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(MerchantsActivity.this, "收款人账户号", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(MerchantsActivity.this, "商户身份证信息", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MerchantsActivity.this, "客服电话不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MerchantsActivity.this, "商户地址不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MerchantsActivity.this, "商户简介不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MerchantsActivity.this, "商户名称不能为空", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // The request starts only after all views and listeners exist, because its response fills
        // mCategorySpinner.
        getPayWayAndCategory();
    }
    //按支付方式获取商户类目
    private void getPayWayAndCategory() {
        HttpMethods.getInstance().getBusinessCategory(mBCategoryObserver, mPayWay);
    }
    //商户类目回调
    private Observer<List<Category>> mBCategoryObserver = new Observer<List<Category>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<Category> value) {
            if (value != null) {
                // A null list leaves the previous categories untouched. The first response creates
                // the adapter around mCategoryNames; later responses only notify it, which works
                // because both lists are refilled in place.
                mCategorys.clear();
                mCategorys.addAll(value);
                mCategoryNames.clear();
                for (Category category : mCategorys) {
                    mCategoryNames.add(category.getCategoryname());
                }
                if (mCategoryAdapter == null) {
                    mCategoryAdapter = new ArrayAdapter<>(MerchantsActivity.this, android.R.layout.simple_spinner_item, mCategoryNames);
                    mCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    mCategorySpinner.setAdapter(mCategoryAdapter);
                } else {
                    mCategoryAdapter.notifyDataSetChanged();
                }
            }
        }

        // Errors are dropped, so the spinner stays empty and no category code gets set.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    private void dopost(int payWap, String merchantName, String shortName, String merchantAddress, String servicePhone, String contactName, String contactMobile, String category, String idCard, String accNo, String accName, String bankName, String remark) {
        // Submitting needs the logged-in user data from MyApp. Its id must be a decimal string
        // within int range, or Integer.parseInt throws.
        if (myapp.getDatas_load() != null) {
            mBar.setVisibility(View.VISIBLE);
            HttpMethods.getInstance().merchantInfo(mCommitMerchantsObserver, Integer.parseInt(myapp.getDatas_load().getId()), payWap, merchantName, shortName, merchantAddress, servicePhone, contactName, contactMobile, category, idCard, accNo, accName, bankName, remark);
        } else {
            mBar.setVisibility(View.GONE);
            Toast.makeText(MerchantsActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
        }

    }
    //提交商家信息
    private Observer<BaseResponse> mCommitMerchantsObserver = new Observer<BaseResponse>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse value) {
            // A null response leaves the progress frame visible until onComplete hides it.
            if (value != null) {
                if (value.resultSuccess()) {
                    mBar.setVisibility(View.GONE);
                    Toast.makeText(MerchantsActivity.this, "商户入驻成功！！！", Toast.LENGTH_SHORT).show();
                    //通过EventBus发送支付方式
                    EventBus.getDefault().post(mPayWay);
                    finish();
                } else {
                    // A rejected submission keeps the screen open with the server's message so the
                    // form can be corrected and sent again; onComplete removes the progress frame.
                    Toast.makeText(MerchantsActivity.this, value.getInfo(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            mBar.setVisibility(View.GONE);
            Toast.makeText(MerchantsActivity.this, "商户入驻失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
            mBar.setVisibility(View.GONE);
        }
    };
}
