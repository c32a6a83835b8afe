/*
 * Maps layout resource ids and root-view tags to the generated binding classes of the app's
 * data-bound layouts, and turns BR ids back into field names. Callers resolve a tag such as
 * "layout/adapter_banner_item_0" to a layout id with getLayoutId, then pass that id to
 * getDataBinder to bind an inflated view. An unknown tag yields 0 and an unknown layout id yields
 * null. Names for BR ids come from a fixed array indexed by id.
 */
package android.databinding;

import android.view.View;

import com.briverel.online.R;
import com.briverel.online.databinding.ActivityBaseListBinding;
import com.briverel.online.databinding.ActivityHuiKaMerchantsInBinding;
import com.briverel.online.databinding.ActivityMinShengMerchantsInBinding;
import com.briverel.online.databinding.ActivityPuFaMerchantsInBinding;
import com.briverel.online.databinding.AdapterBankcardItemBinding;
import com.briverel.online.databinding.AdapterBannerItemBinding;
import com.briverel.online.databinding.AdapterBussinessCategoriesBinding;
import com.briverel.online.databinding.AdapterIndustryCategoriesBinding;
import com.briverel.online.databinding.AdapterUpgradeMemberShipTiemBinding;
import com.briverel.online.databinding.AdapterUploadPicBinding;
import com.briverel.online.databinding.FragmentTabHomeColumnBinding;
import com.briverel.online.databinding.ItemFootItemBinding;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 15;
    public DataBinderMapper() {
    }
    /**
     * Dispatches on the layout resource id to the matching binding's static bind, passing the
     * component through so binding adapters can use it; each case returns at once, so there is no
     * fall-through between layouts.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
            case R.layout.activity_base_list: {
                return ActivityBaseListBinding.bind(view, bindingComponent);
            }
            case R.layout.activity_hui_ka_merchants_in: {
                return ActivityHuiKaMerchantsInBinding.bind(view, bindingComponent);
            }
            case R.layout.activity_min_sheng_merchants_in: {
                return ActivityMinShengMerchantsInBinding.bind(view, bindingComponent);
            }
            case R.layout.activity_pu_fa_merchants_in: {
                return ActivityPuFaMerchantsInBinding.bind(view, bindingComponent);
            }
            case R.layout.adapter_bankcard_item: {
                return AdapterBankcardItemBinding.bind(view, bindingComponent);
            }
            case R.layout.adapter_banner_item: {
                return AdapterBannerItemBinding.bind(view, bindingComponent);
            }
            case R.layout.adapter_bussiness_categories: {
                return AdapterBussinessCategoriesBinding.bind(view, bindingComponent);
            }
            case R.layout.adapter_industry_categories: {
                return AdapterIndustryCategoriesBinding.bind(view, bindingComponent);
            }
            case R.layout.adapter_upgrade_member_ship_tiem: {
                return AdapterUpgradeMemberShipTiemBinding.bind(view, bindingComponent);
            }
            case R.layout.adapter_upload_pic: {
                return AdapterUploadPicBinding.bind(view, bindingComponent);
            }
            case R.layout.fragment_tab_home_column: {
                return FragmentTabHomeColumnBinding.bind(view, bindingComponent);
            }
            case R.layout.item_foot_item: {
                return ItemFootItemBinding.bind(view, bindingComponent);
            }
        }
        // Reached for any id that is not one of the twelve data-bound layouts, so callers must
        // treat a null binding as "no binding for this layout".
        return null;
    }
    /**
     * Returns null for every layout id, so this mapper never binds a layout from several root
     * views at once.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }
    /**
     * Resolves a root-view tag of the form "layout/<name>_0" to its layout id, returning 0 for a
     * null tag without hashing it.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The switch on hashCode only narrows to one candidate; the equals check in each case then
        // rejects other strings with the same hash, which break out to the final return of 0. Each
        // case label must equal the String.hashCode of its literal, so renaming a layout means
        // recomputing that label.
        final int code = tag.hashCode();
        switch(code) {
            case -2026335355: {
                if(tag.equals("layout/activity_hui_ka_merchants_in_0")) {
                    return R.layout.activity_hui_ka_merchants_in;
                }
                break;
            }
            case -1994071431: {
                if(tag.equals("layout/adapter_industry_categories_0")) {
                    return R.layout.adapter_industry_categories;
                }
                break;
            }
            case -1935364462: {
                if(tag.equals("layout/activity_base_list_0")) {
                    return R.layout.activity_base_list;
                }
                break;
            }
            case -1923396222: {
                if(tag.equals("layout/adapter_bankcard_item_0")) {
                    return R.layout.adapter_bankcard_item;
                }
                break;
            }
            case -735804318: {
                if(tag.equals("layout/adapter_banner_item_0")) {
                    return R.layout.adapter_banner_item;
                }
                break;
            }
            case -320928124: {
                if(tag.equals("layout/adapter_upgrade_member_ship_tiem_0")) {
                    return R.layout.adapter_upgrade_member_ship_tiem;
                }
                break;
            }
            case 529146802: {
                if(tag.equals("layout/adapter_upload_pic_0")) {
                    return R.layout.adapter_upload_pic;
                }
                break;
            }
            case 1082842126: {
                if(tag.equals("layout/item_foot_item_0")) {
                    return R.layout.item_foot_item;
                }
                break;
            }
            case 1346839295: {
                if(tag.equals("layout/activity_pu_fa_merchants_in_0")) {
                    return R.layout.activity_pu_fa_merchants_in;
                }
                break;
            }
            case 1568610195: {
                if(tag.equals("layout/fragment_tab_home_column_0")) {
                    return R.layout.fragment_tab_home_column;
                }
                break;
            }
            case 1664241684: {
                if(tag.equals("layout/adapter_bussiness_categories_0")) {
                    return R.layout.adapter_bussiness_categories;
                }
                break;
            }
            case 1818336664: {
                if(tag.equals("layout/activity_min_sheng_merchants_in_0")) {
                    return R.layout.activity_min_sheng_merchants_in;
                }
                break;
            }
        }
        // 0 is the not-found value shared by null tags, tags with no matching hash and hash
        // collisions that fail the equals check.
        return 0;
    }
    /**
     * The bounds check turns bad ids into null instead of an exception: localId 3 gives
     * "base_list_title", while -1 or 10 (the array holds 10 names) gives null.
     */
    String convertBrIdToString(int localId) {
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }
    /**
     * Position in sKeys is the BR id handed to convertBrIdToString, so inserting or removing a
     * name shifts the id of every later entry.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
            "_all"
            ,"bankCard"
            ,"banner"
            ,"base_list_title"
            ,"category"
            ,"column"
            ,"footItem"
            ,"headColumn"
            ,"industry"
            ,"vipLevel"        };
    }
}
