/*
 * Binds the activity_base_list layout by finding the coordinator root, app bar, toolbar, title
 * text view and an XRecyclerView, and writes one string variable into the title. setBaseListTitle
 * stores the value, sets dirty bit 0x1 and requests a rebind. invalidateAll sets bit 0x2.
 * executeBindings takes and clears the flags under the object lock and writes the title when
 * either bit is set. The static bind and inflate factories check the root view's layout tag before
 * a binding is built.
 */
package com.briverel.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverel.online.R;

public class ActivityBaseListBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so this stays null and is passed to mapBindings as is.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBar;
    public final CoordinatorLayout coordinatorLayout;
    private String mBaseListTitle;
    private long mDirtyFlags;
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final XRecyclerView xRecyclerView;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 and 1, the root and the
        // title, are not keyed by id here.
        sViewsWithIds = new SparseIntArray();
        ActivityBaseListBinding.sViewsWithIds.put(R.id.app_bar, 2);
        ActivityBaseListBinding.sViewsWithIds.put(R.id.toolbar, 3);
        ActivityBaseListBinding.sViewsWithIds.put(R.id.xRecyclerView, 4);
    }

    public ActivityBaseListBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // All bits are set first; invalidateAll at the end of the constructor then replaces them
        // with 0x2.
        this.mDirtyFlags = -1L;
        // The array length 5 is one more than the highest slot, 4, used in sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, ActivityBaseListBinding.sIncludes, ActivityBaseListBinding.sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[2];
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // bind() reads the root's tag before this constructor runs, so clearing it here does not
        // affect that check.
        this.coordinatorLayout.setTag(null);
        this.toolbar = (Toolbar) bindings[3];
        this.toolbarTitle = (TextView) bindings[1];
        this.toolbarTitle.setTag(null);
        this.xRecyclerView = (XRecyclerView) bindings[4];
        this.setRootTag(root);
        // Schedules the first pass, so the title is written even if setBaseListTitle is never
        // called; in that case null is passed to setText.
        this.invalidateAll();
    }

    public static ActivityBaseListBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBaseListBinding bind(final View view, final DataBindingComponent component) {
        // Rejects any view whose tag is not this layout's tag, for example a root inflated from
        // another layout, with a RuntimeException that names the tag it found.
        if (!"layout/activity_base_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBaseListBinding(component, view);
    }

    public static ActivityBaseListBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBaseListBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.activity_base_list, null, false), bindingComponent);
    }

    public static ActivityBaseListBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityBaseListBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean attachToParent, final DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class for R.layout.activity_base_list, and the cast
        // expects that class to be this one.
        return (ActivityBaseListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_base_list, viewGroup, attachToParent, bindingComponent);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are copied and cleared under the lock. A setter that runs during this pass
        // sets a fresh bit and requests another pass, so its change is not lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String baseListTitle = this.mBaseListTitle;
        // Mask 0x3 covers bit 0x1 from setBaseListTitle and bit 0x2 from invalidateAll. For
        // example, flags 0x2 right after construction give 0x2 & 0x3 = 0x2, which is nonzero, so
        // the title is written.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.toolbarTitle, baseListTitle);
        }
    }

    public String getBaseListTitle() {
        return this.mBaseListTitle;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets the 0x2 bit, which the 0x3 mask in executeBindings accepts, so the next pass
            // rewrites the title.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable objects are registered (the constructor passes 0 to super), so there is
        // never a field change to handle.
        return false;
    }

    public void setBaseListTitle(final String BaseListTitle) {
        // The value is stored before the dirty bit is set, so a pass that sees bit 0x1 reads the
        // new title.
        this.mBaseListTitle = BaseListTitle;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // 3 is the id of base_list_title, the same id setVariable accepts.
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object value) {
        boolean b = true;
        // Only id 3 is handled and any other id returns false. A non-String value for id 3 fails
        // at the cast with a ClassCastException.
        switch (variableId) {
            default: {
                b = false;
                break;
            }
            case 3: {
                this.setBaseListTitle((String) value);
                break;
            }
        }
        return b;
    }
}
