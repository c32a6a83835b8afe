/*
 * Gives the activity typed access to every view in the activity_min_sheng_merchants_in layout and
 * binds one String variable, baseListTitle, to a single text view. The static inflate and bind
 * methods all end in the constructor, which takes the views from the array built by mapBindings
 * and then marks the binding fully dirty. setBaseListTitle or setVariable records a dirty bit and
 * schedules a rebind; executeBindings later copies the title into the text view and clears the
 * bits. mDirtyFlags is the state these methods share, and each of them touches it only inside
 * synchronized(this).
 */
package com.briverel.online.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.briverel.online.R;

/**
 * 民生商户进件
 */
public class ActivityMinShengMerchantsInBinding extends ViewDataBinding {
    /**
     * Null, so mapBindings maps no included layouts for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view's resource id to its slot in the bindings array. Slots 2 to 35 come from
     * here; slots 0 and 1, which the constructor reads as the root layout and the title view, are
     * not listed.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Each slot number has to agree with the index and cast used in the constructor:
        // R.id.commit_btn is put at 35 and read back as a Button, so changing one side alone hands
        // a field the wrong view or fails the cast with ClassCastException.
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.viewSwitcher, 4);
        sViewsWithIds.put(R.id.hint_merchants_name_tv, 5);
        sViewsWithIds.put(R.id.merchant_name_ed, 6);
        sViewsWithIds.put(R.id.hint_merchants_short_name_tv, 7);
        sViewsWithIds.put(R.id.merchant_short_name_ed, 8);
        sViewsWithIds.put(R.id.hint_merchants_business_category_tv, 9);
        sViewsWithIds.put(R.id.merchants_business_category_tv, 10);
        sViewsWithIds.put(R.id.hint_merchants_provinces_tv, 11);
        sViewsWithIds.put(R.id.merchant_provinces_tv, 12);
        sViewsWithIds.put(R.id.hint_merchants_address_tv, 13);
        sViewsWithIds.put(R.id.merchant_address_ed, 14);
        sViewsWithIds.put(R.id.next_btn, 15);
        sViewsWithIds.put(R.id.secondViewSwitcher, 16);
        sViewsWithIds.put(R.id.hint_merchants_phone_tv, 17);
        sViewsWithIds.put(R.id.merchant_phone_ed, 18);
        sViewsWithIds.put(R.id.hint_enterprise_legal_person_tv, 19);
        sViewsWithIds.put(R.id.enterprise_legal_person_ed, 20);
        sViewsWithIds.put(R.id.hint_merchants_contact_phone_tv, 21);
        sViewsWithIds.put(R.id.merchant_contact_phone_ed, 22);
        sViewsWithIds.put(R.id.hint_merchant_contact_type_tv, 23);
        sViewsWithIds.put(R.id.merchant_contact_type_tv, 24);
        sViewsWithIds.put(R.id.middle_next_btn, 25);
        sViewsWithIds.put(R.id.hint_bank_card_username, 26);
        sViewsWithIds.put(R.id.merchants_bank_account_tv, 27);
        sViewsWithIds.put(R.id.merchants_bank_account_ed, 28);
        sViewsWithIds.put(R.id.merchants_bank_account_name, 29);
        sViewsWithIds.put(R.id.merchants_bank_account_name_ed, 30);
        sViewsWithIds.put(R.id.hint_principal_idcard_tv, 31);
        sViewsWithIds.put(R.id.principal_idcard_ed, 32);
        sViewsWithIds.put(R.id.hint_bank_name_tv, 33);
        sViewsWithIds.put(R.id.bank_name_ed, 34);
        sViewsWithIds.put(R.id.commit_btn, 35);
    }
    // views
    public final AppBarLayout appBar;
    /**
     * Private and written only by executeBindings, from mBaseListTitle; callers change its text
     * through setBaseListTitle.
     */
    @NonNull
    private final TextView baseListTitleView;
    @NonNull
    public final EditText bankNameEd;
    @NonNull
    public final Button commitBtn;
    @NonNull
    public final EditText enterpriseLegalPersonEd;
    @NonNull
    public final TextView hintBankCardUsername;
    @NonNull
    public final TextView hintBankNameTv;
    @NonNull
    public final TextView hintEnterpriseLegalPersonTv;
    @NonNull
    public final TextView hintMerchantContactTypeTv;
    @NonNull
    public final TextView hintMerchantsAddressTv;
    @NonNull
    public final TextView hintMerchantsBusinessCategoryTv;
    @NonNull
    public final TextView hintMerchantsContactPhoneTv;
    @NonNull
    public final TextView hintMerchantsNameTv;
    @NonNull
    public final TextView hintMerchantsPhoneTv;
    @NonNull
    public final TextView hintMerchantsProvincesTv;
    @NonNull
    public final TextView hintMerchantsShortNameTv;
    @NonNull
    public final TextView hintPrincipalIdcardTv;
    @NonNull
    public final EditText merchantAddressEd;
    @NonNull
    public final EditText merchantContactPhoneEd;
    @NonNull
    public final TextView merchantContactTypeTv;
    @NonNull
    public final EditText merchantNameEd;
    @NonNull
    public final EditText merchantPhoneEd;
    @NonNull
    public final TextView merchantProvincesTv;
    @NonNull
    public final EditText merchantShortNameEd;
    @NonNull
    public final EditText merchantsBankAccountEd;
    @NonNull
    public final TextView merchantsBankAccountName;
    @NonNull
    public final EditText merchantsBankAccountNameEd;
    @NonNull
    public final TextView merchantsBankAccountTv;
    @NonNull
    public final TextView merchantsBusinessCategoryTv;
    @NonNull
    public final Button middleNextBtn;
    @NonNull
    public final Button nextBtn;
    @NonNull
    public final EditText principalIdcardEd;
    @NonNull
    public final ViewSwitcher secondViewSwitcher;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewSwitcher viewSwitcher;
    /**
     * Slot 0, the root view that bind has already checked; the constructor clears its tag.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;
    // variables
    private String mBaseListTitle;

    /**
     * Tells the superclass there are 0 observable fields, asks mapBindings for 36 slots, casts
     * each slot to its field and clears the tags on the root and title view. mDirtyFlags starts
     * with every bit set from its initializer; the closing invalidateAll narrows it to 0x2, which
     * still makes the first pass write the title, even when it is null.
     */
    public ActivityMinShengMerchantsInBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[2];
        this.bankNameEd = (EditText) bindings[34];
        this.commitBtn = (Button) bindings[35];
        this.enterpriseLegalPersonEd = (EditText) bindings[20];
        this.hintBankCardUsername = (TextView) bindings[26];
        this.hintBankNameTv = (TextView) bindings[33];
        this.hintEnterpriseLegalPersonTv = (TextView) bindings[19];
        this.hintMerchantContactTypeTv = (TextView) bindings[23];
        this.hintMerchantsAddressTv = (TextView) bindings[13];
        this.hintMerchantsBusinessCategoryTv = (TextView) bindings[9];
        this.hintMerchantsContactPhoneTv = (TextView) bindings[21];
        this.hintMerchantsNameTv = (TextView) bindings[5];
        this.hintMerchantsPhoneTv = (TextView) bindings[17];
        this.hintMerchantsProvincesTv = (TextView) bindings[11];
        this.hintMerchantsShortNameTv = (TextView) bindings[7];
        this.hintPrincipalIdcardTv = (TextView) bindings[31];
        this.merchantAddressEd = (EditText) bindings[14];
        this.merchantContactPhoneEd = (EditText) bindings[22];
        this.merchantContactTypeTv = (TextView) bindings[24];
        this.merchantNameEd = (EditText) bindings[6];
        this.merchantPhoneEd = (EditText) bindings[18];
        this.merchantProvincesTv = (TextView) bindings[12];
        this.merchantShortNameEd = (EditText) bindings[8];
        this.merchantsBankAccountEd = (EditText) bindings[28];
        this.merchantsBankAccountName = (TextView) bindings[29];
        this.merchantsBankAccountNameEd = (EditText) bindings[30];
        this.merchantsBankAccountTv = (TextView) bindings[27];
        this.merchantsBusinessCategoryTv = (TextView) bindings[10];
        this.middleNextBtn = (Button) bindings[25];
        this.nextBtn = (Button) bindings[15];
        this.principalIdcardEd = (EditText) bindings[32];
        this.secondViewSwitcher = (ViewSwitcher) bindings[16];
        this.toolbar = (Toolbar) bindings[3];
        this.viewSwitcher = (ViewSwitcher) bindings[4];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.baseListTitleView = (TextView) bindings[1];
        this.baseListTitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 1 instead of OR-ing it in; this loses nothing because
     * executeBindings tests bits 0 and 1 together through the mask 0x3.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is set; since executeBindings resets the flags to 0, it stays false
     * after a pass until a setter or invalidateAll runs again.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only id 3 is accepted, the same id setBaseListTitle reports to listeners; any other id
     * returns false and changes nothing. For id 3 a non-String value throws ClassCastException,
     * while null is passed on as the title.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setBaseListTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value is stored before bit 0 is set under the lock, so a pass that sees the bit also
     * reads the new title. Listeners of property 3 are then notified and a rebind is requested, so
     * the text view is updated on a later binding pass rather than inside this call.
     */
    public void setBaseListTitle(@Nullable String BaseListTitle) {
        this.mBaseListTitle = BaseListTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public String getBaseListTitle() {
        return mBaseListTitle;
    }

    /**
     * With no observable fields registered there is nothing to react to, so it always reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes a snapshot of the flags and zeroes them under the lock, so a setter running meanwhile
     * leaves its bit for the next pass. Example: after setBaseListTitle("A") the flags are 0x1,
     * 0x1 & 0x3 is nonzero and the text view gets "A"; a following pass with no new set sees 0 and
     * writes nothing.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String baseListTitle = mBaseListTitle;
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.baseListTitleView, baseListTitle);
        }
    }

    /**
     * Same as the four-argument form, using DataBindingUtil's default component.
     */
    @NonNull
    public static ActivityMinShengMerchantsInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout under the given parent and returns its binding, which is
     * cast to this class.
     */
    @NonNull
    public static ActivityMinShengMerchantsInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMinShengMerchantsInBinding) DataBindingUtil.inflate(inflater, R.layout.activity_min_sheng_merchants_in, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMinShengMerchantsInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, then passes the new root to bind, so the tag
     * check there applies.
     */
    @NonNull
    public static ActivityMinShengMerchantsInBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_min_sheng_merchants_in, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityMinShengMerchantsInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root must carry the tag string for this layout; any other tag, null included, throws a
     * RuntimeException that names the tag found.
     */
    @NonNull
    public static ActivityMinShengMerchantsInBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_min_sheng_merchants_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMinShengMerchantsInBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): baseListTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
