/*
 * Binds a layout that has no variables: the constructor only picks the root and the buy-now button
 * out of the view tree, and the binding pass has nothing to write. invalidateAll still sets a flag
 * and requests a rebind, and executeBindings merely clears it.
 */
package cc.zendelor.bang;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ActPeakIntroduceBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.buy_now, 1);
    }

    public final Button buyNowButton;
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1;

    public ActPeakIntroduceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root and 1 is the button listed in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.buyNowButton = (Button) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
            // Every variable id is rejected because the layout declares none.
            return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flags is the whole bind pass; afterwards hasPendingBindings returns
            // false.
            this.dirtyFlags = 0;
        }
    }
    public static ActPeakIntroduceBinding inflate(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_peak_introduce_0".equals(view.getTag())) {
                throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActPeakIntroduceBinding(bindingComponent, view);
    }
}
