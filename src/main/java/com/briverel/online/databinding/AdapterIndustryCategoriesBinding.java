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

import com.bean.IndustryCategories;
import com.briverel.online.R;

/**
 * Binds one IndustryCategories to a list row. The row text is the category name.
 */
public class AdapterIndustryCategoriesBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final TextView industryNameTv;
    private IndustryCategories mIndustry;
    /**
     * 0x1 marks a new industry and 0x2 an invalidation.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public AdapterIndustryCategoriesBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.industryNameTv = (TextView) bindings[1];
        this.industryNameTv.setTag(null);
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
                // 8 is BR.industry.
                case 8 :
                    setIndustry((IndustryCategories) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    public void setIndustry(IndustryCategories Industry) {
        this.mIndustry = Industry;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public IndustryCategories getIndustry() {
        return mIndustry;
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
        com.bean.IndustryCategories industry = mIndustry;
        java.lang.String industryName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                if (industry != null) {
                    // read industry.name
                    industryName = industry.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.industryNameTv, industryName);
        }
    }
    public static AdapterIndustryCategoriesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterIndustryCategoriesBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterIndustryCategoriesBinding>inflate(inflater, R.layout.adapter_industry_categories, root, attachToRoot, bindingComponent);
    }
    public static AdapterIndustryCategoriesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterIndustryCategoriesBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_industry_categories, null, false), bindingComponent);
    }
    public static AdapterIndustryCategoriesBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterIndustryCategoriesBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/adapter_industry_categories_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterIndustryCategoriesBinding(bindingComponent, view);
    }
}
