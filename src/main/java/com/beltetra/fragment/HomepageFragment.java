/*
 * Builds a home screen with six entry buttons, a scan entry and an ad carousel that advances on
 * its own and shows dot indicators. onCreateView inflates the layout once and caches it, and
 * intview wires the clicks and starts getpersondata. The async response fills three index-aligned
 * lists: image URLs, target URLs and titles. It then calls loadtopimage, which adds one dot per ad
 * and installs MyAdapter, whose page count is far larger than the ad count. It also posts
 * mAutoScroll every 4000 ms until onDestroy removes it. Every pager position maps back to an ad by
 * taking it modulo the list size.
 */
package com.beltetra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.HtmlActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MoneyonlineActivity;
import com.example.woke.ReciverFActivity;
import com.example.woke1.CaixintongActivity;
import com.example.woke1.ZhcailicaiActivity;
import com.example.woke1.ZhongchouActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.addressactivity.ExChangeActivity;
import com.beltetra.method.MyApp;
import com.beltetra.method.MyViewPager;
import com.zbar.woke.CaptureActivity;
import com.briverel.online.R;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomepageFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ArrayList<String> list=new ArrayList<>();
    /**
     * Ad target URLs used when a carousel image is tapped.
     */
    private ArrayList<String> list1=new ArrayList<>();
    private ArrayList<String> ninelist=new ArrayList<>();
    /**
     * Ad titles, passed to HtmlActivity as "urlname".
     */
    private ArrayList<String> namelist=new ArrayList<>();
    private MyViewPager mPager;//页卡内容
    private LayoutInflater minflater;
    /**
     * Used only by the dialog's positive button; onClick builds its own local Intent instead.
     */
    private Intent intent=new Intent();
    private MyApp application;
    private RelativeLayout mRelativeLayout;
    private int higdkl=0;

    /**
     * Child i of this layout is the indicator dot for ad i, so its child count must equal
     * list.size() for onPageSelected to work.
     */
    private LinearLayout mIndicatorLayout;
    /**
     * Page views built in loadtopimage; the adapter inflates fresh pages in instantiateItem rather
     * than reading from this list.
     */
    private ArrayList<View> mLayouts;

    private AlertDialog alertDialog;
    /**
     * Set to the last position the adapter instantiated. The pager also creates neighbouring
     * pages, so this is not always the page on screen.
     */
    private int currentPosition = 0;
    private ImageView imageView;
    private View layout;
    private static int  screenWidth;
    private static int screenHeigh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and kept for later calls. On a later call it is detached
        // from its old parent first, because a view with a parent cannot be added again and the
        // framework would throw IllegalStateException.
        if (layout == null) {
            minflater=inflater;
            layout= minflater.inflate(R.layout.frment_homepage1, null);
            application= (MyApp) getActivity().getApplication();
            intview();
        } else {
            ViewGroup parent = (ViewGroup)layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }
    @Override
    public void onDestroy() {
        // The auto-scroll runnable re-posts itself forever, so it must be removed here or it keeps
        // running after the fragment is gone.
        if (mPager != null && mAutoScroll != null) {
            mPager.removeCallbacks(mAutoScroll);
        }
        super.onDestroy();
    }

    /**
     * 初始化控件对象
     */
    private void intview() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        application= (MyApp) getActivity().getApplication();
        ninelist.add("中交所支付");
        ninelist.add("中交所借贷");
        ninelist.add("中交所理财");
        ninelist.add("中交所众筹");
        ninelist.add("财信通");
        ninelist.add("中交所");
        mRelativeLayout= (RelativeLayout) layout.findViewById(R.id.fmhome_relite_yout);
        ViewGroup.LayoutParams layoutParams2 = mRelativeLayout.getLayoutParams();
        int height =layoutParams2.height;
        mPager = (MyViewPager) layout.findViewById(R.id.frment_viewager);

            // All six grid entries share onClick(View), which switches on the view id.
            layout.findViewById(R.id.fm_home_n1).setOnClickListener(this);
            layout.findViewById(R.id.fm_home_n2).setOnClickListener(this);
            layout.findViewById(R.id.fm_home_n3).setOnClickListener(this);
            layout.findViewById(R.id.fm_home_n4).setOnClickListener(this);
            layout.findViewById(R.id.fm_home_n5).setOnClickListener(this);
            layout.findViewById(R.id.fm_home_n6).setOnClickListener(this);

       mErweima= (TextView) layout.findViewById(R.id.fmhome_image_erweima);
        mErweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //二维码
                Intent intent=new Intent(getActivity(), CaptureActivity.class);
                startActivity(intent);

            }
        });

        // Runs only on the first onCreateView, because later calls reuse the cached layout and
        // skip intview.
        getpersondata();
    }

    /**
     * 服务器获取数据
     */
    private void getpersondata() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        // Cookies persist in app storage, so a session cookie set elsewhere in the app is sent
        // with this request.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(getActivity());
        ahc.setCookieStore(myCookieStore);
        RequestParams params = new RequestParams();
        // The three pairs are sent as query parameters appended to the request URL.
        params.put("g", "api");
        params.put("m", "Ads");
        params.put("a", "adsList");
        ahc.get("https://app.adserver.example:8384/index.php?", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("r上", response + "");
                try {
                    // Expects {"flag":"success","data":{"data":[...]}}. If any element lacks one
                    // of the six keys, getString throws and the loop stops. Ads parsed before that
                    // point stay in the lists.
                    if (response.getString("flag").equals("success")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        JSONArray arra = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arra.length(); i++) {
                            JSONObject data = arra.getJSONObject(i);
                            String ad_content = data.getString("ad_content");
                            String ad_pic = data.getString("ad_pic");
                            String ad_url = data.getString("ad_url");
                            String status = data.getString("status");
                            String ad_name = data.getString("ad_name");
                            String ad_id = data.getString("ad_id");

                            // ad_pic arrives without a scheme, so one is added before it is handed
                            // to Glide.
                            list.add("http://"+ad_pic);
                            list1.add(ad_url);
                            namelist.add(ad_name);
                            if (i==1){
                                byte[] str11 = "1".getBytes();
                                String strBase64 = new String(Base64.encode(str11,Base64.DEFAULT ) );
                                String http_url1 = ad_url+"/NOxBL7xp/"+strBase64;
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                    // Outside the try, so a partly parsed response still builds the carousel. With
                    // zero ads the pager is left without an adapter and no auto-scroll is posted.
                    if (list.size()>0){
                        loadtopimage();
                    }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Returns when the fragment is no longer attached, since a Toast needs a Context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "信息获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Log.e("response", "完成");
            }
        });
    }

    /**
     * 加载广告轮播
     */
    private void loadtopimage() {
        mLayouts = new ArrayList<>();
        // Fallback for when no inflater was stored from onCreateView.
        if (minflater ==null) {
            minflater = LayoutInflater.from(getActivity());
        }
        mIndicatorLayout = (LinearLayout) layout.findViewById(R.id.indicator);
        // One indicator dot is added per ad. The page views made here only fill mLayouts.
        for (int i = 0; i < list.size(); i++) {
            View indicatorView =minflater.inflate(R.layout.indicator, null);
            mIndicatorLayout.addView(indicatorView);
            View  layout= minflater.inflate(R.layout.pager_item,null);
            imageView = (ImageView) layout.findViewById(R.id.image_guanggao);
            mLayouts.add(layout);
        }
        mPager.setAdapter(new MyAdapter());
        mPager.setOnPageChangeListener(this);
        // 4000 is the middle of the adapter's 8000 virtual pages, so the user can swipe about 4000
        // pages either way. The start maps to ad 4000 % list.size(): with 3 ads that is index 1,
        // not 0.
        mPager.setCurrentItem(4000);

        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Marks a drag in progress so the timer does not jump pages under the finger.
                // Returning false lets the pager still handle the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        userScroll = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        userScroll = false;
                        break;
                }
                return false;
            }
        });
        // Each tick moves one page forward unless the user is touching. It re-posts itself every
        // time, so the loop survives a held touch and ends only in onDestroy.
        mAutoScroll = new Runnable() {

            @Override
            public void run() {
                if (!userScroll) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
                mPager.postDelayed(this, 4000);
            }
        };
        mPager.postDelayed(mAutoScroll, 4000);
    }

    private boolean userScroll;
    private Runnable mAutoScroll;
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Lights the dot for position % list.size() and resets all others. For example, position
        // 4001 with 3 ads lights dot 2.
        for (int i = 0; i < list.size(); i++) {
            ImageView img = (ImageView) mIndicatorLayout.getChildAt(i).findViewById(R.id.img);
            if (i == position % list.size()) {
                img.setImageResource(R.drawable.indicator_selected);
            } else {
                img.setImageResource(R.drawable.indicator_normal);
            }
        }
    }

    /**
     * The positive button opens LoadActivity through the shared intent field; either button
     * dismisses the dialog.
     */
    private void showAlertDialog(String info, String message, final int i) {
        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(info)//提示框标题
                .setMessage(message)//提示内容
                .setPositiveButton("确定",//提示框的两个按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                intent.setClass(getActivity(), LoadActivity.class);
                                startActivity(intent);
                                alertDialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        }).create();
        alertDialog.show();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.fm_home_n1://中交所支付

                // A null getDatas_load() shows the prompt dialog instead of opening the feature.
                // Entries n1, n3, n4 and n5 check this; n2 and n6 open without it.
                if (application.getDatas_load()==null){
                    showAlertDialog("还未登录","前往登录",1);
                }else {
                    intent.setClass(getActivity(), ReciverFActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fm_home_n2://中交所借贷
                intent.setClass(getActivity(), MoneyonlineActivity.class);
                startActivity(intent);
                break;
            case R.id.fm_home_n3://中交所理财
                if (application.getDatas_load()==null){
                    showAlertDialog("还未登录","前往登录",1);
               }else{
                    intent.setClass(getActivity(), ZhcailicaiActivity.class);
                    startActivity(intent);
               }
                break;
            case R.id.fm_home_n4://中交所众筹
                if (application.getDatas_load()==null){
                    showAlertDialog("还未登录","前往登录",1);
                }else{
                    intent.setClass(getActivity(), ZhongchouActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fm_home_n5://财信通
                if (application.getDatas_load()==null){
                    showAlertDialog("还未登录","前往登录",1);
                }else{
                    intent.setClass(getActivity(), CaixintongActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.fm_home_n6://中交所
                intent.setClass(getActivity(), ExChangeActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * 加载适配
     */
    public class MyAdapter extends PagerAdapter {
        /**
         * A large virtual count makes the few ads appear to repeat endlessly. Every position is
         * reduced modulo the list size, and swiping stops only at 0 or 7999.
         */
        @Override
        public int getCount() {
            return 8000;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // A new page is inflated for every instantiation rather than taken from mLayouts.
            View layout = minflater.inflate(R.layout.pager_item, null);

            ImageView mGmage = (ImageView) layout.findViewById(R.id.image_guanggao);

            // The handler reads mPager.getCurrentItem() at click time, not the position captured
            // here. For example, item 4002 with 3 ads gives index 1. list1 is indexed with
            // namelist.size(), which is valid because both lists grow together.
            mGmage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //文章广告详情
                    //点击图片跳转
                        Intent intent = new Intent(getActivity(), HtmlActivity.class);
                        intent.putExtra("urlname",namelist.get(mPager.getCurrentItem() % namelist.size()));
                        Log.e("url",namelist.get(mPager.getCurrentItem() % namelist.size()));
                        if (application.getDatas_load()==null){
                            if (list1.get(mPager.getCurrentItem() % namelist.size()).startsWith("http://app")){
                                //追加Base64编码的参数
                                byte[] str11 = "1".getBytes();
                                String strBase64 = new String(Base64.encode(str11,Base64.DEFAULT ) );
                                String http_url1 = list1.get(mPager.getCurrentItem() % namelist.size())+"/NOxBL7xp/"+strBase64;
                                intent.putExtra("url",http_url1);//地址传递过去
                            }else{
                                intent.putExtra("url",list1.get(mPager.getCurrentItem() % namelist.size()));//地址传递过去
                            }
                        }else{
                            if (list1.get(mPager.getCurrentItem() % namelist.size()).startsWith("http://app")){
                                //追加Base64编码的用户id
                                byte[] str11 = application.getDatas_load().getId().getBytes();
                                String strBase64 = new String(Base64.encode(str11,Base64.DEFAULT ) );
                                String http_url1 = list1.get(mPager.getCurrentItem() % namelist.size())+"/NOxBL7xp/"+strBase64;
                                intent.putExtra("url",http_url1);//地址传递过去
                            }else{
                                intent.putExtra("url",list1.get(mPager.getCurrentItem() % namelist.size()));//地址传递过去
                            }
                        }
                        startActivity(intent);
                }
            });

        // Both the placeholder and the error image use the launch icon, so a failed load still
        // shows a picture.
        if (   list.size()>0){
            GlideApp.with(container.getContext()).load(list.get(position % list.size()))
                    .placeholder(R.mipmap.icn__launch_oem)
                    .error(R.mipmap.icn__launch_oem)
                    .into(mGmage);
        }

            // A freshly inflated page has no parent; the check keeps addView from throwing if one
            // does.
            ViewGroup parent = (ViewGroup)layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
            // Pages are added straight to mPager, which is the same pager passed in as container.
            mPager.addView(layout);
            currentPosition = position;
            return layout;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page added in instantiateItem, so only the pages near the current item
            // stay attached.
            mPager.removeView((View) object);
        }

    }
    /**
     * Tapping it opens CaptureActivity; the listener is set in intview.
     */
    private TextView mErweima;//二维码扫描入口
}
