/*
 * Keeps a row layout in step with a UserHeadColumn by showing its column name in a TextView beside
 * an unbound ImageView. The constructor maps the view tree and marks everything dirty;
 * setHeadColumn stores the object, sets a dirty bit and asks for a rebind; executeBindings later
 * takes and clears the bits and writes the text. The dirty bits are only read or written under the
 * instance lock, and the static inflate and bind methods are how a binding is obtained from the
 * layout or from an existing root.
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

import com.bean.UserHeadColumn;
import com.briverel.online.R;

public class AdapterUploadPicBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The image has no binding expression, so it is located by its id and placed in slot 2 of
        // the mapped array.
        sViewsWithIds.put(R.id.upload_photo_img, 2);
    }
    public final TextView columnName;
    private UserHeadColumn mHeadColumn;
    /**
     * Bit 0x1 marks a new head column and bit 0x2 a full invalidation; -1 sets every bit, so a
     * pass is pending from the start.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    public final ImageView uploadPhotoImg;

    public AdapterUploadPicBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.columnName = (TextView) bindings[1];
        this.columnName.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.uploadPhotoImg = (ImageView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns instead of ORing; 0x2 alone still passes the 0x3 mask in
                // executeBindings, so the text is rewritten on the next pass.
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
                // Id 7 is the one setHeadColumn reports through notifyPropertyChanged; any other
                // id returns false, telling the caller this layout lacks that variable.
                case 7 :
                    setHeadColumn((UserHeadColumn) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    /**
     * Nothing on screen changes here; the text is written by the later executeBindings that
     * requestRebind schedules.
     */
    public void setHeadColumn(UserHeadColumn HeadColumn) {
        this.mHeadColumn = HeadColumn;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public UserHeadColumn getHeadColumn() {
        return mHeadColumn;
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
        // Taking and clearing the bits under the lock means a setHeadColumn made during this pass
        // sets a new bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String HeadColumnColumnName = null;
        com.bean.UserHeadColumn headColumn = mHeadColumn;

        // Example: after construction the flags are 0x2, and 0x2 & 0x3 = 2, so the text is written
        // even before any head column is set; a null column leaves the name null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (headColumn != null) {
                    // read headColumn.columnName
                    HeadColumnColumnName = headColumn.getColumnName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.columnName, HeadColumnColumnName);
        }
    }
    public static AdapterUploadPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterUploadPicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterUploadPicBinding>inflate(inflater, R.layout.adapter_upload_pic, root, attachToRoot, bindingComponent);
    }
    public static AdapterUploadPicBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterUploadPicBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_upload_pic, null, false), bindingComponent);
    }
    public static AdapterUploadPicBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static AdapterUploadPicBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root inflated from another layout is rejected with a RuntimeException naming the tag
        // it carries.
        if (!"layout/adapter_upload_pic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterUploadPicBinding(bindingComponent, view);
    }
}
