/*
 * Lists the replies under one feedback entry, one text line per reply, using the platform's
 * single-text-view row layout. It reads the reply list passed at construction, and a null list
 * counts as empty.
 */
package cc.zendelor.bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.zendelor.bang.domain.FeedBack;

import java.util.List;

/**
 * 一条反馈下的回复：回复人和回复内容
 */
class ReplyListAdapter extends BaseAdapter {
	private final Context context;
	private final List<FeedBack.FeedBackReplay> replies;

	ReplyListAdapter(FeedBackAdapter adapter, Context context, List<FeedBack.FeedBackReplay> replies) {
		this.context = context;
		this.replies = replies;
	}

	@Override
	public int getCount() {
		// A null reply list gives zero rows.
		return replies == null ? 0 : replies.size();
	}

	@Override
	public FeedBack.FeedBackReplay getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; otherwise simple_list_item_1 is inflated, and its
		// root is a TextView, which is why the cast holds.
		TextView text = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		FeedBack.FeedBackReplay reply = getItem(position);
		// Each line is the reply's name, a full-width colon, then its text, e.g. name "admin" and
		// text "done" give "admin：done".
		text.setText(reply.replayName + "：" + reply.replay);
		return text;
	}
}
