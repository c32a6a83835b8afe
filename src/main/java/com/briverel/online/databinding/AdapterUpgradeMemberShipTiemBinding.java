package com.briverel.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.VipLevel;
import com.beltetra.method.DataBindingUtils;
import com.briverel.online.R;

/**
 * Binds one VipLevel to a membership row: icon, description and fee. The upgrade button has no
 * expression and is found by its id.
 */
public class AdapterUpgradeMemberShipTiemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.upgrade_btn, 4);
    }
    public final ImageView vipIconImg;
    public final TextView vipDescribeTv;
    public final TextView vipFeeTv;
    public final Button upgradeBtn;
    private VipLevel mVipLevel;
    /**
     * 0x1 marks a new vip level and 0x2 an invalidation.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public AdapterUpgradeMemberShipTiemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.vipIconImg = (ImageView) bindings[1];
        this.vipIconImg.setTag(null);
        this.vipDescribeTv = (TextView) bindings[2];
        this.vipDescribeTv.setTag(null);
        this.vipFeeTv = (TextView) bindings[3];
        this.vipFeeTv.setTag(null);
        this.upgradeBtn = (Button) bindings[4];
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
                // 9 is BR.vipLevel.
                case 9 :
                    setVipLevel((VipLevel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    public void setVipLevel(VipLevel VipLevel) {
        this.mVipLevel = VipLevel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public VipLevel getVipLevel() {
        return mVipLevel;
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
        com.bean.VipLevel vipLevel = mVipLevel;
        java.lang.String vipLevelIcon = null;
        java.lang.String vipLevelVipdescribe = null;
        double vipLevelVipfee = 0.0;

        if ((dirtyFlags & 0x3L) != 0) {



                if (vipLevel != null) {
                    // read vipLevel.icon
                    vipLevelIcon = vipLevel.getIcon();
                    // read vipLevel.vipdescribe
                    vipLevelVipdescribe = vipLevel.getVipdescribe();
                    // read vipLevel.vipfee
                    vipLevelVipfee = vipLevel.getVipfee();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            DataBindingUtils.loadImage(this.vipIconImg, vipLevelIcon);
            TextViewBindingAdapter.setText(this.vipDescribeTv, vipLevelVipdescribe);
            TextViewBindingAdapter.setText(this.vipFeeTv, ("￥") + (vipLevelVipfee));
        }
    }
    public static AdapterUpgradeMemberShipTiemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterUpgradeMemberShipTiemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterUpgradeMemberShipTiemBinding>inflate(inflater, R.layout.adapter_upgrade_member_ship_tiem, root, attachToRoot, bindingComponent);
    }
    public static AdapterUpgradeMemberShipTiemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterUpgradeMemberShipTiemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_upgrade_member_ship_tiem, null, false), bindingComponent);
    }
    public static AdapterUpgradeMemberShipTiemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterUpgradeMemberShipTiemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/adapter_upgrade_member_ship_tiem_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterUpgradeMemberShipTiemBinding(bindingComponent, view);
    }
}
