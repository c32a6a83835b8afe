/*
 * Builds the home tab: a three-column grid of feature columns under a header that holds a banner
 * carousel, the user's avatar, level badge, balance, earnings, withdraw and top-up buttons, and a
 * list of articles. onCreateView inflates the view tree once, caches it in rootView, and starts
 * the banner, article and display-switch requests. onResume, which onEventMainThread also calls,
 * refreshes the user header and wallet from the logged-in user held by MyApp. The switch response
 * in mCashObserver can replace the grid with a reduced column set and set isHide, which changes
 * how mItemClickListener maps column titles to screens. Header buttons and popup menu rows all go
 * through onClick, which checks login and real-name status first, and scan results return through
 * onActivityResult to either serial activation or ldScan binding.
 */
package com.beltetra.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.Banner;
import com.bean.BaseResponse;
import com.bean.TabColumn;
import com.bean.UserWallet;
import com.bean.VersionControl;
import com.bigkoo.alertview.AlertView;
import com.example.woke.ChannelActivateActivity;
import com.example.woke.HtmlActivity;
import com.example.woke.LoadActivity;
import com.example.woke.MoneyonlineActivity;
import com.example.woke.ReciverFActivity;
import com.example.woke.TixianActivity;
import com.example.woke1.CaixintongActivity;
import com.example.woke1.ZhcailicaiActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.GlideApp;
import com.nova.lfh.zxing.RScannerActivity;
import com.rd.PageIndicatorView;
import com.beltetra.adapter.AdapterBannerPager;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.adapter.TabHomeColumnViewProvider;
import com.beltetra.addressactivity.ExChangeActivity;
import com.beltetra.addressactivity.Userinfo_xiaActivity;
import com.beltetra.addressactivity.UserpromoteActivity;
import com.beltetra.data.Datas_event2;
import com.beltetra.method.ImageHandler;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.dalveRex.view.CongziPassActivity;
import com.dalveRex.view.CreditCardActivity;
import com.dalveRex.view.LotteryMainActivity;
import com.dalveRex.view.ZhiqingSelectActivity;
import com.dalveRex.view.adpter.NewsAdapter;
import com.dalveRex.view.model.Constant;
import com.dalveRex.view.model.News;
import com.dalveRex.view.turui.MyRealNameActivity;
import com.dalveRex.view.util.Util;
import com.dalveRex.view.util.ViewTools;
import com.dalveRex.view.view.RoundImageView;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LoadingListener callbacks come from the XRecyclerView. The OnClickListener role lets the
 * header buttons, the dropdown icon and the popup menu rows share one onClick dispatch by view id.
 */
public class TabHomeFragment extends BaseFrag implements XRecyclerView.LoadingListener,View.OnClickListener {

    private XRecyclerView mRecyclerView;

    /**
     * Filled from the loaduser preferences in onCreateView; each is an empty string when its key
     * is absent.
     */
    String status,version;

    // 为true时首页显示精简栏目
    private boolean isHide = false;


    //公告
    private ListView newLv;
    /**
     * Backed by newsData at first; news() later hands it a freshly parsed list through setData.
     */
    private NewsAdapter newsAdapter;
    /**
     * Starts empty. news() clears it and then reassigns the field to the parsed list, so a
     * reference taken before a response points to the cleared old list.
     */
    ArrayList<News> newsData;

    /**
     * Loading dialog created when the collect-payment popup row is tapped; the HTTP callbacks
     * close it through Util.closeDialog.
     */
    Dialog dialog;

    /**
     * Anchor for the dropdown popup; onClick opens showSelect from it only after the login and
     * real-name checks pass.
     */
    private ImageView xiala_main_iv;

    /**
     * mWalletObserver fills it with the balance floored to two decimals, followed by the yuan
     * suffix.
     */
    private TextView yuMTv;  //余额
    /**
     * Filled through the user_money_f3 format string with the earnings floored to two decimals.
     */
    private TextView shouTv;  //收益
    /**
     * Both are routed to onClick, which applies the login and real-name gates before opening the
     * withdraw or top-up screen.
     */
    private TextView tixian_home_tv,chongzi_home_tv;  //提现、充值



    /**
     * Level badge whose image getUserInfo picks from user_type; hidden when no user is loaded.
     */
    private ImageView jin_home_iv;
    /**
     * Display name and level description, both set in getUserInfo.
     */
    private TextView name_home_tv,lev_home_tv;
    /**
     * Private loaduser preferences, read once when the view is first built.
     */
    private SharedPreferences sharep;



    /**
     * Titles of the grid columns. Click handling compares a tapped column's name against entries
     * by index, so the order of the string array decides which screen each column opens.
     * mCashObserver swaps in the reduced array.
     */
    private String[] mColumnTitles;

    /**
     * Remarks parallel to the titles and read with the same index. Loaded only in
     * initMulitypeAdapter and reused when the reduced list is built.
     */
    private String[] mColumnRemarkd;
    /**
     * Icon resource ids for the columns. The array is recycled after each build, so it is obtained
     * again before every use.
     */
    private TypedArray typedArray;
    /**
     * Has only TabColumn registered; every grid item is a TabColumn.
     */
    private MultiTypeAdapter mMulitypeAdapter;

