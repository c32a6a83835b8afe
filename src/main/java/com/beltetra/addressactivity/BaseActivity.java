package com.beltetra.addressactivity;

import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类（推广码、收款码等页面共用）
 */
public class BaseActivity extends AppCompatActivity {

}
