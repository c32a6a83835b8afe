package cn.brisatix.upay.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brisatix.upay.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 读卡器绑定：从已配对的蓝牙设备中选择，或手动输入蓝牙地址
 */
public class PosSettingFragment extends BaseSettingFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tvMposMac;
	private EditText etMac;
	private final List<String> addresses = new ArrayList<String>();

	@Override
	protected String getLayoutName() {
		return "upay_fragment_pos_setting";
	}

	@Override
	protected void initViews(View view) {
		tvMposMac = (TextView) view.findViewById(resourceHelper.getId("tvMposMac"));
		etMac = (EditText) view.findViewById(resourceHelper.getId("etMac"));
		view.findViewById(resourceHelper.getId("btnSaveMac")).setOnClickListener(this);
		ListView lvDevices = (ListView) view.findViewById(resourceHelper.getId("lvDevices"));
		List<String> names = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			try {
				Set<BluetoothDevice> devices = adapter.getBondedDevices();
				if (devices != null) {
					for (BluetoothDevice device : devices) {
						addresses.add(device.getAddress());
						names.add((TextUtils.isEmpty(device.getName()) ? "未知设备" : device.getName()) + "\n" + device.getAddress());
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		lvDevices.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		lvDevices.setOnItemClickListener(this);
		showMac();
	}

	private void showMac() {
		String mac = AppConfig.getMposMac(getActivity());
		tvMposMac.setText(TextUtils.isEmpty(mac) ? "未绑定读卡器" : "已绑定读卡器：" + mac);
	}

	private void bind(String mac) {
		AppConfig.setMposMac(getActivity(), mac);
		showMac();
		Toast.makeText(getActivity(), "读卡器绑定成功", Toast.LENGTH_SHORT).show();
		getActivity().setResult(Activity.RESULT_OK);
	}

	@Override
	public void onClick(View v) {
		String mac = etMac.getText().toString().trim().toUpperCase();
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			Toast.makeText(getActivity(), "蓝牙地址格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		bind(mac);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		bind(addresses.get(position));
	}
}