    /**
     * Drives the banner auto-scroll. Created together with the banner adapter on the first banner
     * response; null until then, which is why onResume and onPause check it.
     */
    private ImageHandler mHandler;
    /**
     * Created once; later banner responses only call notifyDataSetChanged on it.
     */
    private AdapterBannerPager mBannerAdapter;
    /**
     * Backing list shared with mBannerAdapter. Its contents are replaced in place so the adapter
     * keeps the same reference.
     */
    private List<Banner>mBannerList = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Its count is reset to the banner list size after every banner response.
     */
    private PageIndicatorView mPageIndicatorView;

    /**
     * Inflater used to build the popup menu in showSelect.
     */
    private LayoutInflater layoutInflater2;
    /**
     * Cached across onCreateView calls so the built view tree and the data loaded into it survive
     * a view recreation. It is detached from its old parent before being returned again.
     */
    private View rootView;

    /**
     * Application object holding the logged-in user; a null getDatas_load() means nobody is logged
     * in.
     */
    private MyApp application;
    /**
     * User snapshot taken in getUserInfo. isZhiqing and ldScan read its id, so they rely on
     * onResume having run getUserInfo first.
     */
    private Datas_load loaded;

    /**
     * Dialog from the latest showAlertDialog call; its negative button dismisses it through this
     * field.
     */
    AlertDialog alertDialog;
    private AlertView alertView;
    /**
     * Avatar view. It starts with the circular launcher icon, and getUserInfo replaces that
     * through Glide when the user has an avatar.
     */
    RoundImageView touxiangIV;

    String first;


    /**
     * Looked up from Constant.USER_FROM by the OEM app name and sent with the banner request. The
     * map must hold that name, since the value is unboxed to int.
     */
    int user_from;

    @Override
    public int getMenuId() {
        return R.menu.tabhome_scan;
    }

    @Override
    public void OnNavigationClickListener(View v) {
    }

    @Override
    public boolean OnMenuItemClickListener(MenuItem item) {
        return false;
    }

