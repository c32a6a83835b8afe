/*
 * A bottom sheet for typing a six-digit password on a custom number keyboard and handing it to a
 * caller-supplied listener. Key presses append to the PasswordView until it holds six characters,
 * and delete removes the last one. Each time the PasswordView reports changed text, the keyboard
 * is hidden, a spinner is shown, the text goes to the listener, and three seconds later the view
 * is reset and the sheet closes. setAfterTextChangedListener must be called before the sheet is
 * shown for the text to reach anyone.
 */
package com.beltetra.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.diyview.PasswordView;
import com.beltetra.diyview.XNumberKeyboardView;
import com.briverel.online.R;

/**
 * 密码确认界面
 */

public class PwdAuthBottomSheetDialogFragment extends BottomSheetDialogFragment implements XNumberKeyboardView.IOnKeyboardListener, PasswordView.TextWatcher {
    private PasswordView mPwdView;
    private XNumberKeyboardView mKeyBoardView;
    private ProgressBar mLoadProgress;
    private OnItemClickListener mItemClickListener;

    /**
     * Optional; while null, entered text is not passed on.
     */
    public void setAfterTextChangedListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);

    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The layout is inflated with no parent and set as the dialog's whole content; the
        // toolbar's navigation icon closes the sheet.
        super.setupDialog(dialog, style);
        Context context = dialog.getContext();
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_password_auth,null);
        Toolbar toolbar = (Toolbar)root.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mPwdView = (PasswordView)root.findViewById(R.id.passwordView);
        mPwdView.setOnTextChangedListener(this);
        mKeyBoardView = (XNumberKeyboardView)root.findViewById(R.id.xNumKeyboardView);
        mKeyBoardView.setIOnKeyboardListener(this);
        mLoadProgress = (ProgressBar)root.findViewById(R.id.loadProgress);
        dialog.setContentView(root);

    }



    @Override
    public void onInsertKeyEvent(String text) {
        int tempLength = mPwdView.length();
        // Input is capped at six characters, and at six, further key presses leave the view
        // unchanged.
        if (tempLength >= 6){
            CharSequence temp = mPwdView.getText().subSequence(0,6);

        }else {
            mPwdView.append(text);

        }

    }

    @Override
    public void onDeleteKeyEvent() {
       int tempLength = mPwdView.length();
       // Removes the last character, so "1234" becomes "123"; an empty view is left as is.
       if (tempLength > 0){
           CharSequence temp = mPwdView.getText().subSequence(0,tempLength - 1);
           mPwdView.setText(temp);

       }
    }

    @Override
    public void afterTextChanged(CharSequence text) {
        mKeyBoardView.setVisibility(View.INVISIBLE);
        mLoadProgress.setVisibility(View.VISIBLE);
        if (mItemClickListener != null)
            mItemClickListener.OnItemClick(mPwdView,text,-1);
        // After 3000 ms the keyboard comes back, the text is cleared and the sheet closes. The
        // state-loss-tolerant dismiss lets this work even if the host has already saved its state.
        mLoadProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyBoardView.setVisibility(View.VISIBLE);
                mLoadProgress.setVisibility(View.INVISIBLE);
                mPwdView.setText("");
                dismissAllowingStateLoss();
            }
        },3000);

    }


}
