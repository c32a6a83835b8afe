package cn.brisatix.upay.mpos;

import android.graphics.Bitmap;
import android.widget.Toast;

import cn.brisatix.upay.AppConfig;
import cn.brisatix.upay.dialog.SignatureDialog;

/**
 * 签购单对话框：打印时把签名交给读卡器打印，完成时关闭界面（成功结果已设好）
 */
class SignatureDialogListener implements SignatureDialog.OnSignatureListener {
	final MposActivity activity;

	SignatureDialogListener(MposActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrint(Bitmap signature) {
		try {
			activity.posManager.print(AppConfig.getMposMac(activity), signature);
			Toast.makeText(activity, "正在打印...", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "打印失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfirm() {
		activity.finish();
	}
}
