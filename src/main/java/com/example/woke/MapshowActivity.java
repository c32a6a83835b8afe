/*
 * Shows one image loaded by ImageLoader from the "mapurl" intent extra; tapping the image closes
 * the activity, and onDestroy clears both of the loader's caches before the activity goes away.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.xl.xxl.imagecache.ImageLoader;

import com.briverel.online.R;

public class MapshowActivity extends Activity {
    private ImageView mView;
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapshow);
        imageLoader = new ImageLoader(this);
        String mapurl = getIntent().getStringExtra("mapurl");
        mView = (ImageView) findViewById(R.id.avmapshow_image);
      // The flags and trailing zero are passed as ImageLoader defines them.
      imageLoader.DisplayImage(mapurl, mView, false, false, true, 0);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
    	imageLoader.clearCache();
    	imageLoader.clearMemoryCache();
        super.onDestroy();
    }
}
