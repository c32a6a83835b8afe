// Stand-in for the card-reader vendor's Bluetooth controller (com.dralero.mpos.bluetooth.BluetoothController): only the members the library calls.
// connect() links to the reader stand-in (CardReaderStandIn) for the given address instead of opening an RFCOMM socket.
package com.dralero.mpos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * 打开蓝牙、搜索设备、连接读卡器。连接结果以 StateListener 回调：3 已连接，4 失败
 */
public class BluetoothController {

	/**
	 * 连接状态监听
	 */
	public interface StateListener extends com.dralero.mpos.bluetooth.StateListener {
	}

	/**
	 * 搜索结果
	 */
	public interface DiscoveryListener {
		void onDeviceFound(f device);
	}

	private static final BluetoothController instance = new BluetoothController();

	private Context discoveryContext;
	private BroadcastReceiver discoveryReceiver;

	private BluetoothController() {
	}

	public static BluetoothController getInstance() {
		return instance;
	}

	public void openBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (adapter != null && !adapter.isEnabled()) {
				adapter.enable();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在新线程中连接 mac 上的读卡器（替身：连到 CardReaderStandIn，不走蓝牙射频），secure 不起作用
	 */
	public void connect(final String mac, final com.dralero.mpos.bluetooth.StateListener listener, final boolean secure) {
		BluetoothSocketManager.getInstance().setListener(listener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
					listener.onStateChange(BluetoothSocketManager.STATE_FAILED);
					return;
				}
				CardReaderStandIn reader = CardReaderStandIn.connect(mac);
				BluetoothSocketManager.getInstance().setStreams(reader.getInputStream(), reader.getOutputStream(), reader);
			}
		}).start();
	}

	public void stop() {
		BluetoothSocketManager.getInstance().stop();
	}

	/**
	 * 搜索 seconds 秒，每个设备回调一次
	 */
	public void discovery(Context context, int seconds, final DiscoveryListener listener) {
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || context == null) {
			return;
		}
		stopDiscovery();
		discoveryContext = context.getApplicationContext();
		discoveryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null) {
					listener.onDeviceFound(new f(device.getName(), device.getAddress()));
				}
			}
		};
		discoveryContext.registerReceiver(discoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		try {
			adapter.startDiscovery();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				stopDiscovery();
			}
		}, seconds * 1000L);
	}

	public void stopDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (adapter != null) {
				adapter.cancelDiscovery();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (discoveryReceiver != null) {
			try {
				discoveryContext.unregisterReceiver(discoveryReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			discoveryReceiver = null;
		}
	}
}
