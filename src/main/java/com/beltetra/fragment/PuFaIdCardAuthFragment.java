/*
 * Lets the user pick photos of the front and back of an ID card, compresses them and uploads both
 * with the logged-in user's numeric id. A two-column grid shows two picture tiles and a footer
 * button, and one click listener routes tile taps to the picker and footer taps to commit. A tile
 * tap stores its request code in tempRequestCode, checks storage permission on Android M and
 * later, then opens the Boxing single-image picker with cropping. onActivityResult and
 * handleImageFile compress the chosen image into a cache file, keep it in a field and swap the
 * tile so it shows the picture; commit then uploads both files.
 */
package com.beltetra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bean.BaseResponse;
import com.bean.FootItem;
import com.bean.UserHeadColumn;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing.utils.ImageCompressor;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.example.woke.PuFaMerchantsInActivity;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.FootItemViewBinder;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.adapter.RealNameColumnViewProvider;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

import net.bither.util.NativeUtil;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 浦发云证，认证上传身份证
 */

public class PuFaIdCardAuthFragment extends BaseFrag implements EasyPermissions.PermissionCallbacks{
    private XRecyclerView xRecyclerView;
    private ProgressDialog mProgressDialog;
    private Items mItems;
    private MultiTypeAdapter mMulitypeAdapter;
    private MyApp myApp;
    private Toast mToast;
    /**
     * Set only by handleImageFile; commit refuses to upload while this or tempReverseFile is still
     * null.
     */
    private File tempFrontFile;//身份证正面图片
    private File tempReverseFile;//身份证反面图片
    private File tempWholeFile;//整体图片
    private final static int REQUEST_READ_EXTERNAL_STORAGE = 8;
    private final static int REQUEST_CODE_FRONT = 8;//身份证正面
    private final static int REQUEST_CODE_REVERSE = 2;//身份证反面
    private final static int REQUEST_CODE_WHOLE = 6;//身份证整体
    /**
     * Limit passed to ImageMedia.compress in onActivityResult; a picked image is used only when
     * compression within it reports success.
     */
    private final static int MAX_IMAGE_SIZE = 204800;

    /**
     * Remembers which picture the picker is for, so the permission callbacks can resume the same
     * pick after the system dialog; -1 means no pick is pending.
     */
    private int tempRequestCode = -1;


    @Override
    public int getMenuId() {
        return 0;
    }

    @Override
    public void OnNavigationClickListener(View v) {
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public boolean OnMenuItemClickListener(MenuItem item) {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = MyApp.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_list,container,false);
        initToolbar(root,true);
        setTitle(getResources().getString(R.string.in_the_list));
        // Order matters: xRecyclerView must be found before the layout manager and adapter are set
        // on it, and initData must fill mItems before initMulitypeAdapter hands them to the
        // adapter and span lookup.
        initRecyclerView(root);
        initLoadingProgress();
        initLayoutManagerAndProgressStyle();
        initData();
        initMulitypeAdapter();
        initLoadingProgress();
        return root;
    }

    private void initRecyclerView(View root){
        xRecyclerView = (XRecyclerView)root.findViewById(R.id.xRecyclerView);
    }

