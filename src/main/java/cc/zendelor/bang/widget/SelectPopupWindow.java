/*
 * Focusable popup that lists the given items through SelectAdapter and reports clicks through
 * SelectItemClickListener; both receive this window. selectedPosition starts at 0 and is changed
 * by setSelectedItem, which then refreshes the adapter and scrolls to that row. The title row
 * stays hidden until setTitle is called, and the height is capped at a third of the screen.
 */
package cc.zendelor.bang.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.c.AdapterListener;
import cc.zendelor.bang.util.DateUtil;
import cc.zendelor.bang.util.NumberUtil;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

import java.util.List;

public class SelectPopupWindow<T> extends PopupWindow {

    private Context context;
    List<T> data;
    AdapterListener adapterListener;
    int selectedPosition;

    private SelectAdapter adapter;

    private ListView list;
    private TextView title;

    public SelectPopupWindow(Context context, List<T> data) {
        super(context);

        setAnimationStyle(R.style.Alpha);
        this.context = context;
        this.data = data;
        init();
    }

    private void init() {
        View v = LayoutInflater.from(context).inflate(R.layout.select_hint, null, false);
        ScreenAdapter.adapt(v, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getScale());
        title = (TextView) v.findViewById(R.id.pop_title);
        list = (ListView) v.findViewById(R.id.select_list);

        title.setVisibility(View.GONE);

        adapter = new SelectAdapter(this, context, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SelectItemClickListener(this));


        // Starts the list scrolled to its first row, matching selectedPosition's default of 0.
        list.setSelection(0);
        setContentView(v);
        setFocusable(true);
        setWidth(ScreenInfo.getInstance().getWidth());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 高度取列表实际高度与屏幕高度三分之一中的较小者
        if(((ScreenInfo.getInstance().getHeight()/3))>NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * data.size()*100)){
        	 // Each item counts 100 scaled units. At scale 1.5 on a 1920 px screen the cap is 640,
        	 // so 4 items give 600 and 5 items (750) fall back to 640.
        	 setHeight(NumberUtil.roundToInt(ScreenInfo.getInstance().getScale() * data.size()*100));
        }else{
        	 setHeight(ScreenInfo.getInstance().getHeight()/3);
        }
       
    }

    public void setAdapterListener(AdapterListener<T> adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setSelectedItem(T item) {
        for (int i = 0; i < data.size(); i++) {
            // equals is called on item, so a null item throws once data is non-empty; no match
            // leaves the selection and scroll unchanged.
            if (item.equals(data.get(i))) {
                this.selectedPosition = i;
                this.adapter.notifyDataSetChanged();
                list.setSelection(this.selectedPosition);
                break;
            }
        }
    }

    public T getItem(int position) {
        // Indexes data directly, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return data.get(position);
    }

    public void setTitle(int id) {
        setTitle(context.getString(id));
    }

    public void setTitle(String title) {
        // The title starts hidden in init, so this is what makes it appear.
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
    }

}
