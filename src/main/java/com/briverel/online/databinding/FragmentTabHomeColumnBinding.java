/*
 * Binds a home-tab column layout to a TabColumn, writing its remark and column name into two
 * TextViews and its drawable id into an ImageView. The constructor maps all four views by tag and
 * marks the binding dirty; setColumn stores the object, sets a dirty bit and requests a rebind;
 * executeBindings clears the bits under the instance lock and pushes the three values at once. The
 * static inflate and bind methods create the binding from the layout or from an existing tagged
 * root.
 */
package com.briverel.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.TabColumn;
import com.beltetra.method.DataBindingUtils;
import com.briverel.online.R;

public class FragmentTabHomeColumnBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No view is looked up by id; each mapped view carries a binding tag instead.
        sViewsWithIds = null;
    }
    public final TextView cashBackTv;
    public final ImageView columnImg;
    public final TextView columnName;
    private TabColumn mColumn;
    /**
     * Bit 0x1 means a new column and bit 0x2 a full invalidation; -1 leaves a pass pending from
     * construction.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    public FragmentTabHomeColumnBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.cashBackTv = (TextView) bindings[3];
        this.cashBackTv.setTag(null);
        this.columnImg = (ImageView) bindings[1];
        this.columnImg.setTag(null);
        this.columnName = (TextView) bindings[2];
        this.columnName.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Ensures the first executeBindings writes all three views even if setColumn is never
        // called.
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
                // Only id 5, the id setColumn passes to notifyPropertyChanged, is accepted; other
                // ids return false.
                case 5 :
                    setColumn((TabColumn) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    /**
     * The view update is deferred: requestRebind schedules executeBindings, which reads mColumn at
     * that time, so the last of several calls wins.
     */
    public void setColumn(TabColumn Column) {
        this.mColumn = Column;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public TabColumn getColumn() {
        return mColumn;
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
        // Snapshot and reset under the lock so a setColumn arriving mid-pass schedules a fresh
        // pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String columnRemark = null;
        com.bean.TabColumn column = mColumn;
        java.lang.String columnColumnName = null;
        int columnDrawableId = 0;

        // Example: flags 0x1 after setColumn give 0x1 & 0x3 = 1, so all three values are read;
        // with no column they stay null, null and 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (column != null) {
                    // read column.remark
                    columnRemark = column.getRemark();
                    // read column.columnName
                    columnColumnName = column.getColumnName();
                    // read column.drawableId
                    columnDrawableId = column.getDrawableId();
                }
        }
        // All three views are written together whenever either bit is set, even if only one
        // property differs.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.cashBackTv, columnRemark);
            DataBindingUtils.setImageResource(this.columnImg, columnDrawableId);
            TextViewBindingAdapter.setText(this.columnName, columnColumnName);
        }
    }
    public static FragmentTabHomeColumnBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTabHomeColumnBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentTabHomeColumnBinding>inflate(inflater, R.layout.fragment_tab_home_column, root, attachToRoot, bindingComponent);
    }
    public static FragmentTabHomeColumnBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTabHomeColumnBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_tab_home_column, null, false), bindingComponent);
    }
    public static FragmentTabHomeColumnBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentTabHomeColumnBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise a RuntimeException reports the tag it
        // has.
        if (!"layout/fragment_tab_home_column_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTabHomeColumnBinding(bindingComponent, view);
    }
}
