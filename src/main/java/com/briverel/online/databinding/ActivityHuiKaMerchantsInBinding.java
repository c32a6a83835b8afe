/*
 * Binds the activity_hui_ka_merchants_in layout, a form of EditTexts for merchant name, short name
 * and address, legal person, contact phone, ID card and bank account details. It also holds hint
 * TextViews, two ViewSwitchers, three buttons and a toolbar. The title string is the only
 * variable: setBaseListTitle stores it, sets dirty bit 0x1 and requests a rebind, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the object lock and
 * writes the title into the unnamed text view in slot 1. The static bind and inflate factories
 * check the root's layout tag before building the binding.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.briverel.online.R;

public class ActivityHuiKaMerchantsInBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBar;
    public final TextView bankNameTv;
    public final Button commitBtn;
    public final EditText enterpriseLegalPersonEd;
    public final TextView hintBankCardUsername;
    public final TextView hintBankNameTv;
    public final TextView hintEnterpriseLegalPersonTv;
    public final TextView hintLegalPerson;
    public final TextView hintMerchantsAddressTv;
    public final TextView hintMerchantsContactPhoneTv;
    public final TextView hintMerchantsNameTv;
    public final TextView hintMerchantsShortNameTv;
    public final TextView hintPrincipalIdcardTv;
    public final TextView hintProvincesAndCitiesTv;
    /**
     * Title shown in mboundView1. It is the only value this binding pushes into a view.
     */
    private String mBaseListTitle;
    private long mDirtyFlags;
    /**
     * The root and the title view are not keyed by id in sViewsWithIds, so they are kept private
     * under slot-based names instead of being public fields.
     */
    private final CoordinatorLayout mboundView0;
    private final TextView mboundView1;
    public final EditText merchantAddressEd;
    public final EditText merchantContactPhoneEd;
    public final EditText merchantNameEd;
    public final EditText merchantShortNameEd;
    public final EditText merchantsBankAccountEd;
    public final TextView merchantsBankAccountName;
    public final EditText merchantsBankAccountNameEd;
    public final TextView merchantsBankAccountTv;
    /**
     * nextBtn, middleNextBtn and commitBtn are only looked up here. This class attaches no click
     * handling, so listeners have to be set by whoever holds the binding.
     */
    public final Button middleNextBtn;
    public final Button nextBtn;
    public final EditText principalIdcardEd;
    public final TextView provincesAndCitiesTv;
    public final ViewSwitcher secondViewSwitcher;
    public final Toolbar toolbar;
    /**
     * Neither ViewSwitcher is changed by this class beyond the lookup; which child shows is left
     * to the caller.
     */
    public final ViewSwitcher viewSwitcher;

    static {
        // There are no included layouts. The table below gives each id a bindings slot from 2 to
        // 30, while slots 0 and 1 hold the root and the title and are not listed.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.app_bar, 2);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.toolbar, 3);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.viewSwitcher, 4);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_merchants_name_tv, 5);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchant_name_ed, 6);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_merchants_short_name_tv, 7);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchant_short_name_ed, 8);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_provinces_and_cities_tv, 9);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.provinces_and_cities_tv, 10);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_merchants_address_tv, 11);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchant_address_ed, 12);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.next_btn, 13);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.secondViewSwitcher, 14);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_legal_person, 15);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_enterprise_legal_person_tv, 16);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.enterprise_legal_person_ed, 17);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_merchants_contact_phone_tv, 18);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchant_contact_phone_ed, 19);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_principal_idcard_tv, 20);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.principal_idcard_ed, 21);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.middle_next_btn, 22);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_bank_card_username, 23);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchants_bank_account_tv, 24);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchants_bank_account_ed, 25);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchants_bank_account_name, 26);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.merchants_bank_account_name_ed, 27);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.hint_bank_name_tv, 28);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.bank_name_tv, 29);
        ActivityHuiKaMerchantsInBinding.sViewsWithIds.put(R.id.commit_btn, 30);
    }

    public ActivityHuiKaMerchantsInBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // All bits are set first, and invalidateAll at the end of the constructor replaces them
        // with 0x2.
        this.mDirtyFlags = -1L;
        // 31 slots are one more than the highest index, 30, which commit_btn uses. The field reads
        // below follow field order, not slot order, so each cast must match the view type at that
        // slot.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 31, ActivityHuiKaMerchantsInBinding.sIncludes, ActivityHuiKaMerchantsInBinding.sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[2];
        this.bankNameTv = (TextView) bindings[29];
        this.commitBtn = (Button) bindings[30];
        this.enterpriseLegalPersonEd = (EditText) bindings[17];
        this.hintBankCardUsername = (TextView) bindings[23];
        this.hintBankNameTv = (TextView) bindings[28];
        this.hintEnterpriseLegalPersonTv = (TextView) bindings[16];
        this.hintLegalPerson = (TextView) bindings[15];
        this.hintMerchantsAddressTv = (TextView) bindings[11];
        this.hintMerchantsContactPhoneTv = (TextView) bindings[18];
        this.hintMerchantsNameTv = (TextView) bindings[5];
        this.hintMerchantsShortNameTv = (TextView) bindings[7];
        this.hintPrincipalIdcardTv = (TextView) bindings[20];
        this.hintProvincesAndCitiesTv = (TextView) bindings[9];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // bind() has already checked the root's tag before construction, so clearing it here does
        // not undo that check.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        // The title view's tag is cleared the same way as the root's once it is in its field.
        this.mboundView1.setTag(null);
        this.merchantAddressEd = (EditText) bindings[12];
        this.merchantContactPhoneEd = (EditText) bindings[19];
        this.merchantNameEd = (EditText) bindings[6];
        this.merchantShortNameEd = (EditText) bindings[8];
        this.merchantsBankAccountEd = (EditText) bindings[25];
        this.merchantsBankAccountName = (TextView) bindings[26];
        this.merchantsBankAccountNameEd = (EditText) bindings[27];
        this.merchantsBankAccountTv = (TextView) bindings[24];
        this.middleNextBtn = (Button) bindings[22];
        this.nextBtn = (Button) bindings[13];
        this.principalIdcardEd = (EditText) bindings[21];
        this.provincesAndCitiesTv = (TextView) bindings[10];
        this.secondViewSwitcher = (ViewSwitcher) bindings[14];
        this.toolbar = (Toolbar) bindings[3];
        this.viewSwitcher = (ViewSwitcher) bindings[4];
        this.setRootTag(root);
        // Queues the first pass, so the title view is set even if no title was given; setText then
        // receives null.
        this.invalidateAll();
    }

    public static ActivityHuiKaMerchantsInBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHuiKaMerchantsInBinding bind(final View view, final DataBindingComponent component) {
        // Any view not tagged with this layout's tag, such as a root from another layout, causes a
        // RuntimeException that shows the tag actually found.
        if (!"layout/activity_hui_ka_merchants_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHuiKaMerchantsInBinding(component, view);
    }

    public static ActivityHuiKaMerchantsInBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHuiKaMerchantsInBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the returned root has no layout
        // parent until the caller adds it.
        return bind(inflater.inflate(R.layout.activity_hui_ka_merchants_in, null, false), bindingComponent);
    }

    public static ActivityHuiKaMerchantsInBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean attachToParent) {
        return inflate(inflater, viewGroup, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityHuiKaMerchantsInBinding inflate(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean attachToParent, final DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves the binding class for R.layout.activity_hui_ka_merchants_in,
        // and the cast expects that result to be this class.
        return (ActivityHuiKaMerchantsInBinding) DataBindingUtil.inflate(inflater, R.layout.activity_hui_ka_merchants_in, viewGroup, attachToParent, bindingComponent);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are read and reset together under the lock. A setBaseListTitle call during the
        // pass sets bit 0x1 again and requests a new pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final String baseListTitle = this.mBaseListTitle;
        // Both known bits lead to a write. For example, a title set after the first pass leaves
        // flags 0x1, and 0x1 & 0x3 = 0x1 is nonzero, so setText runs with the new value.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            TextViewBindingAdapter.setText(this.mboundView1, baseListTitle);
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
            // Only the 0x2 bit is set. The 0x3 mask in executeBindings treats it the same as a
            // title change, so the title is pushed again.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // The constructor registers 0 observable objects, so this binding never receives field
        // change callbacks to handle.
        return false;
    }

    public void setBaseListTitle(final String BaseListTitle) {
        // The title is assigned before bit 0x1 is set under the lock, so any pass that sees the
        // bit also sees this value.
        this.mBaseListTitle = BaseListTitle;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        // 3 is base_list_title's id, and setVariable routes the same id back to this setter.
        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(final int variableId, final Object value) {
        boolean b = true;
        // Only variable id 3 is accepted; every other id makes setVariable return false. A value
        // for id 3 that is not a String throws ClassCastException at the cast.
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
