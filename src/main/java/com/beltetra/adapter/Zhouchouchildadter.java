/*
 * Fills a ListView with Datas_child entries. Each row shows a title, a price, a count, a
 * description, a small image grid and a button that opens ZhongzhoubuyActivity. getView reuses
 * rows through Holder and collects up to three image paths into a fresh Myadter for the row's
 * GridView. It binds the button to launch the next screen with the entry's fields plus the id
 * passed to the constructor. Myadter draws each path through the shared ImageLoader.
 */
package com.beltetra.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.example.woke1.ZhongchouchildActivity;
import com.example.woke1.ZhongzhoubuyActivity;
import com.beltetra.data.Datas_child;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.List;

public class Zhouchouchildadter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Datas_child> datalist;
	private ImageLoader imageLoader;
	private ZhongchouchildActivity activity;
	/**
	 * The same value is used for every row and sent as the "id" extra, next to the entry's own id
	 * sent as "childid".
	 */
	private String id;
	public Zhouchouchildadter(LayoutInflater minflater, ArrayList<Datas_child> datalist,
			ImageLoader imageLoader, ZhongchouchildActivity activity, String id) {
		this.mInflater = minflater;
		this.datalist = datalist;
		this.imageLoader = imageLoader;
		this.activity = activity;
		this.id = id;
	}
	@Override
	public int getCount() {
		
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position, not the entry.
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
			convertView = mInflater.inflate(R.layout.item_adter_zhongchoucl, null);
			holder.mTmoney=(TextView) convertView.findViewById(R.id.item_zhchouchilid_mongey);
			holder.mTpeople=(TextView) convertView.findViewById(R.id.item_zhchouchilid_people);
			holder.mTok=(TextView) convertView.findViewById(R.id.item_zhchouchilid_ok);
			holder.mTname=(TextView) convertView.findViewById(R.id.item_zhchouchilid_name);
			holder.mTdescrise=(TextView) convertView.findViewById(R.id.item_zhchouchilid_descrise);
			holder.mGridv=(GridView) convertView.findViewById(R.id.item_zhchouchilid_gridview);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// final so the click listener below can read this row's entry.
		final Datas_child data = datalist.get(position);
		holder.mTname.setText("  "+data.getTitle());
		holder.mTmoney.setText("￥"+data.getMoney());
		holder.mTpeople.setText("已支持"+data.getCount()+"/人");
		holder.mTdescrise.setText(data.getContent());
		// Only non-null, non-empty paths are kept, so the grid shows 0 to 3 cells in img, img1,
		// img2 order.
		ArrayList<String> list = new ArrayList<String>();
		if (data.getImg()!=null&&!data.getImg().equals("")) {
			list.add(data.getImg());
		}
		if (data.getImg1()!=null&&!data.getImg1().equals("")) {
			list.add(data.getImg1());
		}
		if (data.getImg2()!=null&&!data.getImg2().equals("")) {
			list.add(data.getImg2());
		}
		
		// A new grid adapter is made on every bind, so a reused row never shows the previous
		// entry's images.
		Myadter adapter = new Myadter(list);
		holder.mGridv.setAdapter(adapter);
		holder.mTok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The extras are read straight from the fields, not from the getters used above
				// for display.
				Intent intent = new Intent(activity,ZhongzhoubuyActivity.class);
				intent.putExtra("img", data.img);
				intent.putExtra("title", data.title);
				intent.putExtra("money", data.money);
				intent.putExtra("content", data.content);
				intent.putExtra("id", id);
				intent.putExtra("childid", data.id);
				activity.startActivity(intent);
				
			}
		});
		return convertView;
	}
	class Myadter extends BaseAdapter{
		private ArrayList<String> list;
		
		public Myadter(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder ;
			if (convertView==null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.image_single, null);
				holder.imgesinle = (ImageView) convertView.findViewById(R.id.imageView_singel);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			imageLoader.DisplayImage("http://"+list.get(position),
					holder.imgesinle, false, false, false, 0);
			return convertView;
		}
		
	}
	
	
	
	 /**
	  * Shared by the row and by Myadter's cells. A row uses the text views and the grid, while a
	  * cell uses only imgesinle.
	  */
	 class Holder {
		 
		 TextView mTmoney,mTpeople,mTok,mTname,mTdescrise;
		 ImageView imgesinle;
		 GridView mGridv;
	}

}
