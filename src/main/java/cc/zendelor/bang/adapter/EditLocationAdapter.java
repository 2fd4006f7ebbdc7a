/*
 * Lists saved addresses by district and street and supports filtering through a LocationFilter,
 * which is created on first use over the adapter's data list. Rows are recycled through a holder
 * in the view tag. Each bound row gets a LocationClickListener for its position and contact, and
 * the callback set through setAdapterListener is stored here.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;

import java.util.List;

/**
 * 地址列表适配器
 */
public class EditLocationAdapter extends SimpleBaseAdapter<Contact> implements Filterable {

    private Filter filter;

    AdapterListener<Contact> adapterListener;

    public EditLocationAdapter(Context context, List<Contact> data) {
        super(context, data);
    }

    @Override
    public Filter getFilter() {
        // Built once and then reused; it receives the data list held at the first call.
        if (filter == null) {
            filter = new LocationFilter(this, data);
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;
        if (convertView == null) {
            holder = new LocationViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_location_item, null, false);
            holder.districtText = (TextView) convertView.findViewById(R.id.district_text);
            holder.streetText = (TextView) convertView.findViewById(R.id.street_text);
            convertView.setTag(holder);
            ScreenAdapter.scale(convertView, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }
        Contact contact = data.get(position);
        // The shown district drops its hyphens, so "A-B-C" reads "ABC", while the view's tag keeps
        // the original string with hyphens.
        holder.districtText.setText(contact.district.replaceAll("-", ""));
        holder.districtText.setTag(contact.district);
        holder.streetText.setText(contact.street);
        convertView.setOnClickListener(new LocationClickListener(this, position, contact));
        return convertView;
    }

    public void setAdapterListener(AdapterListener<Contact> adapterListener) {
        this.adapterListener = adapterListener;
    }
}
