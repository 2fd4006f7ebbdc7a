/*
 * Holds one contact row's address, name and phone text views for ContactAdapter; the constructor
 * ignores the adapter it is given.
 */
package cc.zendelor.bang.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zendelor.bang.widget.BangRatingBar;

/**
 * 列表行的控件
 */
class ContactViewHolder {
	TextView addressText;
	TextView nameText;
	TextView phoneText;

	ContactViewHolder(ContactAdapter adapter) {
	}
}
