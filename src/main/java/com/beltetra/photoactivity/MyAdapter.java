/*
 * Grid adapter for one folder of images that lets the user pick a single picture. Each item is a
 * file name that is joined to mDirPath as "dir/name". For every cell, convert resets the recycled
 * views, loads that path, attaches a click handler and then redraws the chosen look. The picked
 * path is kept in the public photoresult, and the static mSelectedImage list, shared by every
 * instance, also marks cells as chosen. mTextView is relabelled as a pick is made or cleared.
 */
package com.beltetra.photoactivity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
    /**
     * 用户选择的图片，存储为图片的完整路径
     */
    public static ArrayList<String> mSelectedImage=new ArrayList<>();
    private int size=0;
    private boolean isok=false;
    /**
     * Holds the one picked full path, or the empty string when nothing is picked; every tap reads
     * it and may replace it.
     */
    public String photoresult="";
    /**
     * 文件夹路径
     */
    private String mDirPath;
    /**
     * Chooses which of the two click branches runs; the value 10 takes the first.
     */
    private int parent;
    private TextView mTextView;
    private Context context;
    /**
     * Returns the static list itself, shared by all adapters, rather than a copy, so changes to it
     * show up in every instance.
     */
    public ArrayList<String> photolist(){
        return mSelectedImage;
    }
    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath,TextView mTextView,int parent) {
        super(context, mDatas, itemLayoutId);
        this.context=context;
        this.mDirPath = dirPath;
        this.mTextView=mTextView;
        this.parent=parent;
    }

    @Override
    public void convert(ViewHolder helper, final String item) {
        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        //设置no_selected
        helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
        //设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);
        // A recycled cell may still be dimmed from an earlier item, so the filter is cleared here
        // and put back below only when this path is chosen.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // Both branches apply the same single-pick rule. With nothing picked, a tap picks
                // this path; tapping the picked path again clears it; tapping any other path only
                // shows a toast. Example: with "d/a.jpg" picked, tapping "d/b.jpg" leaves
                // photoresult as "d/a.jpg".
                if (parent==10){
                    if (photoresult.equals("") || photoresult == null) {
                        //重置,重新添加
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        // The full path is stored so that the check at the end of convert matches
                        // it when this cell is drawn again.
                        photoresult=mDirPath+"/"+item;
                        mTextView.setText("确 定");
                    } else {
                        if (photoresult.equals(mDirPath+"/"+item)){
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            mImageView.setColorFilter(null);
                            mTextView.setText("请选中一张图片");
                            // Reset to empty so that the next tap on any cell counts as a fresh
                            // pick.
                            photoresult="";
                        }else {
                            Toast.makeText(context, "最多选择1张图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    if (photoresult.equals("") || photoresult == null) {
                        //重置,重新添加
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        photoresult=mDirPath+"/"+item;
                        mTextView.setText("确 定");
                    } else {
                        if (photoresult.equals(mDirPath+"/"+item)){
                            mSelect.setImageResource(R.drawable.picture_unselected);
                            mImageView.setColorFilter(null);
                            mTextView.setText("请选中一张图片");
                            photoresult="";
                        }else {
                            Toast.makeText(context, "最多选择1张图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (photoresult.equals(mDirPath + "/" + item) || mSelectedImage.contains(mDirPath + "/" + item)) {
            // The chosen path, and any path in the shared list, is drawn as chosen.
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));

        }
    }
}
