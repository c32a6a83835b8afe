package com.fenvetix.mpos.sdk.transaction;

import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.connect.DeviceRequests;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 终端激活申请。受理后进入"等待激活确认"（8）并回调 onActiveResult；失败时取消等待激活的交易
 */
class ActivateThread extends Thread {
	final TransactionManager manager;

	ActivateThread(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			JSONObject data = DeviceRequests.activateInteract(manager.activeMerchantName, manager.activeBranchName,
					manager.activeMobile);
			Map<String, String> result = new LinkedHashMap<String, String>();
			Iterator<String> keys = data.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				result.put(key, data.optString(key));
			}
			manager.state = 8;// 等待激活确认
			manager.callback.onActiveResult(result);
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