    private void initLoadingProgress(){
        if (getContext() != null){
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getResources().getString(R.string.hint_update_in));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void initData(){
        mItems = new Items();
        // Fixed positions that handleImageFile relies on: index 0 is the front tile, index 1 the
        // reverse tile, index 2 the footer. The empty first argument is where handleImageFile
        // later puts the picked file's path.
        mItems.add(new UserHeadColumn("",getResources().getString(R.string.ic_card_front),String.class));
        mItems.add(new UserHeadColumn("",getResources().getString(R.string.ic_card_reverse),String.class));
        mItems.add(new FootItem(getResources().getString(R.string.sure_space)));
    }

    private void initMulitypeAdapter(){
        mMulitypeAdapter = new MultiTypeAdapter(){
            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The lookup is installed only for a GridLayoutManager, which
                // initLayoutManagerAndProgressStyle sets before the adapter is attached.
                if (layoutManager instanceof GridLayoutManager) {
                    final GridLayoutManager manager = (GridLayoutManager) layoutManager;
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {

                            // position参数代表当前子View的索引，大家根据需要返回不同SpanSize
                            int count;
                            // Position 0 and any position at or past the item count fill both
                            // columns, and the rest take one. With three items, positions 1 and 2
                            // share a row while 0 and 3 are full width.
                            if (position == 0 || position >= mItems.size())
                                count = 2;
                            else
                                count = 1;
                            return count;
                        }
                    });
                }
            }
        };
        mMulitypeAdapter.applyGlobalMultiTypePool();
        // Both binders share mItemClickListener, which tells tile taps from footer taps by the
        // clicked object's type.
        mMulitypeAdapter.register(UserHeadColumn.class, new RealNameColumnViewProvider(mItemClickListener));
        mMulitypeAdapter.register(FootItem.class,new FootItemViewBinder(mItemClickListener));
        mMulitypeAdapter.setItems(mItems);
        // Fails early if any item type in the list has no registered binder.
        if (mItems.size() > 0)
            MultiTypeAsserts.assertAllRegistered(mMulitypeAdapter, mItems);
        xRecyclerView.setAdapter(mMulitypeAdapter);
    }

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int pisition) {

        }

        @Override
        public void OnItemClick(View view, Object obj, int position) {
            // A tile's picker request code is chosen by comparing its column name with the same
            // string resources initData used to build the tiles.
            if (obj instanceof UserHeadColumn) {
                UserHeadColumn ob = ((UserHeadColumn) obj);
                if (!TextUtils.isEmpty(ob.getColumnName())){
                    if (getResources().getString(R.string.ic_card_front).equals(ob.getColumnName()))
                        choosePic(REQUEST_CODE_FRONT);
                    else if (getResources().getString(R.string.ic_card_reverse).equals(ob.getColumnName()))
                        choosePic(REQUEST_CODE_REVERSE);
                    // Runs for any tile with a non-empty name, whether or not a picker was opened.
                    showToast(ob.getColumnName());
                }
            }else if (obj instanceof FootItem){
               commit();
            }
        }
    };

    public void initLayoutManagerAndProgressStyle() {
        xRecyclerView.setPadding(0, getResources().getDimensionPixelSize(com.nova.lfh.zxing.R.dimen.activity_vertical_margin),0,0);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        // Two columns, matching the span sizes of 2 and 1 returned by the span lookup.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(),2);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);

    }

    private void showToast(String info){
        if (getContext() != null){
            // One Toast is created lazily and reused, so each call replaces the shown text instead
            // of queueing another toast.
            if (mToast == null){
                mToast = Toast.makeText(getContext(),info, Toast.LENGTH_SHORT);
            }
            mToast.setText(info);
            mToast.show();
        }
    }

    /**
     * 提交数据
     */
    private void commit(){
        // Checks run in order (front photo, back photo, login), and only the first missing item is
        // reported.
        if (tempFrontFile == null){
            showToast(getResources().getString(R.string.hint_id_card_front_null));
        }else
        if (tempReverseFile == null){
            showToast(getResources().getString(R.string.hint_id_card_reverse_null));
        }else {
            Datas_load datas_load = myApp.getDatas_load();
            // With no login data nothing happens at all, not even a toast.
            if (datas_load != null) {
                String id = datas_load.getId();
                // The id must be non-empty and digits only before Integer.parseInt. For example,
                // "123" is uploaded as 123, while "12a" shows the not-logged-in toast.
                if (!TextUtils.isEmpty(id) && id.matches("[0-9]*")) {
                    // Shown here and dismissed in the observer's onComplete or onError.
                    mProgressDialog.show();
                    HttpMethods.getInstance().picSec(mCommitObserver,Integer.parseInt(id),tempFrontFile,tempReverseFile);
                }else {
                    showToast("您还未登录");
                }
            }
        }
    }

    /**
     * 观察器：提交申请
     */
    private Observer<BaseResponse> mCommitObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse baseResponse) {
            // A null response shows the generic server error. A failed result shows the server's
            // message and leaves the user on this screen.
            if (baseResponse != null){
                if (baseResponse.resultSuccess()){
                    showToast(baseResponse.getInfo());
                    // Gives the success toast one second before opening PuFaMerchantsInActivity
                    // and finishing; the getActivity check covers the fragment having been
                    // detached meanwhile.
                    xRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null){
                                startActivity(new Intent(getActivity(), PuFaMerchantsInActivity.class));
                                getActivity().finish();
                            }
                        }
                    },1000);

                }else {
                    showToast(baseResponse.getInfo());

                }
            }else {
                showToast(getResources().getString(R.string.hint_error_server));
            }
        }

        @Override
        public void onError(Throwable e) {
            // The progress dialog is dismissed on both error and completion, so either ending of
            // the upload closes it.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            if (e != null){
                showToast(e.getMessage());
            }
        }

        @Override
        public void onComplete() {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }
    };



