package com.example.woke1;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.briverel.online.R;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览 infos 中的图片，从 index 指定的图片开始，点击图片关闭。
 */
public class ImageShowActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;
	private TextView mTindex;
	private ArrayList<String> infos;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		imageLoader = new ImageLoader(this);
		infos = getIntent().getStringArrayListExtra("infos");
		if (infos == null) {
			infos = new ArrayList<String>();
		}
		String index = getIntent().getStringExtra("index");
		mViewPager = (ViewPager) findViewById(R.id.avimageshow_viewpager);
		mTindex = (TextView) findViewById(R.id.avimageshow_text_index);
		mViewPager.setAdapter(new ImageAdapter());
		mViewPager.addOnPageChangeListener(this);
		int current = infos.indexOf(index);
		if (current < 0) {
			current = 0;
		}
		mViewPager.setCurrentItem(current);
		onPageSelected(current);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (infos.size() > 0) {
			mTindex.setText((position + 1) + "/" + infos.size());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	class ImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageShowActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			String url = infos.get(position);
			// the materials grid hands on addresses without the scheme
			imageLoader.DisplayImage(url.startsWith("http") ? url : "http://" + url, imageView, false, true, true, 0);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
