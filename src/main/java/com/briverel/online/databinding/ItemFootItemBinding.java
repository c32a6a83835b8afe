/*
 * Binds a footer item layout to a FootItem, putting its column name on a Button. setFootItem
 * stores the item, sets a dirty bit and schedules a rebind; executeBindings takes and clears the
 * bits under the instance lock and then sets the button text. The static inflate and bind methods
 * build the binding from the layout or from a root carrying its tag.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bean.FootItem;
import com.briverel.online.R;

public class ItemFootItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    public final Button footBtn;
    private FootItem mFootItem;
    /**
     * Bit 0x1 marks a new item and bit 0x2 a full invalidation; the initial -1 sets both.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;

    public ItemFootItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots, both found by tag since sViewsWithIds is null.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.footBtn = (Button) bindings[1];
        this.footBtn.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Replacing the flags with 0x2 still satisfies the 0x3 check, so the button text
                // is reapplied on the next pass.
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
                // Id 6 matches the id setFootItem notifies; anything else returns false.
                case 6 :
                    setFootItem((FootItem) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    /**
     * The button is not touched here; requestRebind defers the write to executeBindings.
     */
    public void setFootItem(FootItem FootItem) {
        this.mFootItem = FootItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public FootItem getFootItem() {
        return mFootItem;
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
            // Reading and zeroing in one locked step keeps a concurrent setFootItem from losing
            // its bit.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.bean.FootItem footItem = mFootItem;
        java.lang.String footItemColumnName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // Example: a null item leaves the name null, and the button is still given that
                // null text because the 0x3 check passed.
                if (footItem != null) {
                    // read footItem.columnName
                    footItemColumnName = footItem.getColumnName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.footBtn, footItemColumnName);
        }
    }
    public static ItemFootItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFootItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemFootItemBinding>inflate(inflater, R.layout.item_foot_item, root, attachToRoot, bindingComponent);
    }
    public static ItemFootItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFootItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_foot_item, null, false), bindingComponent);
    }
    public static ItemFootItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFootItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects roots from other layouts with a RuntimeException showing the tag found.
        if (!"layout/item_foot_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFootItemBinding(bindingComponent, view);
    }
}
