/*
 * Base screen for the app's activities. onCreate runs four abstract hooks in a fixed order:
 * layout, views, data, then activity wiring. It also provides helpers that subclasses call
 * directly: alert and toast display, loading dialogs, and typed read/write access to one private
 * preferences file. It keeps three click-throttle timestamps and logs the card-terminal device
 * service in and out, tracking the outcome in a flag. Resume and pause events are forwarded to the
 * analytics agent.
 */
package com.dalveRex.view.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.umeng.analytics.MobclickAgent;
import com.dalveRex.view.util.Util;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Times in milliseconds of the last accepted click. Starting at zero means the first call
     * always passes. fastClick and fastClickNoToast share lastClick, so a click accepted by one
     * blocks the other for the next second.
     */
    long lastClick = 0, passlastClick = 0,yzmlastClick = 0;
    AlertDialog alertDialog;
    /**
     * Set to false before login and to true only if DeviceService.login returns without throwing
     * one of the caught exceptions.
     */
    private boolean isDeviceServiceLogined = false;
    /**
     * Holds the alert most recently shown by tishi, so onKeyDown can close it. Each call to tishi
     * replaces the reference.
     */
    private AlertView mAlertView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. The layout must exist before initView looks up views, or findViewById
        // returns null. initActivity runs last, so the views it wires up have already been found.
        setContentView();
        initView();
        initData();
        initActivity();

    }
    public void tishi(String tishinr){
        // Single-button alert titled "提示" with no item listener, so pressing the button only
        // closes it.
        mAlertView = new AlertView("提示", tishinr, null, new String[]{"确定"}, null, this,
                AlertView.Style.Alert,null);
        mAlertView.show();
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这里重写返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // On the first back press, a visible alert is dismissed and false is returned without
            // calling super, so that press closes the alert and leaves the activity open.
            if (mAlertView!=null){
                if(mAlertView.isShowing()){
                    mAlertView.dismiss();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public abstract void setContentView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initActivity();

    /**
     *
     * @param pText1
     *            提示文字
     */
    public void tishiToast(String pText1) {
        Toast.makeText(this, pText1, Toast.LENGTH_SHORT).show();
    }

    public Dialog createLoadDial() {
        return Util.createLoadingDialog(this);
    }

    /**
     * 关闭加载Progressbar
     * @param dial
     */
    public void closeLoadDial(Dialog dial) {
        Util.closeDialog(dial);
    }

    /**
     * 绑定id
     * @param viewId
     * @param <V>
     * @return
     */
    protected <V extends View> V myFindViewById(int viewId) {
        // Unchecked cast: V is inferred from the assignment target. A mismatched view type fails
        // with ClassCastException at the caller's assignment.
        return (V) findViewById(viewId);
    }

    /**
     * 跳转
     * @param activityClass
     * @param out
     */
    protected void startActivityByIntent(Context cx,Class<?> activityClass,
                                         Boolean out) {
        Intent intent = new Intent(cx, activityClass);
        startActivity(intent);
        // A null out throws NullPointerException when it is unboxed.
        if (out) {
            finish();
        }
    }

    /**
     * Toast显示字符
     * @param s
     */
    protected void showShortToastByString(Context cx,String s) {
        Toast.makeText(cx, s, Toast.LENGTH_SHORT).show();
    }

    protected void showLongToastByString(Context cx,String s) {
        Toast.makeText(cx, s, Toast.LENGTH_LONG).show();
    }

    protected void setSP(Context cx,String gjz,int bz){
        // All six accessors use the same private "user_prefs" file, so every key shares one
        // namespace. Reading a key with a different type from the one written throws
        // ClassCastException. apply writes to disk asynchronously.
        SharedPreferences sp = cx.getSharedPreferences("user_prefs",MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putInt(gjz,bz);
        se.apply();
    }
    protected void setSP(Context cx,String gjz,String bz){
        SharedPreferences sp = cx.getSharedPreferences("user_prefs",MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putString(gjz,bz);
        se.apply();
    }
    protected void setSP(Context cx,String gjz,Boolean bz){
        SharedPreferences sp = cx.getSharedPreferences("user_prefs",MODE_PRIVATE);
        SharedPreferences.Editor se = sp.edit();
        se.putBoolean(gjz,bz);
        se.apply();
    }
    protected int getSP(Context cx,String gjz,int morens){
        SharedPreferences sp = cx.getSharedPreferences("user_prefs",MODE_PRIVATE);
        return sp.getInt(gjz,morens);
    }
    protected String getSP(Context cx,String gjz,String morens){
        SharedPreferences sp = cx.getSharedPreferences("user_prefs",MODE_PRIVATE);
        return sp.getString(gjz,morens);
    }
    /**
     * The Boolean default is unboxed, so a null default throws NullPointerException.
     */
    protected boolean getSP(Context cx,String gjz,Boolean morens){
        SharedPreferences sp = cx.getSharedPreferences("user_prefs",MODE_PRIVATE);
        return sp.getBoolean(gjz,morens);
    }



    /**
     * yzmget点击
     */
    public boolean yzmfastClick() {
        boolean flag;
        // A 60-second window that is not extended by rejected calls. Example: a call accepted at
        // 10000 ms; a call at 50000 gives 40000 < 60000 and returns true with a toast; a call at
        // 70000 gives 60000, so it is accepted and becomes the new start.
        if (System.currentTimeMillis() - yzmlastClick < 60000) {
            Toast.makeText(this, "请一分钟后尝试！", Toast.LENGTH_SHORT).show();
            flag = true;
        } else {
            yzmlastClick = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }
    /**
     * 快速点击
     * @return
     */
    public boolean fastClick() {
        boolean flag;
        // Returns true when the call is too soon, and callers skip their action on true. With the
        // last accept at 5000, a call at 5999 is rejected and a call at 6000 passes.
        if (System.currentTimeMillis() - lastClick < 1000) {
            Toast.makeText(this, "请稍后尝试！", Toast.LENGTH_SHORT).show();
            flag = true;
        } else {
            lastClick = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }

    /**
     * 快速点击无提示
     * @return
     */
    public boolean fastClickNoToast(){
        boolean flag;
        if (System.currentTimeMillis() - lastClick < 1000) {
            flag = true;
        } else {
            lastClick = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }

    /**
     * 快速点击
     * @return
     */
    public boolean PassfastClick() {
        boolean flag;
        // Same one-second rule as fastClick, but with its own timestamp and no toast.
        if (System.currentTimeMillis() - passlastClick < 1000) {
            flag = true;
        } else {
            passlastClick = System.currentTimeMillis();
            flag = false;
        }
        return flag;
    }

    /**
     * 登录设备服务
     */
    public void bindDeviceService() {
        try{
            // Resetting first means a failed login leaves the flag false, even after an earlier
            // success.
            this.isDeviceServiceLogined = false;
            DeviceService.login(this);
            this.isDeviceServiceLogined = true;

        }catch (RequestException e) {
            e.printStackTrace();
        } catch (ServiceOccupiedException e) {
            e.printStackTrace();
        } catch (ReloginException e) {
            e.printStackTrace();
        } catch (UnsupportMultiProcess unsupportMultiProcess) {
            unsupportMultiProcess.printStackTrace();
        }

    }

    /**
     * 登出设备服务
     */
    public void unbindDeviceService() {
        // Logout is called whatever the flag says.
        DeviceService.logout();
        this.isDeviceServiceLogined = false;
    }

    /**
     * 提示
     *
     * @param info
     */
    public void displayInfo(String info) {
        // Uses the base context instead of the activity itself.
        Toast.makeText(getBaseContext(), info, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with the onPause below, which the analytics agent needs in order
        // to measure time on the page.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
