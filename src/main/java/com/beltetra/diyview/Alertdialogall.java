package com.beltetra.diyview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.woke.PswchangeActivity;

/**
 * 还未设置支付密码时的提示框，确定后前往设置支付密码
 */
public class Alertdialogall {
	private AlertDialog alertDialog;

	public void showAlertDialog(final Context context, String info, String message) {
		alertDialog = new AlertDialog.Builder(context).setTitle(info).setMessage(message)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(context, PswchangeActivity.class);
				intent.putExtra("name", 0);
				context.startActivity(intent);
				alertDialog.dismiss();
			}

		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}

		}).create();
		alertDialog.show();
	}
}
