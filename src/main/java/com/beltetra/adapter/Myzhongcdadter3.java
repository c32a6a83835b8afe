/*
 * Fills item_adter_myzhongc rows from Datas_myzhongc1 records. Each row shows a type label, a
 * square product image, name, supported amount, order status, order id, and a transaction status
 * taken from product_status. Each inflated row gets a Holder in its tag, so findViewById runs once
 * per row, and each bind overwrites the fields from the record at that position. The list, the
 * shared ImageLoader and the phonewid width are fixed at construction.
 */
package com.beltetra.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.beltetra.data.Datas_myzhongc1;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Myzhongcdadter3 extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Datas_myzhongc1> datalist;
	private ImageLoader imageLoader;
	private int phonewid;

	public Myzhongcdadter3(LayoutInflater minflater,
			ArrayList<Datas_myzhongc1> datalist, ImageLoader imageLoader,
			int phonewid) {
		mInflater = minflater;

		this.datalist = datalist;

		this.imageLoader = imageLoader;
		this.phonewid = phonewid;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer; the record must be read from datalist by index.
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
			convertView = mInflater.inflate(R.layout.item_adter_myzhongc, null);

			holder.mTtype = (TextView) convertView
					.findViewById(R.id.item_myzhongc_texttype);
			holder.mTname = (TextView) convertView
					.findViewById(R.id.item_myzhongc_textname);
			holder.mTmoney = (TextView) convertView
					.findViewById(R.id.item_myzhongc_money);
			holder.mTid = (TextView) convertView
					.findViewById(R.id.item_myzhongc_id);

			holder.mTpaytype = (TextView) convertView
					.findViewById(R.id.item_myzhongc_paytype);

			holder.mTstas = (TextView) convertView
					.findViewById(R.id.item_myzhongc_stats);

			holder.imgesinle = (ImageView) convertView.findViewById(R.id.item_myzhongc_image);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}

		Datas_myzhongc1 data = datalist.get(position);

		// Only types "1" to "3" set a label; any other value leaves mTtype as it was, and a null
		// type throws.
		if (data.getType().equals("1")) {
			holder.mTtype.setText("产品");
		}
		if (data.getType().equals("2")) {
			holder.mTtype.setText("股权");
		}
		if (data.getType().equals("3")) {
			holder.mTtype.setText("慈善");
		}
		//图片
		
		// 获取当前控件的布局对象
		ViewGroup.LayoutParams params = holder.imgesinle
				.getLayoutParams();
		// 这里设置您想要的大小
		params.width = phonewid / 3;

		// Integer division: a phonewid of 1440 gives a 480 by 480 image.
		params.height = phonewid / 3;

		// 把参数设置给当前控件
		holder.imgesinle.setLayoutParams(params);
		imageLoader.DisplayImage("http://" + data.getProduct_img(),
				holder.imgesinle, false, false, false, 0);
					holder.mTname.setText(data.getProduct_name());

			holder.mTmoney.setText("支持金额：  ￥" + data.getMoney());

			// getStatus() "1" to "3" sets the order status in mTstas.
			if (data.getStatus().equals("1")) {
				holder.mTstas.setText("已付款");

			}
			if (data.getStatus().equals("2")) {
				holder.mTstas.setText("已发货");
			}
			if (data.getStatus().equals("3")) {
				holder.mTstas.setText("已完成");
			}
			
			//交易
			holder.mTid.setText("订单编号：  " + data.getId());
			// product_status "1" to "4" sets mTpaytype, labelled 交易状态 in this adapter.
			if (data.getProduct_status().equals("1")) {
				holder.mTpaytype.setText("交易状态：  未审核");
			}
			if (data.getProduct_status().equals("2")) {
				holder.mTpaytype.setText("交易状态：  已审核");
			}
			if (data.getProduct_status().equals("3")) {
				holder.mTpaytype.setText("交易状态：  已反售");
			}
			if (data.getProduct_status().equals("4")) {
				holder.mTpaytype.setText("交易状态：  已完成");
			}

		return convertView;
	}

	class Holder {
		TextView mTname, mTmoney, mTid, mTpaytype, mTtype, mTstas;
		ImageView imgesinle;
	}
}
