package com.fenvetix.mpos.sdk.transaction;

import com.dralero.mpos.bluetooth.BluetoothController;
import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.connect.DeviceRequests;

/**
 * 终端解绑。成功回调状态13，之后断开读卡器
 */
class DeactivateThread extends Thread {
	final TransactionManager manager;

	DeactivateThread(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			DeviceRequests.deactivateInteract(manager.deactiveMerchantName, manager.deactiveBranchName,
					manager.deactiveMobile);
			manager.state = TransactionManager.STATE_DEACTIVE_SUCCESS;
			manager.callback.stateChange(TransactionManager.STATE_DEACTIVE_SUCCESS);
		} catch (BusinessException e) {
			manager.callback.onError(TransactionManager.ERROR_DEACTIVE_FAIL, e.getExceptionMsg());
		} catch (Exception e) {
			e.printStackTrace();
			manager.callback.onError(TransactionManager.ERROR_DEACTIVE_FAIL, "网络异常！");
		}
		manager.state = TransactionManager.STATE_IDLE;
		BluetoothController.getInstance().stop();
	}
}
