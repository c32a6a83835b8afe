// Stand-in for the NetEase IM UIKit (not served): the kit's shared progress dialog; the app only dismisses it, and nothing here shows it.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;

public class DialogMaker {

    private static Dialog progressDialog;

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
