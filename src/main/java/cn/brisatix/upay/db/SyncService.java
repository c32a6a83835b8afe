package cn.brisatix.upay.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.brisatix.upay.bean.Data;
import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.CommonUtils2;
import cn.brisatix.upay.util.Logger2;

import java.util.List;

/**
 * 把本地缓存的刷卡交易结果补传到服务器，传完即停止。上传成功（code 10000）的记录从本地删除
 */
public class SyncService extends Service {

	private Thread syncThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(new Runnable() {
				@Override
				public void run() {
					syncOrders();
					stopSelf();
				}
			});
			syncThread.start();
		}
		return START_NOT_STICKY;
	}

	private void syncOrders() {
		if (!CommonUtils2.isNetworkConnected(this)) {
			return;
		}
		OrderDatabase db = new OrderDatabase(this);
		try {
			List<Data> list = db.queryAll();
			for (Data data : list) {
				HttpResult result = ApiClient.putResultToServer(data);
				if (result == null) {
					// 网络或服务器错误，下次再传
					break;
				}
				if (result.getCode() == 10000) {
					db.delete(data.getId());
				} else {
					Logger2.error("SyncService", "上传失败：" + result.getMsg());
				}
			}
		} finally {
			db.close();
		}
	}
}
