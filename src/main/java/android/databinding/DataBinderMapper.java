/* Written by hand in place of the data binding generator's output: maps the app's binding
 * layouts to their hand-written binding classes. */
package android.databinding;

import android.view.View;

import cc.zendelor.bang.ActBaseBinding;
import cc.zendelor.bang.ActBuyPeakBinding;
import cc.zendelor.bang.ActPeakIntroduceBinding;
import cc.zendelor.bang.R;
import cc.zendelor.bang.binding.ItemCityBinding;

/**
 * DataBinderMapper (no overview; its first line of code is unnumbered)
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 14;

    /**
     * Indexed by binding id, so the order of this array is what the ids mean:
     * convertBrIdToString(0) gives "_all" and convertBrIdToString(4) gives "title".
     */
    private static final String[] BR_NAMES = {"_all", "city", "count", "price", "title"};

    public DataBinderMapper() {
    }

    /**
     * Compares layoutId against each known layout in turn and inflates the matching binding around
     * the given root view, passing the component on; any other layout id yields null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.act_base) return ActBaseBinding.inflate(view, component);
        if (layoutId == R.layout.act_buy_peak) return ActBuyPeakBinding.inflate(view, component);
        if (layoutId == R.layout.act_peak_introduce) return ActPeakIntroduceBinding.inflate(view, component);
        if (layoutId == R.layout.item_city) return ItemCityBinding.inflate(view, component);
        return null;
    }

    /**
     * Always returns null for a multi-root binding, whatever the layout id.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Turns a root view tag of the form "layout/<name>_0" back into its layout id. A null tag, an
     * unrecognised tag, or a known name with another suffix, such as "layout/act_base_1", all give
     * 0.
     */
    int getLayoutId(String tag) {
        if (tag == null) return 0;
        switch (tag) {
            case "layout/act_base_0": return R.layout.act_base;
            case "layout/act_buy_peak_0": return R.layout.act_buy_peak;
            case "layout/act_peak_introduce_0": return R.layout.act_peak_introduce;
            case "layout/item_city_0": return R.layout.item_city;
            default: return 0;
        }
    }

    /**
     * The bounds check keeps out-of-range ids from throwing: 5 or -1 returns null instead of
     * indexing the array.
     */
    String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
