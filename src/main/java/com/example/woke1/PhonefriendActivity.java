/*
 * Reads phone numbers from the device contacts, sorts them by the first letter of each name's
 * pinyin, and lists them with letter headers. A side bar jumps to a letter, and a search box
 * scrolls to the first matching name. getPhoneContacts fills datalist and the parallel name and
 * number lists in one pass over the cursor, then sorts datalist and only after that installs the
 * adapter. Tapping a row broadcasts that entry's userid field under phoneno to one of two actions
 * chosen by the from extra, then finishes; for any other from value the tap does nothing.
 */
package com.example.woke1;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlanex.handle.CharacterParser;
import com.norlanex.handle.PinyinComparator;
import com.norlanex.handle.SideBar;
import com.beltetra.data.Data_myfriendb;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * 功能描述: 关于：好友的联系人名单查找
 * 
 */
public class PhonefriendActivity extends Activity implements AdapterView.OnItemClickListener {
	// 姓名、手机号码、头像ID、联系人ID
	private static final String[] PHONES_PROJECTION = new String[] {
			ContactsContract.PhoneLookup.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Photo.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID };
	/**
	 * These column indexes follow the order of PHONES_PROJECTION, so changing one requires
	 * changing the other.
	 */
	private final static int PHONES_DISPLAY_NAME_INDEX = 0;
	private final static int PHONES_NUMBER_INDEX = 1;
	private final static int PHONES_PHOTO_ID_INDEX = 2;
	private final static int PHONES_CONTACT_ID_INDEX = 3;
	private ListView mListView;
	/**
	 * Kept in cursor order while datalist is sorted; each accepted row adds one entry to all three
	 * lists, so their sizes stay equal and getCount can use this list's size.
	 */
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsNumber = new ArrayList<String>();
	private Phoneadater adapter;
	private SideBar sideBar;
	private CharacterParser characterParser;
	private ArrayList<Data_myfriendb> datalist = new ArrayList<Data_myfriendb>();
	private PinyinComparator pinyinComparator;
	private EditText mEcarno;
    private String from;
    private Intent intent;
    private MyApp application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonefriend);
		application=(MyApp)getApplication();
		intent=getIntent();
		// Adding an empty string turns a missing extra into the text null, so the switch in
		// onItemClick never gets a null string and falls to its default branch.
		from=""+intent.getStringExtra("from");
		intview();
	}

	private void intview() {

		findViewById(R.id.avphonef_image_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		sideBar = (SideBar) findViewById(R.id.sidrbar1);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// no adapter when there are no contacts
						if (adapter == null) {
							return;
						}
						// The side bar reports a letter as a string, and its first character is
						// looked up; -1 means no contact has that letter, so the list stays where
						// it is.
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							mListView.setSelection(position);
						}
					}
				});

		mEcarno = (EditText) findViewById(R.id.avborrowf_edit_search1);
		mEcarno.addTextChangedListener(watcher);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mListView = (ListView) findViewById(R.id.avphonef_listview);
		mListView.setOnItemClickListener(this);
		getPhoneContacts();
	}
	/**
	 * 得到手机通讯录联系人信息
	 **/
	private void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// Only numbers starting with +86 lose the prefix and their spaces, so +86 138 0000
				// 0000 becomes 13800000000; other numbers are kept as stored.
				if (phoneNumber != null && phoneNumber.startsWith("+86")) {
					phoneNumber = phoneNumber.substring(3, phoneNumber.length());
					phoneNumber = phoneNumber.replace(" ", "");
				}
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
				mContactsName.add(contactName);
				mContactsNumber.add(phoneNumber);
				String pinyin = characterParser.getSelling(contactName);
				// The sort key is the first pinyin letter in upper case, so a name whose pinyin
				// starts with z goes under Z; anything outside A to Z, such as a digit, goes under
				// #.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				String a;
				if (sortString.matches("[A-Z]")) {
					a =sortString.toUpperCase();
				}else{
					a="#";
				}
				Data_myfriendb item=new Data_myfriendb(contactName,phoneNumber, "", 0, a);
				datalist.add(item);
			}
			phoneCursor.close();

			// The adapter is installed only when at least one number was found, which is why the
			// side bar listener checks for a null adapter.
			if (datalist.size() > 0) {
				Collections.sort(datalist, pinyinComparator);
				adapter = new Phoneadater();
				mListView.setAdapter(adapter);
				String phoneNumbers = mContactsNumber.toString().substring(1,(mContactsNumber.toString().length()) - 1);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 Data_myfriendb data= datalist.get(position);
		switch (from) {
		case "where":
			Intent intent=new Intent();
			// The two from values differ only in the broadcast action, so the chosen entry is sent
			// under phoneno either way.
			intent.setAction("com.beltetra.cxtongactivity");
			intent.putExtra("phoneno", data.userid);
			sendBroadcast(intent);
			finish();
			break;
		case "where1":
			Intent intent1=new Intent();
			intent1.setAction("com.beltetra.cxtonglactivity");
			intent1.putExtra("phoneno", data.userid);
			sendBroadcast(intent1);
			finish();
			break;
		default:
			break;
		}
	
	}

	class Phoneadater extends BaseAdapter {
		@Override
		public int getCount() {
			return mContactsName.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		public int getSectionForPosition(int position) {
			// Returns the character code of the entry's sort letter, which is the value
			// getPositionForSection compares against.
			return datalist.get(position).shouzimu.charAt(0);
		}
		public int getPositionForSection(int section) {
			// Linear scan that returns the first index whose upper-cased sort letter equals the
			// section code, or -1 when no entry has it.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = datalist.get(i).shouzimu;
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Reuses a recycled row and its Holder when one is available, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_phonef_adter, null);
				holder.username = (TextView) convertView
						.findViewById(R.id.item_phonef_name);
				holder.yaoqing = (ImageView) convertView
						.findViewById(R.id.item_phonef_yaoqing);
				holder.catalog1=(TextView) convertView.findViewById(R.id.catalog1);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (from.equals("where") || from.equals("where1")) {
				holder.yaoqing.setVisibility(View.GONE);				
			}
			Data_myfriendb data= datalist.get(position);
			int section = getSectionForPosition(position);
            int nextSection;
                // The header shows only on the first row of its letter: if rows 0 to 2 are A and
                // row 3 is B, rows 0 and 3 get headers, and rows 1 and 2 hide it so recycled views
                // do not keep a stale header.
                nextSection = getPositionForSection(section);
           // the letter header is shown only on the first item of its section
           if (position == nextSection) {
                 holder.catalog1.setVisibility(View.VISIBLE);
                  holder.catalog1.setText(data. shouzimu);
            }
            else {
                 holder. catalog1.setVisibility(View.GONE);
            }
			holder.username.setText(data.head);
			return convertView;

		}

		public class Holder {
			TextView username;
			ImageView yaoqing;
			TextView catalog1;
		}
	}
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int add) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Searching moves the list to a match instead of filtering it.
			String search = "" + mEcarno.getText().toString().trim();
			if (!search.equals("")) {
				int length = search.length();
				for (int i = 0; i < datalist.size(); i++) {
					// A row matches when the search equals the start of its head text, compared
					// with case: searching Li selects Lisa but not lisa or Ali. The first match
					// wins, and no match leaves the list where it is.
					if (datalist.get(i).head.length()>=length&&datalist.get(i).head.substring(0, length).endsWith(search)) {
						mListView.setSelection(i);
						return;
					}
				}
			}
		}
	};
}
