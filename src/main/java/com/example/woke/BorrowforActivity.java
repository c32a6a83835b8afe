package com.example.woke;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.beltetra.adapter.Forwhyadter;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;

/**
 * 借款用途：选择用途并添加最多3张图片，返回 302（photolist 图片路径，fortype 用途）
 */
public class BorrowforActivity extends Activity {
	private static final int PHOTO_PICK = 1;
	private static final int MAX_PHOTO = 3;
	private static final String[] FORTYPES = { "日常消费", "装修", "教育", "旅游",
			"医疗", "经营周转", "其他" };
	private ListView mListView;
	private GridView mGridView;
	private Forwhyadter adapter;
	// 图片路径，末尾的 "" 为添加按钮
	private ArrayList<String> photolist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_borrowfor);
		intview();
	}

	private void intview() {
		findViewById(R.id.avborrowfor_image_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		mListView = (ListView) findViewById(R.id.avborrowfor_listview);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, FORTYPES));

		photolist.add("");
		mGridView = (GridView) findViewById(R.id.avborrowfor_gridview);
		adapter = new Forwhyadter(getLayoutInflater(), photolist, MyApp.screenWidth);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (photolist.get(position).equals("")) {
					// 添加图片
					Intent intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, PHOTO_PICK);
				} else {
					// 点击已选图片则移除
					photolist.remove(position);
					if (!photolist.contains("")) {
						photolist.add("");
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		findViewById(R.id.avborrowfor_text_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int checked = mListView.getCheckedItemPosition();
						if (checked == ListView.INVALID_POSITION) {
							Toast.makeText(BorrowforActivity.this, "请选择借款用途",
									Toast.LENGTH_SHORT).show();
							return;
						}
						ArrayList<String> list = new ArrayList<String>();
						for (String path : photolist) {
							if (!path.equals("")) {
								list.add(path);
							}
						}
						Intent intent = new Intent();
						intent.putExtra("photolist", list);
						intent.putExtra("fortype", FORTYPES[checked]);
						setResult(302, intent);
						finish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_PICK && resultCode == Activity.RESULT_OK
				&& data != null) {
			String path = getpath(data.getData());
			if (path == null) {
				Toast.makeText(this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			photolist.add(photolist.size() - 1, path);
			if (photolist.size() > MAX_PHOTO) {
				photolist.remove("");
			}
			adapter.notifyDataSetChanged();
		}
	}

	// 由相册返回的 Uri 取得图片路径
	private String getpath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			path = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		}
		cursor.close();
		return path;
	}
}
