/*
 * Supplies a grid of square photo cells from a list of file paths, where an empty path stands for
 * a placeholder cell. Every getView call inflates a new cell and sizes its container to one third
 * of the width passed to the constructor. The cell then shows either the placeholder drawable or a
 * bitmap decoded from the path at reduced size.
 */
package com.beltetra.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Forwhyadter extends BaseAdapter {
    private List<String> datalist;
    private LayoutInflater mInflater;
    private int phonewith;

    public Forwhyadter(LayoutInflater minflater, ArrayList<String> datalist, int phonewith) {
        mInflater = minflater;
        this.datalist = datalist;
        this.phonewith = phonewith;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when the file cannot be decoded, or when an OutOfMemoryError is raised, since
     * that error is caught.
     */
    public Bitmap setbitmaprsutu(String wakepath) {

        BitmapFactory.Options op = new BitmapFactory.Options();
        // inSampleSize = 4表示图片宽高都为原来的四分之一，即图片为原来的十六分之一
        Bitmap pic = null;
        op.inSampleSize = 4;
        try {
            pic = BitmapFactory.decodeFile(wakepath, op);
        } catch (OutOfMemoryError e) {
        }
        return pic;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String data = datalist.get(position);
        // convertView is not used, so each call inflates a new cell and decodes its image again.
        View convertViews = mInflater.inflate(R.layout.item_grid_photo, null);
        ImageView mIicon = (ImageView) convertViews
                .findViewById(R.id.item_gridphoto_image);
        ImageView mIicon1 = (ImageView) convertViews
                .findViewById(R.id.item_gridphoto_image1);
        RelativeLayout mTbankname = (RelativeLayout) convertViews
                .findViewById(R.id.item_gridphoto_relative);
        android.view.ViewGroup.LayoutParams par = mTbankname.getLayoutParams();
        // The side length uses integer division: a width of 1080 gives 360, and 1000 gives 333.
        par.width = phonewith / 3;
        par.height = phonewith / 3;
        mTbankname.setLayoutParams(par);
        // For an empty path, the photo view is hidden and the placeholder drawable is shown.
        // Otherwise the placeholder view is hidden and the decoded bitmap is shown; if that bitmap
        // is null, the view stays blank.
        if (data.equals("")) {
            mIicon1.setVisibility(View.GONE);
            mIicon.setImageResource(R.drawable.avborrowfor_image_photo);
        } else {
            mIicon.setVisibility(View.GONE);

            Bitmap bit = setbitmaprsutu(data);

            mIicon1.setImageBitmap(bit);
        }
        return convertViews;
    }
}
