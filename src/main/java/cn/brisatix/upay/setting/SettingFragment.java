package cn.brisatix.upay.setting;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisatix.upay.AppConfig;
import cn.brisatix.upay.UpayTask;

/**
 * 通用设置：SDK版本、当前环境，解除读卡器绑定
 */
public class SettingFragment extends BaseSettingFragment implements View.OnClickListener {

	@Override
	protected String getLayoutName() {
		return "upay_fragment_setting";
	}

	@Override
	protected void initViews(View view) {
		TextView tvVersion = (TextView) view.findViewById(resourceHelper.getId("tvSdkVersion"));
		tvVersion.setText("SDK版本：" + UpayTask.SDK_VERSION);
		TextView tvEnv = (TextView) view.findViewById(resourceHelper.getId("tvEnvironment"));
		tvEnv.setText(UpayTask.path ? "当前环境：正式" : "当前环境：测试");
		view.findViewById(resourceHelper.getId("btnUnbind")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		AppConfig.setMposMac(getActivity(), "");
		Toast.makeText(getActivity(), "已解除读卡器绑定", Toast.LENGTH_SHORT).show();
	}
}