//----------------------PhotoSelect----------------------------------
    private void methodRequiresTwoPermission() {
        // If the permission is already held, the pending pick resumes at once; otherwise the
        // system prompt is shown and onPermissionsGranted resumes it.
        if (getContext() != null) {
            String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                if (tempRequestCode != -1)
                    requestCode(tempRequestCode);
            } else {
                // Asks for WRITE_EXTERNAL_STORAGE under REQUEST_READ_EXTERNAL_STORAGE, the code
                // both permission callbacks check.
                EasyPermissions.requestPermissions(this,"应用需要读写权限", REQUEST_READ_EXTERNAL_STORAGE, perms);
            }
        }
    }

    /**
     * 将权限申请结果交给EasyPermissions处理
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions turn the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("Permission", "onPermissionsGranted");
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE){
            if (tempRequestCode != -1){
                requestCode(tempRequestCode);
            }
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.e("Permission", "onPermissionsDenied");
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE){
            // Offers a shortcut to this app's system details page, built from a "package:" URI of
            // the app's package name, where the user can grant the permission by hand.
            new AlertDialog.Builder(getContext())
                    .setMessage("请在<权限管理>里打开读写权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转到应用设置界面
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", null).create().show();
        }
    }


    private void choosePic(int requestCode){
        tempRequestCode = requestCode;
        // Runtime permissions start at API 23 (M). Below that they are granted at install, so the
        // picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            methodRequiresTwoPermission();
        }else {
            requestCode(requestCode);
        }
    }

    /**
     * 选择图片
     * @param requestCode
     */
    private void requestCode(int requestCode) {
        if (getContext() != null) {
            String filePath = BoxingFileHelper.getCacheDir(getContext());
            // An empty cache path means storage is unavailable, and the user is told so instead of
            // opening the picker.
            if (TextUtils.isEmpty(filePath)) {
                showToast(getResources().getString(R.string.boxing_storage_deny));
            } else {
                Uri uri = new Uri.Builder()
                        .scheme("file")
                        .appendPath(filePath)
                        .appendPath(String.format(Locale.US, "%s.jpg", System.currentTimeMillis()))
                        .build();
                BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(uri));
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult with the same request code.
                Boxing.of(singleCropImgConfig).withIntent(getContext(), BoxingActivity.class).start(this, requestCode);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored and leave the current photos in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FRONT://身份证正面
                case REQUEST_CODE_REVERSE://身份证反面
                case REQUEST_CODE_WHOLE:
                    // Single-image mode, so only the first result is read.
                    BaseMedia media = Boxing.getResult(data).get(0);
                    if (media instanceof ImageMedia){
                        ImageMedia img = ((ImageMedia)media);
                        // If compression fails, the pick is dropped with no message. On success,
                        // EXIF data is removed and the thumbnail path is passed on.
                        if (img.compress(new ImageCompressor(getContext()), MAX_IMAGE_SIZE)){
                            img.removeExif();
                            handleImageFile(requestCode,img.getThumbnailPath());
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 设置结果
     *
     * @param imagePath
     */
    private void handleImageFile(int requestCode,String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            String filePath = BoxingFileHelper.getCacheDir(getContext());
            if (TextUtils.isEmpty(filePath)) {
                showToast(getResources().getString(R.string.boxing_storage_deny));
            }else {
                // A new timestamped file is made on every pick, so picking again stores a fresh
                // file rather than overwriting the earlier one.
                File file = new File(filePath, String.format(Locale.US, "%s.jpg", System.currentTimeMillis()));
                try {
                    // Decodes the compressed thumbnail and re-encodes it with
                    // NativeUtil.mixCompress into the new cache file.
                    NativeUtil.mixCompress(BitmapFactory.decodeFile(imagePath), file.getAbsolutePath());
                    // The stream is opened only to log the file's available byte count and is
                    // closed straight away.
                    FileInputStream fis = new FileInputStream(file);
                    try {
                        Log.e("---",fis.available()+"");
                    } finally {
                        fis.close();
                    }
                    // Stores the file for commit and replaces the matching tile so the grid shows
                    // the new picture.
                    switch (requestCode){
                        case REQUEST_CODE_FRONT:
                            tempFrontFile = file;
                            mItems.set(0,new UserHeadColumn(file.getAbsolutePath(),getResources().getString(R.string.ic_card_front),String.class));
                            break;
                        case REQUEST_CODE_REVERSE:
                            tempReverseFile = file;
                            mItems.set(1,new UserHeadColumn(file.getAbsolutePath(),getResources().getString(R.string.ic_card_reverse),String.class));
                            break;
                        case REQUEST_CODE_WHOLE:
                            tempWholeFile = file;
                            mItems.set(2,new UserHeadColumn(file.getAbsolutePath(),getResources().getString(R.string.ic_card_whole),String.class));
                            break;
                    }
                    // A full refresh redraws the replaced tile. If anything above threw, the
                    // fields and tiles keep their earlier values.
                    if (mMulitypeAdapter != null){
                        mMulitypeAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){

                }
            }

        }

    }
}
