/*
 * Lists saved contacts. Each row shows the name, the phone number and an address built from the
 * optional tag, the district with its hyphens removed, and the street. Rows are recycled through a
 * holder kept in the view tag. Clicks and long clicks go to ContactClickListener and
 * ContactLongClickListener, built from this adapter, the position and the contact. The two
 * callbacks set through the setters are stored on this adapter.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zendelor.bang.R;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.listener.AdapterListener;
import cc.zendelor.bang.listener.ItemLongClickListener;
import cc.zendelor.bang.util.ScreenAdapter;
import cc.zendelor.bang.util.ScreenInfo;
import cc.zendelor.bang.util.StringUtils;

import java.util.List;

/**
 * 联系人适配器
 */
public class ContactAdapter extends SimpleBaseAdapter<Contact> {

    /**
     * Set by setAdapterListener; it stays null until then.
     */
    AdapterListener<Contact> adapterListener;

    /**
     * 编辑长按事件监听
     */
    ItemLongClickListener<Contact> adapterLongClickListener;

    public ContactAdapter(Context context, List<Contact> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // Only a freshly inflated row is scaled and tagged; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ContactViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_contact_item, null, false);
            holder.addressText = (TextView) convertView.findViewById(R.id.address_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.phoneText = (TextView) convertView.findViewById(R.id.phone_text);
            convertView.setTag(holder);
            ScreenAdapter.scale(convertView, ScreenInfo.getInstance().getWidth(), ScreenInfo.getInstance().getHeight());
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        Contact contact = data.get(position);
        //给地址设置备注
        if (StringUtils.isNotEmpty(contact.tag)) {
            holder.addressText.setText(
                    "(".concat(contact.tag).concat(")")
                            .concat(contact.district.replaceAll("-", ""))
                            .concat(contact.street));
        } else {
            holder.addressText.setText(contact.district.replaceAll("-", "").concat(contact.street));
        }
        holder.nameText.setText(contact.name);
        holder.phoneText.setText(contact.phone);
        // New listeners are set on every bind, so a recycled row acts on its current position and
        // contact.
        convertView.setOnClickListener(new ContactClickListener(this, position, contact));
        convertView.setOnLongClickListener(new ContactLongClickListener(this, position, contact));
        return convertView;
    }

    public void setAdapterListener(AdapterListener<Contact> adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setAdapterLongClickListener(ItemLongClickListener<Contact> adapterLongClickListener) {
        this.adapterLongClickListener = adapterLongClickListener;
    }
}
