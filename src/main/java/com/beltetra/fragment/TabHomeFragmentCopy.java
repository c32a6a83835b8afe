/*
 * Builds a home tab that shows a banner carousel as the header of a pull-to-refresh grid of column
 * tiles, with a scan action in the toolbar. onCreateView inflates and wires everything once and
 * caches rootView. Banner lists come back through HttpMethods into mBannersObserver, which hands
 * them to intViewPagerAndIndicator to fill the pager, the page indicator and the ImageHandler.
 * Tile taps and banner taps both go through mItemClickListener, which routes tiles by matching
 * their names against titles loaded in initMulitypeAdapter. Scan results arrive in
 * onActivityResult: a URL carrying a serial number sends an activation request answered by
 * mActivateObserver, and any other text opens a receive screen.
 */
package com.beltetra.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bean.Banner;
import com.bean.TabColumn;
import com.example.woke.ChannelActivateActivity;
import com.example.woke.HtmlActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MoneyonlineActivity;
import com.example.woke.ReciverFActivity;
import com.example.woke.BriverelReciveActivity;
import com.example.woke1.CaixintongActivity;
import com.example.woke1.ZhcailicaiActivity;
import com.example.woke1.ZhongchouActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.http.HttpMethods;
import com.nova.lfh.zxing.RScannerActivity;
import com.rd.PageIndicatorView;
import com.beltetra.adapter.AdapterBannerPager;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.adapter.TabHomeColumnViewProvider;
import com.beltetra.addressactivity.ExChangeActivity;
import com.beltetra.method.ImageHandler;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

public class TabHomeFragmentCopy extends BaseFrag {
    /**
     * Cached view tree, kept across onCreateView calls so adapters, listeners and requests are set
     * up once and the view is only detached from an old parent when reused.
     */
    private View rootView;
    private IRecyclerView iRecyclerView;
    private ViewPager mViewPager;
    private PageIndicatorView mPageIndicatorView;
    /**
     * Shared with AdapterBannerPager. It is cleared and refilled in place rather than replaced, so
     * the adapter keeps the same list reference and notifyDataSetChanged shows the new content.
     */
    private List<Banner> mBannerList = new ArrayList<>();
    /**
     * Created on the first banner delivery and null until then, which is why onResume and onPause
     * check it before use.
     */
    private ImageHandler mHandler;
    private AdapterBannerPager mBannerAdapter;
    private MultiTypeAdapter mMulitypeAdapter;
    /**
     * Set in initMulitypeAdapter. Click routing reads indices 0 through 8 in order, so the array
     * is expected to hold at least nine titles.
     */
    private String[] mColumnTitles;


