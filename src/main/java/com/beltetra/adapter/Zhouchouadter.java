/*
 * Fills a ListView with Data_zhongchou items, each row showing an image, a name, an amount, a
 * count and a progress bar. getView reuses rows through a Holder kept in the view tag and sizes
 * the image from the width passed to the constructor. It loads the picture with Glide and falls
 * back to a default icon.
 */
package com.beltetra.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.GlideApp;
import com.beltetra.data.Data_zhongchou;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Zhouchouadter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Data_zhongchou> datalist;
	private ImageLoader imageLoader;
	/**
	 * Used as a pixel width; getView derives the image box size from it.
	 */
	private int getphonewihd;
	public Zhouchouadter(LayoutInflater minflater, ArrayList<Data_zhongchou> datalist,
			ImageLoader imageLoader, int getphonewihd) {
		this.mInflater = minflater;
		this.datalist = datalist;
		this.imageLoader = imageLoader;
		this.getphonewihd = getphonewihd;
	}
	@Override
	public int getCount() {
		
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the Data_zhongchou; callers must look the item up in their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Inflated without a parent, so layout_ attributes on the row's root element are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_adater_zhongchou, null);
			holder.mImage1 = (ImageView) convertView.findViewById(R.id.zchou_image_left);
			holder.mBar  = (ProgressBar) convertView.findViewById(R.id.zchou_progress);
			holder.mTname = (TextView) convertView.findViewById(R.id.zchou_text_name);
			holder.mTinfo = (TextView) convertView.findViewById(R.id.zchou_text_info);
			holder.mTinfo_info = (TextView) convertView.findViewById(R.id.zchou_text_info_info);

			holder.mTmoney  = (TextView) convertView.findViewById(R.id.zchou_text_money);
			holder.mTpeople = (TextView) convertView.findViewById(R.id.zchou_text_people);
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		android.view.ViewGroup.LayoutParams  param = holder.mImage1.getLayoutParams();
		// Integer division runs first. For 1080, 1080/7 = 154, giving a box 462 wide by 308 high,
		// close to 3:2.
		param.width=getphonewihd/7*3;
		param.height=getphonewihd/7*2;
		holder.mImage1.setLayoutParams(param);
		Data_zhongchou data = datalist.get(position);
		holder.mTname.setText(data.product_name);
		// mTinfo shows the product name as well.
		holder.mTinfo.setText(data.product_name);
		holder.mTmoney.setText(data.money+"元");
		holder.mTpeople.setText(data.count+"人");
		// percent is a whole number of percent (an int), e.g. 28 sets 28.
		holder.mBar.setProgress(data.percent);
		if(!TextUtils.isEmpty(data.product_img)){
			if(data.product_img.startsWith("http")){

				GlideApp.with(convertView.getContext())
						.load(data.product_img)
						.placeholder(R.mipmap.icn__launch_oem)
						.error(R.mipmap.icn__launch_oem).into(holder.mImage1);
			}else{

				GlideApp.with(convertView.getContext())
						.load("http://"+data.product_img)
						.placeholder(R.mipmap.icn__launch_oem)
						.error(R.mipmap.icn__launch_oem).into(holder.mImage1);
			}

		}else{
			// Cancels any pending load on this reused row, so it cannot overwrite the default
			// icon.
			Glide.clear(holder.mImage1);
			holder.mImage1.setImageResource(R.mipmap.icn__launch_oem);
		}
		
		return convertView;
	}
	 class Holder {
		 ImageView mImage1;
		 ProgressBar mBar;
		 TextView mTname;
		 TextView mTinfo;
		 TextView mTinfo_info;
		 TextView mTmoney;
		 TextView mTpeople;
	}

}
