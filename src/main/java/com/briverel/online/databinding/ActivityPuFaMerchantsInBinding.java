/*
 * Exposes every view of the activity_pu_fa_merchants_in layout as a typed field, including an
 * AppCompatSpinner, two ViewSwitchers and three buttons, and binds one String variable,
 * baseListTitle, to a text view. The inflate and bind factories both lead to the constructor,
 * which fills the fields from the slot array of mapBindings and then invalidates everything.
 * Setting the title, directly or through setVariable, marks bit 0 of mDirtyFlags and schedules a
 * rebind; executeBindings then writes the title and zeroes the flags. Every method that reads or
 * writes mDirtyFlags does so inside synchronized(this).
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
import android.support.v7.widget.AppCompatSpinner;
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
 * 浦发商户进件
 */
public class ActivityPuFaMerchantsInBinding extends ViewDataBinding {
    /**
     * Null, so mapBindings handles no included layouts for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Resource id to slot index for the 44 views with ids, slots 2 to 45; slot 0 (the root) and
     * slot 1 (the title view) are not in the map, yet the constructor still reads them from the
     * array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.app_bar, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.viewSwitcher, 4);
        sViewsWithIds.put(R.id.hint_payment_way_tv, 5);
        // The spinner sits at slot 6 and is cast to AppCompatSpinner in the constructor; the view
        // with this id must be of that type or the cast throws ClassCastException.
        sViewsWithIds.put(R.id.merchants_in_payment_way_spinner, 6);
        sViewsWithIds.put(R.id.hint_merchants_name_tv, 7);
        sViewsWithIds.put(R.id.merchant_name_ed, 8);
        sViewsWithIds.put(R.id.hint_merchants_short_name_tv, 9);
        sViewsWithIds.put(R.id.merchant_short_name_ed, 10);
        sViewsWithIds.put(R.id.hint_industry_categories_tv, 11);
        sViewsWithIds.put(R.id.industry_categories_tv, 12);
        sViewsWithIds.put(R.id.hint_provinces_and_cities_tv, 13);
        sViewsWithIds.put(R.id.provinces_and_cities_tv, 14);
        sViewsWithIds.put(R.id.hint_merchants_address_tv, 15);
        sViewsWithIds.put(R.id.merchant_address_ed, 16);
        sViewsWithIds.put(R.id.next_btn, 17);
        sViewsWithIds.put(R.id.secondViewSwitcher, 18);
        sViewsWithIds.put(R.id.hint_enterprise_legal_person_tv, 19);
        sViewsWithIds.put(R.id.enterprise_legal_person_ed, 20);
        sViewsWithIds.put(R.id.hint_email_tv, 21);
        sViewsWithIds.put(R.id.email_ed, 22);
        sViewsWithIds.put(R.id.hint_merchants_phone_tv, 23);
        sViewsWithIds.put(R.id.merchant_phone_ed, 24);
        sViewsWithIds.put(R.id.hint_merchants_contact_name_tv, 25);
        sViewsWithIds.put(R.id.merchant_contact_name_ed, 26);
        sViewsWithIds.put(R.id.hint_merchants_contact_phone_tv, 27);
        sViewsWithIds.put(R.id.merchant_contact_phone_ed, 28);
        sViewsWithIds.put(R.id.hint_principal_idcard_tv, 29);
        sViewsWithIds.put(R.id.principal_idcard_ed, 30);
        sViewsWithIds.put(R.id.middle_next_btn, 31);
        sViewsWithIds.put(R.id.hint_bank_card_username, 32);
        sViewsWithIds.put(R.id.merchants_bank_account_tv, 33);
        sViewsWithIds.put(R.id.merchants_bank_account_ed, 34);
        sViewsWithIds.put(R.id.hint_bank_phone_tv, 35);
        sViewsWithIds.put(R.id.card_phone_ed, 36);
        sViewsWithIds.put(R.id.merchants_bank_account_name, 37);
        sViewsWithIds.put(R.id.merchants_bank_account_name_ed, 38);
        sViewsWithIds.put(R.id.hint_merchants_idcard_tv, 39);
        sViewsWithIds.put(R.id.merchants_idcard_ed, 40);
        sViewsWithIds.put(R.id.hint_bank_name_tv, 41);
        sViewsWithIds.put(R.id.bank_name_tv, 42);
        sViewsWithIds.put(R.id.hint_bank_belonging_tv, 43);
        sViewsWithIds.put(R.id.bank_belonging_tv, 44);
        // 45 is the highest slot, which is why the constructor asks mapBindings for 46 slots;
        // adding a view means raising that count as well, or the new slot has no place in the
        // array.
        sViewsWithIds.put(R.id.commit_btn, 45);
    }
    // views
    public final AppBarLayout appBar;
    /**
     * Kept private; only executeBindings writes to it, using the current mBaseListTitle.
     */
    @NonNull
    private final TextView baseListTitleView;
    @NonNull
    public final TextView bankBelongingTv;
    @NonNull
    public final TextView bankNameTv;
    @NonNull
    public final EditText cardPhoneEd;
    @NonNull
    public final Button commitBtn;
    @NonNull
    public final EditText emailEd;
    @NonNull
    public final EditText enterpriseLegalPersonEd;
    @NonNull
    public final TextView hintBankBelongingTv;
    @NonNull
    public final TextView hintBankCardUsername;
    @NonNull
    public final TextView hintBankNameTv;
    @NonNull
    public final TextView hintBankPhoneTv;
    @NonNull
    public final TextView hintEmailTv;
    @NonNull
    public final TextView hintEnterpriseLegalPersonTv;
    @NonNull
    public final TextView hintIndustryCategoriesTv;
    @NonNull
    public final TextView hintMerchantsAddressTv;
    @NonNull
    public final TextView hintMerchantsContactNameTv;
    @NonNull
    public final TextView hintMerchantsContactPhoneTv;
    @NonNull
    public final TextView hintMerchantsIdcardTv;
    @NonNull
    public final TextView hintMerchantsNameTv;
    @NonNull
    public final TextView hintMerchantsPhoneTv;
    @NonNull
    public final TextView hintMerchantsShortNameTv;
    @NonNull
    public final TextView hintPaymentWayTv;
    @NonNull
    public final TextView hintPrincipalIdcardTv;
    @NonNull
    public final TextView hintProvincesAndCitiesTv;
    @NonNull
    public final TextView industryCategoriesTv;
    @NonNull
    public final EditText merchantAddressEd;
    @NonNull
    public final EditText merchantContactNameEd;
    @NonNull
    public final EditText merchantContactPhoneEd;
    @NonNull
    public final EditText merchantNameEd;
    @NonNull
    public final EditText merchantPhoneEd;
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
    public final EditText merchantsIdcardEd;
    @NonNull
    public final AppCompatSpinner merchantsInPaymentWaySpinner;
    @NonNull
    public final Button middleNextBtn;
    @NonNull
    public final Button nextBtn;
    @NonNull
    public final EditText principalIdcardEd;
    @NonNull
    public final TextView provincesAndCitiesTv;
    @NonNull
    public final ViewSwitcher secondViewSwitcher;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ViewSwitcher viewSwitcher;
    /**
     * The root view passed to the constructor, slot 0; bind has already checked its layout tag,
     * which the constructor then clears.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;
    // variables
    private String mBaseListTitle;

    /**
     * Registers 0 observable fields with the superclass, reads 46 slots, casts them into the
     * fields and nulls the tags of the root and title view. mDirtyFlags begins as all ones from
     * its initializer; invalidateAll then sets it to exactly 0x2, enough for the first pass to
     * push the title, null or not, into the text view.
     */
    public ActivityPuFaMerchantsInBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[2];
        this.bankBelongingTv = (TextView) bindings[44];
        this.bankNameTv = (TextView) bindings[42];
        this.cardPhoneEd = (EditText) bindings[36];
        this.commitBtn = (Button) bindings[45];
        this.emailEd = (EditText) bindings[22];
        this.enterpriseLegalPersonEd = (EditText) bindings[20];
        this.hintBankBelongingTv = (TextView) bindings[43];
        this.hintBankCardUsername = (TextView) bindings[32];
        this.hintBankNameTv = (TextView) bindings[41];
        this.hintBankPhoneTv = (TextView) bindings[35];
        this.hintEmailTv = (TextView) bindings[21];
        this.hintEnterpriseLegalPersonTv = (TextView) bindings[19];
        this.hintIndustryCategoriesTv = (TextView) bindings[11];
        this.hintMerchantsAddressTv = (TextView) bindings[15];
        this.hintMerchantsContactNameTv = (TextView) bindings[25];
        this.hintMerchantsContactPhoneTv = (TextView) bindings[27];
        this.hintMerchantsIdcardTv = (TextView) bindings[39];
        this.hintMerchantsNameTv = (TextView) bindings[7];
        this.hintMerchantsPhoneTv = (TextView) bindings[23];
        this.hintMerchantsShortNameTv = (TextView) bindings[9];
        this.hintPaymentWayTv = (TextView) bindings[5];
        this.hintPrincipalIdcardTv = (TextView) bindings[29];
        this.hintProvincesAndCitiesTv = (TextView) bindings[13];
        this.industryCategoriesTv = (TextView) bindings[12];
        this.merchantAddressEd = (EditText) bindings[16];
        this.merchantContactNameEd = (EditText) bindings[26];
        this.merchantContactPhoneEd = (EditText) bindings[28];
        this.merchantNameEd = (EditText) bindings[8];
        this.merchantPhoneEd = (EditText) bindings[24];
        this.merchantShortNameEd = (EditText) bindings[10];
        this.merchantsBankAccountEd = (EditText) bindings[34];
        this.merchantsBankAccountName = (TextView) bindings[37];
        this.merchantsBankAccountNameEd = (EditText) bindings[38];
        this.merchantsBankAccountTv = (TextView) bindings[33];
        this.merchantsIdcardEd = (EditText) bindings[40];
        this.merchantsInPaymentWaySpinner = (AppCompatSpinner) bindings[6];
        this.middleNextBtn = (Button) bindings[31];
        this.nextBtn = (Button) bindings[17];
        this.principalIdcardEd = (EditText) bindings[30];
        this.provincesAndCitiesTv = (TextView) bindings[14];
        this.secondViewSwitcher = (ViewSwitcher) bindings[18];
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
     * Assigns bit 1 outright, dropping any pending bit 0; executeBindings writes the title when
     * either bit is set, so the outcome is the same.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Reports whether any dirty bit is still set. Example: right after setBaseListTitle the flags
     * include 0x1 and this returns true; after executeBindings has zeroed them it returns false.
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
     * Dispatches only variable id 3 to setBaseListTitle and returns true for it; every other id
     * returns false without touching state. The cast means a non-String for id 3 throws
     * ClassCastException, and null is accepted as the title.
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
     * Writes the field first and raises bit 0 afterwards under the lock, so the pass that clears
     * the bit reads this value or a later one. It then notifies listeners of property 3 and
     * schedules a rebind; the text view changes on that later pass, not here.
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
     * The binding observes no fields, so any callback is answered with false and causes no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and resets the flags in one locked step, then works from the copy. Example: after
     * invalidateAll the copy is 0x2, and 0x2 & 0x3 is nonzero, so the title is written; with a
     * copy of 0 the text view is left untouched.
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
     * Delegates to the four-argument inflate with DataBindingUtil's default component.
     */
    @NonNull
    public static ActivityPuFaMerchantsInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the fixed layout through DataBindingUtil into the given parent and casts the
     * binding it returns.
     */
    @NonNull
    public static ActivityPuFaMerchantsInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityPuFaMerchantsInBinding) DataBindingUtil.inflate(inflater, R.layout.activity_pu_fa_merchants_in, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityPuFaMerchantsInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent or attachment and hands the root to bind, which performs the
     * layout tag check.
     */
    @NonNull
    public static ActivityPuFaMerchantsInBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_pu_fa_merchants_in, null, false), bindingComponent);
    }

    /**
     * Binds with the default component from DataBindingUtil.
     */
    @NonNull
    public static ActivityPuFaMerchantsInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any root whose tag is not this layout's tag string, null included, with a
     * RuntimeException naming the tag it found; otherwise builds a new binding on that view.
     */
    @NonNull
    public static ActivityPuFaMerchantsInBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_pu_fa_merchants_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPuFaMerchantsInBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): baseListTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
