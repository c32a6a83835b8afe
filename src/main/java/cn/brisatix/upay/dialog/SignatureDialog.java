package cn.brisatix.upay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisatix.upay.util.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易成功后显示签购单信息和持卡人签名，可打印小票
 */
public class SignatureDialog extends Dialog implements View.OnClickListener {

	/**
	 * 打印、完成按钮的回调
	 */
	public interface OnSignatureListener {
		void onPrint(Bitmap signature);

		void onConfirm();
	}

	private static final Map<String, String> LABELS = new HashMap<String, String>();

	static {
		LABELS.put("merchant_no", "商户名称");
		LABELS.put("device_no", "终端编号");
		LABELS.put("agency", "收单机构");
		LABELS.put("voucher_no", "凭证号");
		LABELS.put("card_bank", "发卡行");
		LABELS.put("order_type", "交易类型");
		LABELS.put("time", "交易时间");
		LABELS.put("auth_no", "授权码");
		LABELS.put("batch_no", "批次号");
		LABELS.put("search_no", "参考号");
		LABELS.put("amount", "交易金额");
		LABELS.put("account", "卡号");
	}

	private ResourceLookup resourceHelper;
	private Bitmap signature;
	private Map<String, String> tradeInfo;
	private OnSignatureListener listener;

	public SignatureDialog(Activity activity, Bitmap signature, Map<String, String> tradeInfo) {
		super(activity);
		this.resourceHelper = new ResourceLookup(activity.getPackageName());
		this.signature = signature;
		this.tradeInfo = tradeInfo;
	}

	public void setListener(OnSignatureListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(resourceHelper.getLayout("upay_dialog_signature"));
		setCancelable(false);
		TextView tvTradeInfo = (TextView) findViewById(resourceHelper.getId("tvTradeInfo"));
		StringBuilder sb = new StringBuilder();
		if (tradeInfo != null) {
			for (Map.Entry<String, String> entry : tradeInfo.entrySet()) {
				if (TextUtils.isEmpty(entry.getValue())) {
					continue;
				}
				String label = LABELS.containsKey(entry.getKey()) ? LABELS.get(entry.getKey()) : entry.getKey();
				sb.append(label).append("：").append(entry.getValue()).append('\n');
			}
		}
		tvTradeInfo.setText(sb.toString());
		ImageView imgSignature = (ImageView) findViewById(resourceHelper.getId("imgSignature"));
		if (signature != null) {
			imgSignature.setImageBitmap(signature);
		}
		findViewById(resourceHelper.getId("btnPrint")).setOnClickListener(this);
		findViewById(resourceHelper.getId("btnConfirm")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			dismiss();
			return;
		}
		if (v.getId() == resourceHelper.getId("btnPrint")) {
			listener.onPrint(signature);
		} else if (v.getId() == resourceHelper.getId("btnConfirm")) {
			dismiss();
			listener.onConfirm();
		}
	}
}
