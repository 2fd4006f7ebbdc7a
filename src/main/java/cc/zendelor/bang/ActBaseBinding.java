/*
 * Binds the base activity layout. The constructor pulls each view out of the inflated tree by
 * binding index, and one String variable, the title, is copied into titleText. setTitle stores the
 * value, sets a dirty bit and requests a rebind; executeBindings later takes and clears the bits
 * and writes the text only when the title bit or the invalidate bit is set. Every change to
 * dirtyFlags happens inside synchronized(this), so a setter on another thread cannot lose its bit
 * to a running bind pass.
 */
package cc.zendelor.bang;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActBaseBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Index table for views found by id; slots 0 and 1 are not listed here and are filled by
     * mapBindings from the root and the title view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.header_layout, 2);
        sViewsWithIds.put(R.id.header_left, 3);
        sViewsWithIds.put(R.id.header_right, 4);
        sViewsWithIds.put(R.id.root_layout, 5);
    }

    private final LinearLayout containerLayout;
    public final RelativeLayout headerLayout;
    public final ImageView headerLeft;
    public final TextView headerRight;
    private String mTitle;
    public final LinearLayout rootLayout;
    public final TextView titleText;
    /**
     * Bit 0x1 marks a title change and 0x2 a full invalidate; -1 sets every bit so nothing is
     * skipped before the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public ActBaseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.headerLayout = (RelativeLayout) bindings[2];
        this.headerLeft = (ImageView) bindings[3];
        this.headerRight = (TextView) bindings[4];
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.containerLayout = (LinearLayout) bindings[0];
        this.rootLayout = (LinearLayout) bindings[5];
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
        // Only id 4 is accepted and routed to setTitle; any other id returns false, and a
        // non-String value fails at the cast.
        if (4 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTitle(String Title) {
        this.mTitle = Title;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String title = null;

        title = mTitle;
        // Mask 0x3 takes either bit: right after construction the flags are 0x2, so the text is
        // written even while the title is still null.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
    public static ActBaseBinding inflate(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_base_0".equals(view.getTag())) {
                throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActBaseBinding(bindingComponent, view);
    }
}
