package cn.brisatix.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.brisatix.upay.bean.Data;
import cn.brisatix.upay.bean.MsgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传失败的刷卡交易结果，保存在本地等待 SyncService 补传
 */
public class OrderDatabase extends SQLiteOpenHelper {
	private static final String DB_NAME = "brisatix_upay.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "upay_order";

	public OrderDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "brisatix_store_id TEXT, brisatix_app_id TEXT, brisatix_app_key TEXT, "
				+ "brisatix_order_sn TEXT, order_pay_detail TEXT, type TEXT, operator TEXT, "
				+ "remark TEXT, flag TEXT, position TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized long insert(Data data) {
		ContentValues values = new ContentValues();
		values.put("brisatix_store_id", data.getBrisatix_store_id());
		values.put("brisatix_app_id", data.getBrisatix_app_id());
		values.put("brisatix_app_key", data.getBrisatix_app_key());
		values.put("brisatix_order_sn", data.getBrisatix_order_sn());
		values.put("order_pay_detail", data.getOrder_pay_detail());
		values.put("type", data.getType() == null ? null : data.getType().name());
		values.put("operator", data.getOperator());
		values.put("remark", data.getRemark());
		values.put("flag", data.getFlag());
		values.put("position", data.getPosition());
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 全部待上传记录，按保存顺序
	 */
	public synchronized List<Data> queryAll() {
		List<Data> list = new ArrayList<Data>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id ASC");
		try {
			while (cursor.moveToNext()) {
				Data data = new Data();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setBrisatix_store_id(cursor.getString(cursor.getColumnIndex("brisatix_store_id")));
				data.setBrisatix_app_id(cursor.getString(cursor.getColumnIndex("brisatix_app_id")));
				data.setBrisatix_app_key(cursor.getString(cursor.getColumnIndex("brisatix_app_key")));
				data.setBrisatix_order_sn(cursor.getString(cursor.getColumnIndex("brisatix_order_sn")));
				data.setOrder_pay_detail(cursor.getString(cursor.getColumnIndex("order_pay_detail")));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				data.setType(type == null ? null : MsgInfo.MposCheckoutType.valueOf(type));
				data.setOperator(cursor.getString(cursor.getColumnIndex("operator")));
				data.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				data.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
				data.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public synchronized void delete(int id) {
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
