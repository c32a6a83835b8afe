package com.fenvetix.mpos.sdk.transaction;

import com.dralero.mpos.bluetooth.BluetoothController;
import com.dralero.mpos.bluetooth.f;

/**
 * 蓝牙搜索到设备时转给交易回调
 */
class BtDiscoveryCallback implements BluetoothController.DiscoveryListener {
	final TransactionManager manager;

	BtDiscoveryCallback(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDeviceFound(f device) {
		if (manager.callback != null) {
			manager.callback.onDeviceDiscovered(device);
		}
	}
}
