package com.fenvetix.mpos.sdk.transaction;

import android.text.TextUtils;

import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.connect.UserInteract;
import com.fenvetix.mpos.sdk.util.AppState;

import org.json.JSONObject;

/**
 * 网络认证：用收单账户登录，保存会话和商户信息。成功回调状态12，失败回调错误08（网络错误为06）
 */
class AuthThread extends Thread {
	final TransactionManager manager;

	AuthThread(TransactionManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		TransactionParam param = manager.param;
		try {
			JSONObject data = UserInteract.LoginInteract(param.getAppId(), param.getAppKey(),
					param.getLklMposUserName(), param.getLklMposPwd());
			AppState.user.reset();
			if (data != null) {
				AppState.user.sessid = data.optString("sessid", "");
				AppState.user.userid = data.optString("userid", "");
				AppState.user.merchantid = data.optString("merchantid", "");
				AppState.user.merchantname = data.optString("merchantname", "");
			}
			if (TextUtils.isEmpty(AppState.user.merchantid)) {
				AppState.user.merchantid = param.getMerchantNum();
			}
			manager.authed = true;
			manager.authValid = true;
			manager.callback.stateChange(TransactionManager.STATE_AUTH_SUCCESS);
		} catch (BusinessException e) {
			manager.authed = false;
			manager.callback.onError(TransactionManager.ERROR_AUTH_FAIL, e.getExceptionMsg());
		} catch (Exception e) {
			e.printStackTrace();
			manager.authed = false;
			manager.callback.onError(TransactionManager.ERROR_NETWORK, "网络异常！");
		}
	}
}
