package cn.brisatix.upay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisatix.upay.util.ResourceLookup;

/**
 * 图标加一行提示文字的对话框
 */
public class MessageDialog extends Dialog {

	private ResourceLookup resourceHelper;
	private int drawableId;
	private String message;

	public MessageDialog(Context context, int drawableId, String msg) {
		super(context);
		this.resourceHelper = new ResourceLookup(context.getPackageName());
		this.drawableId = drawableId;
		this.message = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(resourceHelper.getLayout("upay_dialog_message"));
		ImageView icon = (ImageView) findViewById(resourceHelper.getId("imgIcon"));
		if (drawableId != 0) {
			icon.setImageResource(drawableId);
		}
		TextView text = (TextView) findViewById(resourceHelper.getId("tvMessage"));
		text.setText(message);
		setCanceledOnTouchOutside(false);
	}
}