    /**
     * Registers with EventBus once and builds the view tree only on the first call. Later calls
     * reuse rootView, but each call sends the display-switch request again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.e("TabHomeFragment","onCreateView");
        application = (MyApp) getActivity().getApplication();
        // The isRegistered guard matters because onCreateView can run again on the same instance
        // while unregistering happens only in onDestroy; EventBus throws on a second register of
        // the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        String appname = getResources().getString(R.string.oem_app_name);
        user_from = Constant.USER_FROM.get(appname);
        // First creation: inflate the layout, wire every view and start the banner and article
        // requests.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_home,container,false);

            newLv = (ListView) rootView.findViewById(R.id.news_lv);

            xiala_main_iv = (ImageView) rootView.findViewById(R.id.xiala_main_iv);
            //BANNER
            View headerView = inflater.inflate(R.layout.adapter_banner_viewpager, container, false);
            // The banner header is inflated on its own and later added as the recycler's header
            // view, so its widgets are looked up on headerView rather than rootView.
            mViewPager = (ViewPager) headerView.findViewById(R.id.banner_viewpager);
            mPageIndicatorView = (PageIndicatorView) headerView.findViewById(R.id.banner_pageIndicator);

            touxiangIV = (RoundImageView) headerView.findViewById(R.id.touxiang_home__iv);
            jin_home_iv = (ImageView) headerView.findViewById(R.id.jin_home_iv);
            lev_home_tv = (TextView) headerView.findViewById(R.id.lev_home_tv);
            yuMTv  = (TextView) headerView.findViewById(R.id.yuM_home__tv);
            shouTv  = (TextView) headerView.findViewById(R.id.shou_home__tv);
            name_home_tv  = (TextView) headerView.findViewById(R.id.name_home_tv);

            tixian_home_tv  = (TextView) headerView.findViewById(R.id.tixian_home_tv);
            chongzi_home_tv  = (TextView) headerView.findViewById(R.id.chongzi_home_tv);

            newsData = new ArrayList<>();
            // The adapter starts with an empty list; news() fills it asynchronously.
            newsAdapter = new NewsAdapter(getContext(), newsData);

            newLv.setAdapter(newsAdapter);
            //动态设置listview高度
            ViewTools.setListViewHeightBasedOnChildren(newLv);
            // The height set just above is measured on an empty list, so news() measures it again
            // once rows arrive.
            news();



            // These listeners all lead to onClick, where the login and real-name gates run before
            // any navigation.
            tixian_home_tv.setOnClickListener(this);

            chongzi_home_tv.setOnClickListener(this);

            xiala_main_iv.setOnClickListener(this);

            // Default avatar: the launcher icon made circular. getUserInfo may replace it with the
            // user's own image.
            Bitmap bitmap = BitmapFactory.decodeResource(
                    getResources(), R.mipmap.icn__launch_oem);
            RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(getResources(), bitmap);
            circularBitmapDrawable.setCircular(true);
            touxiangIV.setImageDrawable(circularBitmapDrawable);


            // Asynchronous request; mBannersObserver receives the list and builds the carousel.
            getBannerList();

            mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.xRecyclerView);
            mRecyclerView.addHeaderView(headerView);
            // Three columns per row for the feature grid.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 3));
            mRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            mRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
            // Pull refresh and load more are switched off in initMulitypeAdapter, so gestures do
            // not trigger onRefresh or onLoadMore.
            mRecyclerView.setLoadingListener(this);

            sharep = getContext().getSharedPreferences("loaduser", Context.MODE_PRIVATE);
            status = sharep.getString("status", "");
            version = sharep.getString("version", "");


            Log.e("sharepsharep",status+"//"+version);

            // Builds the full column grid. It needs mRecyclerView assigned above.
            initMulitypeAdapter();
        }else{
            // The cached rootView may still be attached to the previous container. Removing it
            // avoids the IllegalStateException Android throws when a view that already has a
            // parent is added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }

        // Sent on every onCreateView. The reply goes to mCashObserver, which may switch the grid
        // to the reduced column set.
        HttpMethods.getInstance().mainKaiguan(mCashObserver,1,Constant.USER_FROM.get(appname));

        return rootView;
    }

    /**
     * Fills the header from the logged-in user. The name is the company name when it is non-empty;
     * otherwise the nickname with a trailing space, unless the nickname is "0", in which case the
     * name view keeps its previous text.
     */
    private void getUserInfo() {
        loaded = application.getDatas_load();

        if (loaded != null) {
            if (loaded.getCom_name() != null && !loaded.getCom_name().equals("")) {
                name_home_tv.setText(loaded.getCom_name());
            } else if (!"0".equals(loaded.getUser_nicename())) {
                name_home_tv.setText(loaded.getUser_nicename() + " ");
            }




            //头像
            if (!TextUtils.isEmpty(loaded.getAvatar())) {
                String avatar = loaded.getAvatar();
                if (!avatar.startsWith("http")) {
                    avatar = "http://" + avatar;
                }

                Log.e("UserFragment","Glide"+avatar);
                // The launcher icon serves as both the placeholder and the error image, so a
                // failed load falls back to the default avatar.
                GlideApp.with(this)
                        .load(avatar)
                        .placeholder(R.mipmap.icn__launch_oem)
                        .error(R.mipmap.icn__launch_oem)
                        .into(touxiangIV);
            }
            // Badge and level text are shown only while a user is loaded.
            jin_home_iv.setVisibility(View.VISIBLE);
            lev_home_tv.setVisibility(View.VISIBLE);
            Log.e("TabHome",loaded.getUser_type());
            String user_type = loaded.getUser_type();

            // Two steps: user_type "2" to "6" maps to index 0 to 4, then the index picks the
            // badge. Any other value leaves -1 and falls to the default, which uses the same badge
            // as type 2. For example, "4" gives index 2 and R.mipmap.jin. The String switch needs
            // a non-null user_type.
            int index = -1;
            switch (user_type) {
                case "2":
                    index = 0;
                    break;
                case "3":
                    index = 1;
                    break;
                case "4":
                    index = 2;
                    break;
                case "5":
                    index = 3;
                    break;
                case "6":
                    index = 4;
                    break;
            }
            switch (index) {
                case 0:
                    jin_home_iv.setBackgroundResource(R.mipmap.tong);
                    break;
                case 1:
                    jin_home_iv.setBackgroundResource(R.mipmap.yin_ioc);
                    break;
                case 2:
                    jin_home_iv.setBackgroundResource(R.mipmap.jin);
                    break;
                case 3:
                    jin_home_iv.setBackgroundResource(R.mipmap.hhr);
                    break;
                case 4:
                    jin_home_iv.setBackgroundResource(R.mipmap.tophhr);
                    break;
                default:
                    jin_home_iv.setBackgroundResource(R.mipmap.tong);
                    break;
            }
            // Level description text from the user record.
            lev_home_tv.setText(loaded.vipdescribe);

        } else {
            // Logged out: hide the badge and level text; the name and avatar keep whatever they
            // showed before.
            jin_home_iv.setVisibility(View.GONE);
            lev_home_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Asynchronous banner request tagged with user_from; the result goes to mBannersObserver.
     */
    private void getBannerList() {
        HttpMethods.getInstance().getBannerList(mBannersObserver,user_from);

    }


    /**
     * Refreshes the header and the wallet every time the fragment resumes; onEventMainThread also
     * calls it directly.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("TabHomeFragment","onResume");
        getUserInfo();

        // Loads balance and earnings; mWalletObserver fills the two header text views.
        getmywallet();



        // mHandler stays null until the first banner response, so there is nothing to resume
        // before that.
        if (mHandler != null) {
            // When onEventMainThread calls onResume while the fragment is already running, this
            // queues another delayed carousel update.
            mHandler.setIsPause(false);
            // 暂停期间到达的轮播消息已被丢弃，恢复时重新开始轮播
            mHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGER, ImageHandler.MSG_DELAY);
        }
    }



    /**
     * Sets the pause flag so the carousel handler stops advancing while the fragment is not in
     * front.
     */
    @Override
    public void onPause() {
        Log.e("TabHomeFragment","onPause");
        super.onPause();
        if (mHandler != null) {
            mHandler.setIsPause(true);
        }

    }

    /**
     * Reloads only the banners and ends the refresh indicator at once, without waiting for the
     * response.
     */
    @Override
    public void onRefresh() {
        getBannerList();
        mRecyclerView.refreshComplete();
    }

    @Override
    public void onLoadMore() {
        mRecyclerView.loadMoreComplete();
    }

    /**
     * A null or empty list keeps the previous banners. The first call creates the adapter and the
     * handler; later calls only notify. In both cases the indicator and handler are rebound and
     * restarted. For example, a first response with 3 banners creates everything with an indicator
     * count of 3; a later empty list leaves those 3 in place.
     */
    private void intViewPagerAndIndicator(List<Banner>list) {

        if(list!=null&&list.size()>0) {
            mBannerList.clear();
            mBannerList.addAll(list);
        }

        if (mBannerAdapter == null) {
            mBannerAdapter = new AdapterBannerPager(mBannerList);
            Log.e("mBannerAdapter",mBannerList.toString());

            // The click listener is attached only when the first banner has a non-empty ad_url,
            // and only once, at adapter creation. getAd_url must be non-null here.
            if(!mBannerList.isEmpty() && !mBannerList.get(0).getAd_url().equals("")){
                mBannerAdapter.setOnItemClickListener(mItemClickListener);
            }
            mViewPager.setAdapter(mBannerAdapter);
             // Created here, so mHandler is non-null after the first banner response.
             mHandler = new ImageHandler<>(getContext());
        } else{
            mBannerAdapter.notifyDataSetChanged();
        }
        mPageIndicatorView.setCount(mBannerList.size());
        mPageIndicatorView.setViewPager(mViewPager);
        mHandler.setViewPage(mViewPager);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Builds the full column list. The titles and icons arrays must be the same length, or a
     * RuntimeException is thrown. The remarks array is read with the same index, so it needs at
     * least as many entries as there are titles.
     */
    private void initMulitypeAdapter() {
        // With pull refresh and load more disabled, the grid acts as a plain list under the
        // header.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mColumnTitles = getResources().getStringArray(R.array.tabhome_column_content);

        mColumnRemarkd = getResources().getStringArray(R.array.tabhome_column_content_remark);
        typedArray = getResources().obtainTypedArray(R.array.tabhome_column_icon);
        if (!(mColumnTitles.length == typedArray.length()))
            throw new RuntimeException("title length != icons length");
        Items mItems = new Items();
        for (int i = 0; i < mColumnTitles.length; i++) {
            // getResourceId falls back to the wallet icon when an icons entry is not a resource
            // reference.
            TabColumn column = new TabColumn(typedArray.getResourceId(i, R.mipmap.ic_tabhome_wallet), mColumnTitles[i], null);
            column.setRemark(mColumnRemarkd[i]);
            mItems.add(column);
        }

        // After recycle the TypedArray can no longer be read, which is why mCashObserver obtains a
        // new one.
        typedArray.recycle();


        mMulitypeAdapter = new MultiTypeAdapter();
        // The same mItemClickListener serves the banner adapter; it tells the two apart by the
        // clicked object's type.
        mMulitypeAdapter.register(TabColumn.class, new TabHomeColumnViewProvider(mItemClickListener));
        mRecyclerView.setAdapter(mMulitypeAdapter);
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
        // Checks that every item's class has a registered provider; an empty list skips the check.
        if (mItems.size() > 0)
            MultiTypeAsserts.assertAllRegistered(mMulitypeAdapter, mItems);
    }

    /**
     * Type 1 sends the positive button to login and type 2 to real-name verification. Any other
     * type, such as the 3 used for plain notices, only closes, because AlertDialog buttons dismiss
     * the dialog by default.
     */
    private void  showAlertDialog(final String info, String message, final int type) {

        alertDialog = new AlertDialog.Builder(getActivity())

                .setTitle(info)

                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent();
                        if(type==1) {
                            intent.setClass(getActivity(), LoadActivity.class);
                            startActivity(intent);
                        }else if(type==2){
                            intent.setClass(getActivity(), MyRealNameActivity.class);
                            startActivity(intent);

                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dismiss goes through the alertDialog field, so it closes the dialog
                        // most recently built by this method.
                        alertDialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
    }

    /**
     * Shared by the column grid and the banner pager. Column taps need a logged-in user; banner
     * taps do not.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {

        // The position-only overload is left empty; clicks from this fragment's adapters go
        // through the overload that passes the object.
        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            // Without a logged-in user, any column tap only offers the login dialog.
            if (object instanceof TabColumn) {
                MyApp application = (MyApp) getActivity().getApplication();

                if (application.getDatas_load() == null) {
                    showAlertDialog("还未登录", "前往登录", 1);
                } else {
                    TabColumn column = (TabColumn) object;
                    Intent intent = new Intent();




                    // Columns are matched by comparing the tapped name with mColumnTitles entries
                    // in index order. In reduced mode indices 0 to 5 are checked, in full mode 0
                    // to 8. For example, the title at index 1 opens LotteryMainActivity in full
                    // mode, while in reduced mode it goes to CaixintongActivity when there are
                    // only two titles and to the direct-URL request otherwise.
                    if(isHide){

                        if(mColumnTitles[0].equals(column.getColumnName()) ){

                            // A detached fragment has no context, so the tap is dropped instead of
                            // starting an activity.
                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), ReciverFActivity.class);
                            startActivity(intent);

                        }else if(mColumnTitles[1].equals(column.getColumnName())){


                            if(mColumnTitles.length == 2){
                                intent.setClass(getActivity(), CaixintongActivity.class);
                                startActivity(intent);
                            }else{
                                // The user id string must parse as an int. The direct-URL request
                                // is sent only for positive ids, and carInsuranceObserver opens
                                // the returned address.
                                int userid = Integer.parseInt(application.getDatas_load().getId());
                                if (userid > 0) {
                                    HttpMethods.getInstance().fetchDirectUrl(carInsuranceObserver, userid);
                                }

                            }
                        }else if(mColumnTitles[2].equals(column.getColumnName())){

                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), ZhcailicaiActivity.class);
                            startActivity(intent);


                        }
                        else if(mColumnTitles[3].equals(column.getColumnName())){
                            intent.setClass(getActivity(), CreditCardActivity.class);
                            startActivity(intent);
                        }


                        else if(mColumnTitles[4].equals(column.getColumnName())){

                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), ExChangeActivity.class);
                            startActivity(intent);

                        }
                        else if(mColumnTitles[5].equals(column.getColumnName())){
                            intent.setClass(getActivity(), CaixintongActivity.class);
                            startActivity(intent);
                        }


                    }else {
                        if (mColumnTitles[0].equals(column.getColumnName())) {
                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), ReciverFActivity.class);
                            startActivity(intent);
                        } else if (mColumnTitles[1].equals(column.getColumnName())) {
                            if (getContext() == null)
                            {
                                return;
                            }
                                 intent.setClass(getActivity(), LotteryMainActivity.class);
                            startActivity(intent);

                        } else if (mColumnTitles[2].equals(column.getColumnName())) {
                            if(mColumnTitles.length == 2){
                                intent.setClass(getActivity(), CaixintongActivity.class);
                                startActivity(intent);
                            }else{
                                // Same direct-URL path as in reduced mode, here reached from index
                                // 2 of the full list.
                                int userid = Integer.parseInt(application.getDatas_load().getId());
                                if (userid > 0) {
                                    HttpMethods.getInstance().fetchDirectUrl(carInsuranceObserver, userid);
                                }

                            }

                        } else if (mColumnTitles[3].equals(column.getColumnName())) {

                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), ZhcailicaiActivity.class);
                            startActivity(intent);

                        } else if (mColumnTitles[4].equals(column.getColumnName())) {

                            intent.setClass(getActivity(), CreditCardActivity.class);
                            startActivity(intent);

                        } else if (mColumnTitles[5].equals(column.getColumnName())) {
                            intent.setClass(getActivity(), ExChangeActivity.class);
                            // Only this entry passes sort=1; the other ExChangeActivity entries
                            // send no extra.
                            intent.putExtra("sort",1);
                            startActivity(intent);
                        }
                        else if(mColumnTitles[6].equals(column.getColumnName())){
                          
                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), MoneyonlineActivity.class);
                            startActivity(intent);

                        }


                        else if(mColumnTitles[7].equals(column.getColumnName())){
                            if (getContext() == null)
                            {
                                return;
                            }
                            intent.setClass(getActivity(), ExChangeActivity.class);
                            startActivity(intent);
                        }
                        else if(mColumnTitles[8].equals(column.getColumnName())){
                            intent.setClass(getActivity(), CaixintongActivity.class);
                            startActivity(intent);
                        }

                    }
                }
            } else if (object instanceof Banner) {
                // Banner taps work without login. The user id falls back to 1 when no user is
                // loaded or the id is zero or negative.
                Banner banner = (Banner) object;

                if (getContext() == null)
                {
                    return;
                }

                MyApp application = (MyApp) getActivity().getApplication();
                int userid = 1;
                if (application.getDatas_load() != null) {
                    userid = Integer.parseInt(application.getDatas_load().getId());
                }

                if (userid <= 0) {
                    userid = 1;
                }

                // Base64 of the decimal id text with the DEFAULT flag, which ends the output with
                // a newline. For example, id 42 becomes "NDI=" plus a newline.
                String encodeUserId = new String(Base64.encode(String.valueOf(userid).getBytes(), Base64.DEFAULT));
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                intent.putExtra("urlname", banner.getAd_name());
                // 其他域名的链接后追加Base64编码的用户id
                if (banner.getAd_url().contains("ads.example/")) {
                    // Addresses that pass the check above are opened unchanged.
                    intent.putExtra("url", banner.getAd_url());
                } else {
                    // Appends a fixed path segment and then the encoded user id to the banner's
                    // address.
                    intent.putExtra("url", banner.getAd_url() + "/NOxBL7xp/" + encodeUserId);
                }
                // Started through getContext(), checked non-null above.
                getContext().startActivity(intent);
            }
        }
    };

    /**
     * Receives the wallet requested in getmywallet. It ignores null values and responses that
     * arrive after the fragment has detached.
     */
    Observer<UserWallet>mWalletObserver  = new Observer<UserWallet>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(UserWallet value) {
            Log.e("getUserInfo","mWalletObserver");
            if (value != null && getContext() != null) {
                Log.e("money ", value.toString());

                String money_f = getResources().getString(R.string.user_money_f3);
                // Pattern "0.00" with FLOOR rounding always shows two decimals and drops extra
                // digits instead of rounding. For example, 12.349 becomes "12.34" and 0 becomes
                // "0.00".
                DecimalFormat ddf = new DecimalFormat("0.00");
                ddf.setMaximumFractionDigits(2); //保留两位小数
                ddf.setGroupingSize(0);
                ddf.setRoundingMode(RoundingMode.FLOOR); //多余位数直接舍去

                yuMTv.setText(ddf.format(value.getUser_money())+"元");
                // money_f serves as a format string whose one argument is the formatted earnings.
                shouTv.setText(String.format(money_f, ddf.format(value.getUser_proceeds())));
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
     * Reply to the display-switch request sent in onCreateView. It may replace the column grid
     * with the reduced set.
     */
    private Observer<BaseResponse> mCashObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(BaseResponse value) {
            if (value != null && getContext() != null) {
                if (value.resultSuccess()) {
                    value.getData();
                    if (value.getData() != null) {
                        // The nested data is round-tripped through Gson: serialized to JSON, then
                        // parsed as VersionControl, turning the generic payload into a typed
                        // object.
                        String strJson = new Gson().toJson(value.getData().getData());
                        VersionControl mVersion = new Gson().fromJson(strJson, VersionControl.class);

                        // Without an organization value the grid stays as it is.
                        if (mVersion.getOrganization() != null) {
                            try {
                                // The installed versionName is compared, despite the variable's
                                // name.
                                String versionCode = getContext().getPackageManager().
                                        getPackageInfo(getContext().getPackageName(), 0).versionName;


                                // The reduced list applies only when the server version string
                                // equals the installed versionName exactly and the status is "1".
                                // Any difference keeps the full list.
                                if (mVersion.getVersion().equals(versionCode)&&TextUtils.equals("1", mVersion.getStatus())) {  //当前版本且状态为1时显示精简栏目
                                    // Switches the click mapping to the reduced layout. Nothing in
                                    // this class sets it back to false, so it holds for the rest
                                    // of this instance's life.
                                    isHide = true;
                                    // Replacing the titles also changes what mItemClickListener
                                    // compares against.
                                    mColumnTitles = getResources().getStringArray(R.array.tabhome_column_content_least);

                                    typedArray = getResources().obtainTypedArray(R.array.tabhome_column_icon_least);
                                    if (!(mColumnTitles.length == typedArray.length())) {

                                        throw new RuntimeException("title length != icons length");
                                    }
                                    Items mItems = new Items();
                                    for (int i = 0; i < mColumnTitles.length; i++) {
                                        TabColumn column = new TabColumn(typedArray.getResourceId(i, R.mipmap.ic_tabhome_wallet), mColumnTitles[i], null);
                                        // The reduced list reuses the full list's remarks by
                                        // position, so remark i goes with reduced title i.
                                        column.setRemark(mColumnRemarkd[i]);
                                        mItems.add(column);
                                    }
                                    typedArray.recycle();
                                    // The items are swapped on the existing adapter; the
                                    // registered provider and listener stay the same.
                                    mMulitypeAdapter.setItems(mItems);
                                    mMulitypeAdapter.notifyDataSetChanged();
                                }

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Any failure of the switch request only shows a busy toast; the grid stays as it was.
            Toast.makeText(getContext(), "系统服务繁忙,请稍后重试", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Non-null banner lists go to intViewPagerAndIndicator; errors only show a toast.
     */
    private Observer<List<Banner>> mBannersObserver = new Observer<List<Banner>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<Banner> value) {
            if (value != null) {
                Log.e("value", value +"");
                 intViewPagerAndIndicator(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(getContext(), "banner_error", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    };
    
    /**
     * Reply to activateSeriesNo. A non-empty serial opens ChannelActivateActivity with the serial
     * and user id, but only for a logged-in user with a positive id.
     */
    private Observer<String> mActivateObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String serialNum) {
            if (!TextUtils.isEmpty(serialNum)) {

                if (getContext() == null)
                {
                    return;
                }

                MyApp application = (MyApp) getActivity().getApplication();

                if (application.getDatas_load() != null) {

                    int userId = Integer.parseInt(application.getDatas_load().getId());

                    if (userId > 0) {

                        Intent sk = new Intent(getContext(),ChannelActivateActivity.class);
                        sk.putExtra("serialNum",serialNum);
                        sk.putExtra("userId",userId);
                        startActivity(sk);
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Shows the server or transport error message as a toast.
            if (e != null) {
                Log.e("----", e.getMessage() + "");

                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };


    //扫码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // and those go to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {

            if (getContext() == null) {
                return;
            }

            // A cancelled scan gives empty contents, and nothing happens.
            if (!TextUtils.isEmpty(result.getContents())) {

                // A code carrying a serialNumber parameter goes to activation; any other code goes
                // to ldScan for binding.
                String serialNum = getserialNumberFromUrl(result.getContents());

                if (!TextUtils.isEmpty(serialNum)) {

                    MyApp application = (MyApp) getActivity().getApplication();

                    if (application.getDatas_load() != null) {

                        int userId = Integer.parseInt(application.getDatas_load().getId());

                        // Only logged-in users can activate. The id is not range-checked here, but
                        // mActivateObserver checks it before opening the next screen.
                        HttpMethods.getInstance().activateSeriesNo(mActivateObserver, userId, serialNum);
                    }
                } else {//不含序列号的二维码

                    String qrCode = result.getContents();
                    Log.e("qrCode", qrCode);
                    if (!TextUtils.isEmpty(qrCode) && qrCode.length() > 0) {
                        // Posts the raw scanned text together with the id from the user snapshot
                        // loaded in getUserInfo.
                        ldScan(qrCode);
                    }

                }
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //通过reg 获取serialnumber

    private String getserialNumberFromUrl(String urlStr) {
        // The match needs a preceding '&', and the value stops at the first character that is not
        // an ASCII letter or digit. For example, "?a=1&serialNumber=AB12&x=2" yields "AB12", while
        // "?serialNumber=AB12" yields no match.
        String pattern = "&serialNumber=[A-Za-z0-9]+";

        Pattern p = Pattern.compile(pattern);


        Matcher m = p.matcher(urlStr);

        if (m.find()) {
            String mc = m.group();
            // The matched text holds exactly one '=', so index 1 is the serial value.
            String[] array = mc.split("=");
            return array[1];
        }

        // An empty result tells onActivityResult to treat the scan as a plain code.
        return "";
    }


    /**
     * Requests the wallet only for a logged-in user with a non-empty login name; mWalletObserver
     * handles the reply.
     */
    private void getmywallet() {

        Datas_load datasLoad = application.getDatas_load();
        if (datasLoad != null) {
            String userLogin = datasLoad.getUser_login();
            if (!TextUtils.isEmpty(userLogin)) {
                HttpMethods.getInstance().userWallet(mWalletObserver, userLogin);
            }
        }
    }


    /**
     * On each Datas_event2, delivered on the main thread, the header and wallet are refreshed
     * through onResume, but only while the fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_event2 event) {
        Log.e("TabHomeFragment","onEventMainThread");
        if(isVisible())
        onResume();
    }

    @Override
    public void onDestroy() {
        Log.e("TabHomeFragment","onEventMainThread");
        super.onDestroy();
        // Pairs with the guarded register in onCreateView. It happens in onDestroy rather than
        // when the view goes, because the cached view outlives view destruction and events can
        // still arrive.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The gates run in order: no user opens the login dialog, user_no_status "1" opens the
     * real-name dialog, and "2" shows an under-review toast. Only otherwise does the switch on the
     * view id run, for the header buttons and the popup rows alike.
     */
    @Override
    public void onClick(View v) {
        if(application.getDatas_load()==null){
            showAlertDialog("还未登录","前往登录",1);
        }else if(application.getDatas_load().getUser_no_status()!=null && application.getDatas_load().getUser_no_status().equals("1")){
            showAlertDialog("还未实名认证","前往认证？",2);
        }else if(application.getDatas_load().getUser_no_status()!=null && application.getDatas_load().getUser_no_status().equals("2")){
            Toast.makeText(getActivity(),"实名认证审核中，无操作权限",Toast.LENGTH_SHORT).show();
        }
        else {
            switch (v.getId()) {
                case R.id.chongzi_home_tv:
                    Log.e("onClick","chongzi_home_tv");
                    Intent intent = new Intent(getContext(), CongziPassActivity.class);
                    startActivity(intent);

                    break;
                case R.id.tixian_home_tv:
                    Log.e("onClick","tixian_home_tv");
                    Intent intent2 = new Intent(getContext(), TixianActivity.class);
                    startActivity(intent2);
                    break;

                case R.id.xiala_main_iv:
                    Log.e("onClick","xiala_main_iv");
                    showSelect(xiala_main_iv);
                    break;

                case R.id.lay_m_scan:
                    Log.e("onClick","lay_m_scan");
                    // Each popup row dismisses the popup first, which also restores the window
                    // alpha through the dismiss listener.
                    popupWindow2.dismiss();
                    if (getActivity() != null) {
                        // forSupportFragment makes the scan result return to this fragment's
                        // onActivityResult instead of the activity's.
                        IntentIntegrator.forSupportFragment(this)
                                .setCaptureActivity(RScannerActivity.class)
                                .initiateScan();
                    }
                    break;

                case R.id.lay_m_shoukuan:
                    Log.e("onClick","shoukuan");
                    popupWindow2.dismiss();
                    // The loading dialog is created before isZhiqing so that its callbacks can
                    // close it through Util.closeDialog.
                    dialog = Util.createLoadingDialog(getContext());
                    isZhiqing();

                    break;

                case R.id.lay_m_tuiguan:
                    Log.e("onClick","lay_m_tuiguan");
                    popupWindow2.dismiss();
                    Intent intent4 = new Intent(getContext(), UserpromoteActivity.class);
                    startActivity(intent4);

                    break;
                case R.id.lay_m_xiaji:
                    popupWindow2.dismiss();
                    Log.e("onClick","lay_m_scan");
                    Intent intent1 = new Intent(getContext(), Userinfo_xiaActivity.class);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilt on every showSelect call; its rows route back to onClick.
     */
    private View popView2;
    /**
     * Replaced by a new popup each time showSelect runs; the row cases in onClick dismiss the
     * current one.
     */
    private PopupWindow popupWindow2 = null;

    /**
     * Builds a new popup on each call, dims the activity window to alpha 0.4, shows the menu
     * beside the anchor, and restores full alpha when it is dismissed.
     */
    public void showSelect(View anchor) {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int i = 0;
        int j = 0;
        int[] location = new int[]{i, j};
        anchor.getLocationOnScreen(location);
        layoutInflater2 = LayoutInflater.from(getContext());
        popView2 = layoutInflater2.inflate(R.layout.layout_pop_type, null);
        popView2.setFocusableInTouchMode(true);
        popView2.setFocusable(true);

        LinearLayout layMScan = (LinearLayout) popView2.findViewById(R.id.lay_m_scan);
        LinearLayout layshoukuan = (LinearLayout) popView2.findViewById(R.id.lay_m_shoukuan);
        LinearLayout laytuiguan = (LinearLayout) popView2.findViewById(R.id.lay_m_tuiguan);
        LinearLayout layxiaji = (LinearLayout) popView2.findViewById(R.id.lay_m_xiaji);

        layMScan.setOnClickListener(this);
        layshoukuan.setOnClickListener(this);
        laytuiguan.setOnClickListener(this);
        layxiaji.setOnClickListener(this);

        // Passing focusable as true, together with the background drawable set below, lets outside
        // touches and the back key dismiss the popup.
        popupWindow2 = new PopupWindow(popView2, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.4f;
        getActivity().getWindow().setAttributes(lp);
        ColorDrawable dw = new ColorDrawable(999999);
        popupWindow2.setBackgroundDrawable(dw);
        popupWindow2.setFocusable(true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.update();

        // Offsetting by the anchor's width puts the popup's left edge at the anchor's right edge,
        // just below it.
        int xoff = anchor.getWidth();
        popupWindow2.showAsDropDown(anchor, xoff, 0);
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Asks whether the user may use the direct-clearing flow. On HTTP 200, a flag of "success" and
     * a data.data value of "true", it opens ZhiqingSelectActivity; otherwise it shows a notice.
     * For example, {"flag":"success","data":{"data":"false"}} shows the notice.
     */
    private void isZhiqing() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", loaded.getId());

        Log.e("判断用户是否可直清params", params.toString());
        Log.e("判断用户是否可直清url", "https://api.example:8384/index.php?s=/Api/FuminZq/isValidTrue");

        ahc.post("https://api.example:8384/index.php?s=/Api/FuminZq/isValidTrue", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                try {
                    if (i == 200) {
                        String result = new String(bytes, "utf-8");
                        Log.e("判断用户是否可直清Result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing flag or data field throws JSONException, which is only
                            // logged, so neither screen nor notice appears.
                            if (jsonObject.get("flag").equals("success") && jsonObject.has("data")
                                    && jsonObject.getJSONObject("data").getString("data").equals("true")) {
                                Intent intent3 = new Intent(getContext(), ZhiqingSelectActivity.class);
                                startActivity(intent3);
                            } else {
                                showAlertDialog("提示", "您不是直清商户", 3);
                            }


                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the loading dialog is closed and the body logged; the user gets no
                // message.
                Util.closeDialog(dialog);
                if (bytes != null) {
                    Log.e("onFailure", new String(bytes).toString());
                }
            }
        });
    }



    /**
     * Binds a scanned code to the user. A nested data.data.status of 1 shows success and any other
     * status shows failure. When the flag is not "success", the server's info text is shown
     * instead.
     */
    private void ldScan(String qmcode) {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", loaded.getId());
        params.put("qmcode", qmcode);

        Log.e("首页文章params", params.toString());
        Log.e("首页文章url", "https://api.example:8384/index.php?g=Api&m=Landi&a=scan_qmcode");

        ahc.post("https://api.example:8384/index.php?g=Api&m=Landi&a=scan_qmcode", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                try {
                    if (i == 200) {
                        String result = new String(bytes, "utf-8");
                        Log.e("首页文章Result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // info is read before the flag check, so a reply without info throws
                            // JSONException and no dialog appears.
                            String infro = jsonObject.getString("info");
                            if (jsonObject.getString("flag").equals("success") && jsonObject.has("data")) {


                                if (jsonObject.getJSONObject("data").getJSONObject("data").getInt("status") == 1) {
                                    //绑定成功
                                    showAlertDialog("提示", "绑定成功", 3);
                                } else {
                                    showAlertDialog("提示", "绑定失败", 3);
                                }
                            } else {
                                //出现问题
                                showAlertDialog("提示", infro, 3);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (bytes != null) {
                    Log.e("onFailure", new String(bytes).toString());
                }
            }
        });
    }


    /**
     * Loads the article list with an empty request body. On success it replaces newsData with the
     * parsed list and measures the ListView height again.
     */
    private void news() {
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        Log.e("首页文章params", params.toString());
        Log.e("首页文章url", "https://api.example:8384/index.php?s=/Api/Article/index");

        ahc.post("https://api.example:8384/index.php?s=/Api/Article/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Util.closeDialog(dialog);
                // A response that arrives after the fragment has detached is ignored.
                if (i == 200 && getContext() != null) {
                    try {
                        String result = new String(bytes, "utf-8");
                        Log.e("首页文章Result", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            jsonObject.getString("info");
                            if (jsonObject.getString("flag").equals("success") && jsonObject.has("data")) {
                                newsData.clear();
                                Gson gson = new Gson();
                                // getString returns a nested array as its JSON text, which Gson
                                // then parses into the News list.
                                String string1 = jsonObject.getJSONObject("data").getString("data");
                                newsData = gson.fromJson(string1,
                                        new TypeToken<ArrayList<News>>() {
                                        }.getType());

                                Log.e("首页文章", newsData.toString() + "");
                                newsAdapter.setData(newsData);
                                newsAdapter.notifyDataSetChanged();
                                // The height is measured again for the new rows, just as it was
                                // for the empty list in onCreateView.
                                ViewTools.setListViewHeightBasedOnChildren(newLv);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (bytes != null) {
                    Log.e("onFailure", new String(bytes).toString());
                }
            }
        });
    }

   /**
    * Reply to fetchDirectUrl. A non-empty value is opened in HtmlActivity with a fixed title and
    * isShowRight set.
    */
   private Observer<String> carInsuranceObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String value) {
            if(!TextUtils.isEmpty(value)){
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), HtmlActivity.class);
                intent.putExtra("urlname","众安车险");
                intent.putExtra("url", value);
                intent.putExtra("isShowRight", true);
                getContext().startActivity(intent);
            }
        }

        @Override
        public void onError(Throwable e) {
            if(e!=null){
                // Errors from the direct-URL request are shown as a toast with their message.
                Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };
}
