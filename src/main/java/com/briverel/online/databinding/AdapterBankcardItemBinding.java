package com.briverel.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetra.data.BankCard;
import com.briverel.online.R;

/**
 * Binds one BankCard to a card row: bank name, card type label and the masked number ending in
 * the last four digits.
 */
public class AdapterBankcardItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final TextView bankNameTv;
    public final TextView cardTypeTv;
    public final TextView cardNoTv;
    private BankCard mBankCard;
    /**
     * 0x1 marks a new bank card and 0x2 an invalidation.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public AdapterBankcardItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.bankNameTv = (TextView) bindings[1];
        this.bankNameTv.setTag(null);
        this.cardTypeTv = (TextView) bindings[2];
        this.cardTypeTv.setTag(null);
        this.cardNoTv = (TextView) bindings[3];
        this.cardNoTv.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch (variableId) {
                // 1 is BR.bankCard.
                case 1 :
                    setBankCard((BankCard) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    public void setBankCard(BankCard BankCard) {
        this.mBankCard = BankCard;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public BankCard getBankCard() {
        return mBankCard;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.beltetra.data.BankCard bankCard = mBankCard;
        java.lang.String bankCardName = null;
        java.lang.String bankCardBankCardTypeName = null;
        java.lang.String bankCardCardNoLast4 = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (bankCard != null) {
                    // read bankCard.name
                    bankCardName = bankCard.getName();
                    // read bankCard.bankCardTypeName
                    bankCardBankCardTypeName = bankCard.getBankCardTypeName();
                    // read bankCard.cardNoLast4
                    bankCardCardNoLast4 = bankCard.getCardNoLast4();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.bankNameTv, bankCardName);
            TextViewBindingAdapter.setText(this.cardTypeTv, bankCardBankCardTypeName);
            TextViewBindingAdapter.setText(this.cardNoTv, ("**** **** **** ") + (bankCardCardNoLast4));
        }
    }
    public static AdapterBankcardItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterBankcardItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterBankcardItemBinding>inflate(inflater, R.layout.adapter_bankcard_item, root, attachToRoot, bindingComponent);
    }
    public static AdapterBankcardItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterBankcardItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_bankcard_item, null, false), bindingComponent);
    }
    public static AdapterBankcardItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterBankcardItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/adapter_bankcard_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterBankcardItemBinding(bindingComponent, view);
    }
}
