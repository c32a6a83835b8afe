// Stand-in for the card-reader vendor's Bluetooth controller (com.dralero.mpos.bluetooth.BluetoothController): only the members the library calls.
package com.dralero.mpos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * 打开蓝牙、搜索设备、以串口（SPP）连接读卡器。连接结果以 StateListener 回调：3 已连接，4 失败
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

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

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
	 * 在新线程中连接 mac，secure 为 false 时用不加密的串口
	 */
	public void connect(final String mac, final com.dralero.mpos.bluetooth.StateListener listener, final boolean secure) {
		BluetoothSocketManager.getInstance().setListener(listener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothSocket socket = null;
				try {
					if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
						throw new Exception("蓝牙不可用");
					}
					adapter.cancelDiscovery();
					BluetoothDevice device = adapter.getRemoteDevice(mac);
					socket = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
							: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					socket.connect();
					BluetoothSocketManager.getInstance().setSocket(socket);
				} catch (Exception e) {
					e.printStackTrace();
					if (socket != null) {
						try {
							socket.close();
						} catch (Exception ignored) {
						}
					}
					listener.onStateChange(BluetoothSocketManager.STATE_FAILED);
				}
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
