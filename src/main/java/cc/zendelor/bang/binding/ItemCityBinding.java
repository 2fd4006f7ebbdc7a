/*
 * Binds one list row to an OpenCity, showing its title in cityName. setCity stores the object,
 * sets bit 0x1 and requests a rebind. executeBindings takes and clears the bits under the lock and
 * reads the title only when the city bit or the invalidate bit 0x2 is set. The title is read at
 * bind time only, since onFieldChange returns false, so a change inside the same OpenCity object
 * shows only after setCity or invalidateAll runs again.
 */
package cc.zendelor.bang.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.zendelor.bang.bean.OpenCity;

public class ItemCityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final TextView cityName;
    private OpenCity mCity;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ItemCityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root and 1 the city name view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.cityName = (TextView) bindings[1];
        this.cityName.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 is the only variable; any other returns false, and a non-OpenCity value fails at
        // the cast.
        if (1 == variableId) {
            setCity((OpenCity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCity(OpenCity City) {
        // The field is set before the bit, so a bind pass that sees the bit also sees the new
        // city.
        this.mCity = City;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        OpenCity city = mCity;
        java.lang.String cityTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // A null city leaves cityTitle null, and that null is what gets passed to the text
                // adapter.
                if (city != null) {
                    cityTitle = city.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.cityName, cityTitle);
        }
    }
    public static ItemCityBinding inflate(View view, DataBindingComponent bindingComponent) {
        if (!"layout/item_city_0".equals(view.getTag())) {
                throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCityBinding(bindingComponent, view);
    }
}
