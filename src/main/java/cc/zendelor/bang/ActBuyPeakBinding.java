/*
 * Binds the buy screen layout to two String variables, price and count, and exposes its buttons
 * and images as fields. Each setter stores its value, ORs in its own dirty bit (price 0x1, count
 * 0x2) and requests a rebind, while invalidateAll uses 0x4. executeBindings takes and clears the
 * bits under the lock. It then formats the price through the peak_price string resource into
 * priceText and copies count into countEdit, each only when its own bit or the invalidate bit is
 * set.
 */
package cc.zendelor.bang;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActBuyPeakBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btn_know, 3);
        sViewsWithIds.put(R.id.imageView, 4);
        sViewsWithIds.put(R.id.reduce, 5);
        sViewsWithIds.put(R.id.increase, 6);
        sViewsWithIds.put(R.id.btn_buy, 7);
    }

    public final Button buyButton;
    public final EditText countEdit;
    public final ImageView imageView;
    public final ImageView increaseButton;
    public final ImageView knowImage;
    private String mPrice;
    private String mCount;
    public final ImageView reduceButton;
    private final LinearLayout rootLayout;
    private final TextView priceText;
    private long dirtyFlags = -1;

    public ActBuyPeakBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 8 is the slot count; the casts below use indices 0 to 7, with 1 and 2 (price text and
        // count field) absent from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.buyButton = (Button) bindings[7];
        this.knowImage = (ImageView) bindings[3];
        this.countEdit = (EditText) bindings[2];
        this.countEdit.setTag(null);
        this.imageView = (ImageView) bindings[4];
        this.increaseButton = (ImageView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.priceText = (TextView) bindings[1];
        this.priceText.setTag(null);
        this.reduceButton = (ImageView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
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
        // Id 3 goes to setPrice and id 2 to setCount; others return false so the caller knows the
        // variable is not part of this layout.
        if (3 == variableId) {
            setPrice((String) variable);
        }
        else if (2 == variableId) {
            setCount((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPrice(String Price) {
        this.mPrice = Price;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setCount(String Count) {
        this.mCount = Count;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and zeroing in one locked step means a setter that runs after this line sets
            // its bit afresh and triggers another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String count = null;
        java.lang.String priceString = null;
        java.lang.String price = null;

        price = mPrice;
        count = mCount;

        // Mask 0x5 is price or invalidate. After only setCount the flags are 0x2: 0x2 & 0x5 is 0,
        // so no formatting or price write happens, while 0x2 & 0x6 is nonzero and the count is
        // written.
        if ((dirtyFlags & 0x5L) != 0) {
                // Formatting happens here, ahead of the text writes, so priceString is ready when
                // the same mask test passes again below.
                priceString = priceText.getResources().getString(R.string.peak_price, price);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.countEdit, count);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, priceString);
        }
    }
    public static ActBuyPeakBinding inflate(View view, DataBindingComponent bindingComponent) {
        if (!"layout/act_buy_peak_0".equals(view.getTag())) {
                throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActBuyPeakBinding(bindingComponent, view);
    }
}
