package com.fenvetix.mpos.sdk.transaction;

import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.connect.DeviceRequests;

/**
 * 终端激活确认。成功后状态为激活成功（14），等待中的交易继续；失败时取消等待激活的交易
 */
class ActivateConfirmThread extends Thread {
	final TransactionManager manager;

	ActivateConfirmThread(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			DeviceRequests.activateConfirmInteract();
			manager.state = TransactionManager.STATE_ACTIVE_SUCCESS;
			manager.callback.stateChange(TransactionManager.STATE_ACTIVE_SUCCESS);
		} catch (BusinessException e) {
			manager.callback.onError(TransactionManager.ERROR_ACTIVEREQUEST_FAIL, e.getExceptionMsg());
			manager.cancleActive();
		} catch (Exception e) {
			e.printStackTrace();
			manager.callback.onError(TransactionManager.ERROR_NETWORK, "网络异常！");
			manager.cancleActive();
		}
	}
}
