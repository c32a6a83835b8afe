package com.fenvetix.mpos.sdk.transaction;

import com.dralero.mpos.bluetooth.BluetoothController;

import java.util.TimerTask;

/**
 * 延时连接读卡器：与 connectDevice 相同，先启动连接超时计时再连接
 */
class DelayedConnectTask extends TimerTask {
	final TransactionManager manager;

	DelayedConnectTask(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.timeoutThread = manager.new TimeoutThread();
		manager.timeoutThread.start();
		BluetoothController.getInstance().connect(manager.btAddress, manager, true);
	}
}