    private Observer<List<Banner>> mBannersObserver = new Observer<List<Banner>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<Banner> value) {
            // A null list is ignored. An empty list still reaches intViewPagerAndIndicator, which
            // keeps the old banners but rebinds the indicator and handler.
            if (value != null)
                intViewPagerAndIndicator(value);
        }

        @Override
        public void onError(Throwable e) {
            // The response can arrive after the fragment has detached, when there is no context to
            // build a Toast with.
            if (e != null && getContext() != null) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int pos) {

        }

        @Override
        public void OnItemClick(View v, Object o, int pos) {
            // The same listener is given to the tile provider and the banner adapter, so it
            // dispatches on the clicked object's type: TabColumn for tiles, Banner for pager
            // pages.
            if (o instanceof TabColumn) {
                MyApp application = (MyApp) getActivity().getApplication();
                // Tiles need a logged-in user. Without login data a dialog offers the login screen
                // and no tile action runs.
                if (application.getDatas_load() == null) {
                    showAlertDialog("还未登录", "前往登录", 1);
                } else {
                    TabColumn column = (TabColumn) o;
                    Intent intent = new Intent();
                    // Names are compared in array order, so if two titles were equal only the
                    // first branch would run. A name that matches none of the nine does nothing.
                    if (mColumnTitles[0].equals(column.getColumnName())) {
                        if (getContext() != null) {
                            intent.setClass(getActivity(), ReciverFActivity.class);
                            startActivity(intent);
                        }
                    } else if (mColumnTitles[1].equals(column.getColumnName())) {
                        if (getContext() != null) {
                            // Only a positive id requests the link. The reply comes back
                            // asynchronously in carInsuranceObserver, which opens it in
                            // HtmlActivity.
                            int userid = Integer.parseInt(application.getDatas_load().getId());
                            if (userid > 0)
                                HttpMethods.getInstance().fetchDirectUrl(carInsuranceObserver, userid);
                        }
                    } else if (mColumnTitles[2].equals(column.getColumnName())) {
                        intent.setClass(getActivity(), ExChangeActivity.class);
                        startActivity(intent);
                    } else if (mColumnTitles[3].equals(column.getColumnName())) {
                        if (getContext() != null) {
                            intent.setClass(getActivity(), ZhcailicaiActivity.class);
                            startActivity(intent);
                        }
                    } else if (mColumnTitles[4].equals(column.getColumnName())) {
                        intent.setClass(getActivity(), ExChangeActivity.class);
                        // One exchange screen serves three tiles: index 2 passes no extra, index 4
                        // passes sort 2 and index 5 passes sort 1.
                        intent.putExtra("sort", 2);
                        startActivity(intent);
                    } else if (mColumnTitles[5].equals(column.getColumnName())) {
                        intent.setClass(getActivity(), ExChangeActivity.class);
                        intent.putExtra("sort", 1);
                        startActivity(intent);
                    } else if (mColumnTitles[6].equals(column.getColumnName())) {
                        if (getContext() != null) {
                            intent.setClass(getActivity(), MoneyonlineActivity.class);
                            startActivity(intent);
                        }
                    } else if (mColumnTitles[7].equals(column.getColumnName())) {
                        if (getContext() != null) {
                            intent.setClass(getActivity(), ZhongchouActivity.class);
                            startActivity(intent);
                        }
                    } else if (mColumnTitles[8].equals(column.getColumnName())) {
                        intent.setClass(getActivity(), CaixintongActivity.class);
                        startActivity(intent);
                    }
                }
            } else if (o instanceof Banner) {
                Banner banner = (Banner) o;
                if (getContext() != null) {

                    MyApp application = (MyApp) getActivity().getApplication();
                    // Banners open for guests too. The id defaults to 1, and any id that is not
                    // positive is also forced to 1. For example, id "0" becomes 1 and id "57"
                    // stays 57.
                    int datas_userID = 1;
                    if(application.getDatas_load() != null)
                       datas_userID = Integer.parseInt(application.getDatas_load().getId());
                    if(datas_userID <= 0)
                         datas_userID = 1;



                    // 用户 id 做 Base64 编码后拼到地址上
                    String valStr=""+datas_userID;
                    // Base64.DEFAULT appends a newline after the encoded text, so for id 1 the
                    // value of datas is "MQ==" followed by a line break.
                    String datas= new String(Base64.encode(valStr.getBytes(), Base64.DEFAULT));

                    Intent intent = new Intent(getContext(), HtmlActivity.class);

                    intent.putExtra("urlname",banner.getAd_name());
                    // The final URL is the banner's ad URL, then a fixed path segment, then the
                    // encoded id.
                    intent.putExtra("url",banner.getAd_url()+"/NOxBL7xp/"+datas);
                    getContext().startActivity(intent);
                }
            }
        }
    };

    // 处理激活机的观察者
    private Observer<String> mActivateObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String serialNum) {
            // An empty serial or a detached fragment is ignored. The activation screen also needs
            // login data and a positive user id, or nothing opens.
            if (!TextUtils.isEmpty(serialNum) && getContext() != null) {
                MyApp application = (MyApp) getActivity().getApplication();
                if (application.getDatas_load() != null) {
                    int userId = Integer.parseInt(application.getDatas_load().getId());
                    if (userId > 0) {
                        Intent sk = new Intent(getContext(), ChannelActivateActivity.class);
                        sk.putExtra("serialNum", serialNum);
                        sk.putExtra("userId", userId);
                        startActivity(sk);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e != null) {
                // Appending "" turns a null message into the text "null", so Log.e always receives
                // a string.
                Log.e("----", e.getMessage() + "");
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 车险链接
     */
    private Observer<String> carInsuranceObserver = new Observer<String>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String value) {
            // Only a non-empty URL from the server opens, in HtmlActivity with a fixed page title.
            if (!TextUtils.isEmpty(value) && getContext() != null) {
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                intent.putExtra("urlname","众安车险");
                intent.putExtra("url",value);
                getContext().startActivity(intent);
            }
        }


        @Override
        public void onError(Throwable e) {
            if (e != null) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and wires the view. Later calls reuse rootView, so banners
        // are not requested again and adapters are not rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_home_copy, container, false);
            // 初始化工具栏
            inittoolbar(rootView);

            setTitle(getResources().getString(net.bither.util.R.string.app_name));
            iRecyclerView = rootView.findViewById(R.id.iRecyclerView);
            // Tiles fill rows of three. IRecyclerView places the header and footer around the
            // grid.
            iRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));  //  设置3列
            // 头部
            View headerView = inflater.inflate(R.layout.adapter_banner_viewpager, container, false);
            mViewPager = headerView.findViewById(R.id.banner_viewpager);
            mPageIndicatorView = headerView.findViewById(R.id.banner_pageIndicator);
            // The request is asynchronous and its result uses mViewPager and mPageIndicatorView,
            // so both views must be found before the call is made.
            getBannerList();
            iRecyclerView.addHeaderView(headerView);  //  添加头部
            // 脚部  footView
            View footView = inflater.inflate(R.layout.item_test, container, false);
            getBannerList();
            iRecyclerView.addFooterView(footView);  //  设置尾巴
            // This loads mColumnTitles, which tile clicks depend on, and attaches the grid
            // adapter.
            initMulitypeAdapter();
            // 设置下拉刷新监听
            iRecyclerView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh re-requests only the banners. The tile grid comes from
                    // static resources.
                    getBannerList();
                }
            });
        } else {
            // The reused view may still be attached to the previous container. Detaching it avoids
            // the framework error about adding a child that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 获取Banner
     */
    private void getBannerList() {
        // The result, or an error toast, arrives in mBannersObserver.
        HttpMethods.getInstance().getBannerList(mBannersObserver, 1);
    }

    /**
     * 初始化toolbar
     *
     * @param rootView
     */
    private void inittoolbar(View rootView) {
        // These assign the toolbar fields held by BaseFrag, which setTitle and the menu callbacks
        // use.
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        if (mToolbar != null) {
            mToolbar.setTitle("");
            mToolbar.inflateMenu(getMenuId());
            // The scan item uses an action view, so its click is handled by a listener on that
            // view rather than by OnMenuItemClickListener, which returns false.
            MenuItem menuItem = mToolbar.getMenu().findItem(R.id.scan);
            menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // forSupportFragment sends the scan result back to this fragment's
                        // onActivityResult instead of the activity's.
                        IntentIntegrator.forSupportFragment(TabHomeFragmentCopy.this).setCaptureActivity(RScannerActivity.class).initiateScan();

                    }
                }
            });
            mToolbar.setNavigationIcon(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the handler that drives the pager. It is null until the first banner list has
        // been shown.
        if (mHandler != null)
            mHandler.setIsPause(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the pager handler while the fragment is not in the foreground.
        if (mHandler != null)
            mHandler.setIsPause(true);
    }

    // Toolbar

    @Override
    public int getMenuId() {
        return R.menu.tabhome_scan;
    }

    @Override
    public void OnNavigationClickListener(View view) {

    }

    @Override
    public boolean OnMenuItemClickListener(MenuItem item) {
        return false;
    }


    private void intViewPagerAndIndicator(List<Banner> list) {
        // Only a non-empty list replaces the current banners, so a refresh that returns nothing
        // leaves the previous ones on screen.
        if (list != null && list.size() > 0) {
            mBannerList.clear();
            mBannerList.addAll(list);
        }
        // The first delivery creates the adapter and the handler. Later deliveries reuse the
        // adapter over the same mBannerList and only notify it of the change.
        if (mBannerAdapter == null) {
            mBannerAdapter = new AdapterBannerPager(mBannerList);
            mBannerAdapter.setOnItemClickListener(mItemClickListener);  //   点击广告的事件
            mViewPager.setAdapter(mBannerAdapter);
            mHandler = new ImageHandler<Banner>(getContext());
        } else
            mBannerAdapter.notifyDataSetChanged();
        // Runs on every delivery so the dot count follows mBannerList.size(), for example going
        // from 3 to 5 after a refresh.
        mPageIndicatorView.setCount(mBannerList.size());
        mPageIndicatorView.setViewPager(mViewPager);
        // The handler must receive the pager before the message is sent, since it acts on that
        // pager.
        mHandler.setViewPage(mViewPager);
        mHandler.sendEmptyMessage(1);
    }

    private void initMulitypeAdapter() {
        mColumnTitles = getResources().getStringArray(R.array.tabhome_column_content);
        String[] mColumnRemarkd = getResources().getStringArray(R.array.tabhome_column_content_remark);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.tabhome_column_icon);
        // Titles and icons are paired by index, so a length mismatch fails fast at view creation.
        // Remarks are indexed the same way but their length is not checked.
        if (mColumnTitles.length != typedArray.length())
            throw new RuntimeException("title length != icons length");
        Items mItems = new Items();
        for (int i = 0; i < mColumnTitles.length; i++) {
            // If an icon entry is not a resource, the wallet icon is used as a fallback.
            TabColumn column = new TabColumn(typedArray.getResourceId(i, R.mipmap.ic_tabhome_wallet), mColumnTitles[i], null);
            column.setRemark(mColumnRemarkd[i]);
            mItems.add(column);
        }
        // Returns the pooled TypedArray once every icon id has been read. It must not be used
        // after this line.
        typedArray.recycle();

        mMulitypeAdapter = new MultiTypeAdapter();
        mMulitypeAdapter.register(TabColumn.class, new TabHomeColumnViewProvider(mItemClickListener));
        iRecyclerView.setAdapter(mMulitypeAdapter);
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
        // Checks that every item type has a registered provider. The check is skipped when there
        // are no items.
        if (mItems.size() > 0)
            MultiTypeAsserts.assertAllRegistered(mMulitypeAdapter, mItems);
    }

    AlertDialog alertDialog;
    private void showAlertDialog(String info,String message,int type){

        // The dialog is kept in a field so both button listeners can dismiss it. The positive
        // button also opens the login screen.
        alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(info)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoadActivity.class);
                        startActivity(intent);
                        alertDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from a scan, and those
        // are passed on to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (getContext() != null && !TextUtils.isEmpty(scanResult.getContents())) {
                // A URL carrying a serial starts an activation request. Any other non-empty
                // content is handed to BriverelReciveActivity as raw text.
                String serialNum = getserialNumberFromUrl(scanResult.getContents());
                if (!TextUtils.isEmpty(serialNum)) {
                    MyApp application= (MyApp) getActivity().getApplication();
                    if(application.getDatas_load()!=null){
                        int userId=Integer.parseInt(application.getDatas_load().getId());
                        // Activation needs login data, so without it the scan is dropped silently.
                        // The positive-id check happens later, in mActivateObserver.
                        HttpMethods.getInstance().activateSeriesNo(mActivateObserver, userId, serialNum);
                    }
                } else {
                    // Any content without a serial, such as plain text or another URL, is
                    // forwarded as "result" and also shown briefly in a toast.
                    String qrCode = scanResult.getContents();

                    if(!TextUtils.isEmpty(qrCode)){
                        if(qrCode.length()>0)  {
                            Intent intent = new Intent(getContext(), BriverelReciveActivity.class);
                            intent.putExtra("result", scanResult.getContents());
                            startActivity(intent);
                            Toast.makeText(getContext(), scanResult.getContents(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取url上的序列号
     *
     * @param urlStr
     * @return
     */
    private String getserialNumberFromUrl(String urlStr) {
        // Needs the literal "&serialNumber=". For example, "x?a=1&serialNumber=AB12" yields
        // "AB12", while "x?a=1&serialNumber=AB-12" yields "AB" because the hyphen ends the match.
        Pattern p = Pattern.compile("&serialNumber=[A-Za-z0-9]+");
        Matcher m = p.matcher(urlStr);
        if (m.find()) {
            // Splitting the match on "=" gives ["&serialNumber", "AB12"]. The character class
            // excludes "=", so index 1 is the whole serial.
            return m.group().split("=")[1];
        } else {
            return "";
        }
    }

}
