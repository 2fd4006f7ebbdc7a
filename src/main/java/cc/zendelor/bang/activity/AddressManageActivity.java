/*
 * Lists the logged-in user's address contacts with pull-to-refresh paging. The page index is kept
 * in addressRequest under parameter key 256. It is reset to 0 in initData, on pull-down and after
 * a code 1025 success; it goes up by one on pull-up and down by one, to no less than 0, when a
 * code 1024 request fails. onResume reloads on every return, so changes made in the editor show
 * up. A code 1024 result replaces the list and keeps the scroll position. Tapping an item opens it
 * in the editor, and long-pressing asks for confirmation before deleting.
 */
package cc.zendelor.bang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cc.zendelor.bang.R;
import cc.zendelor.bang.Base.BaseActivity;
import cc.zendelor.bang.util.IntentNavigator;
import cc.zendelor.bang.adapter.ContactAdapter;
import cc.zendelor.bang.request.AddressRequest;
import cc.zendelor.bang.domain.Contact;
import cc.zendelor.bang.util.AnalyticsTracker;
import cc.zendelor.bang.widget.BangToast;
import cc.zendelor.bang.widget.pullToRefresh.PullListener;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import cc.zendelor.bang.listener.AdapterEventListener;
import cc.zendelor.bang.listener.ItemLongClickListener;
import cc.zendelor.bang.util.DialogHelper;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase;
import cc.zendelor.bang.widget.pullToRefresh.PullToRefreshBase.Mode;

public class AddressManageActivity extends BaseActivity {
    /**
     * Backing list shared with the adapter; it is changed in place so the adapter sees each
     * update.
     */
    private List<Contact> contacts;
    private ContactAdapter adapter;
    private PullToRefreshListView listView;
    AddressRequest addressRequest;
    /**
     * Built when the field is initialised, so it holds this activity from construction on.
     */
    private PullListener<ListView> refreshListener = new PullRefreshListener(
            this);

    @Override
    protected void initData() {
        addressRequest = new AddressRequest(handler, this);
        // Paging starts at index 0 before the first load.
        addressRequest.setParam(256, 0);
        tasks.add(addressRequest);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onRequestSuccess(int requestCode, String msg) {
        // Refresh and loading indicators are stopped for every request code.
        listView.onRefreshComplete();
        loadingDialog.dismiss();
        switch (requestCode) {
            case 1024:
                // The first visible row is saved before the data changes and restored afterwards,
                // so the list does not jump back to the top.
                int mselection = listView.getRefreshableView()
                        .getFirstVisiblePosition();
                List<Contact> contacts = (List<Contact>) addressRequest
                        .getResult(requestCode);
                // A null result leaves the list as it was; a non-null one replaces the whole list,
                // even on later pages.
                if (contacts != null) {
                    this.contacts.clear();
                    this.contacts.addAll(contacts);
                }
                adapter.notifyDataSetChanged();
                listView.getRefreshableView().setSelection(mselection);
                break;
            case 1025:
                BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                addressRequest.setParam(256, 0);
                addressRequest.loadContacts(loginUser.userId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode, String msg) {
        listView.onRefreshComplete();
        loadingDialog.dismiss();
        BangToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        switch (requestCode) {
            case 1024:
                // Steps the index back so that the page that failed is asked for again; for
                // example, 3 becomes 2, while 0 stays 0 and the list is emptied.
                int index = (Integer) addressRequest.getParam(256);
                addressRequest.setParam(256, index - 1 < 0 ? 0 : index - 1);
                if (index == 0) {
                    this.contacts.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_image:
                // Opens the editor with a null contact, the case in which it builds a new one.
                IntentNavigator.toAddressEdit(this, null);
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.titleText.setText(R.string.address_manage);
        AnalyticsTracker.getInstance().trackScreenById(R.string.address_manage);
        header.rightImage.setImageResource(R.drawable.ic_header_add);
        addContentLayout(R.layout.activity_address_manage);
        contacts = new ArrayList<Contact>();
        adapter = new ContactAdapter(this, contacts);
        adapter.setAdapterListener(new ContactItemListener(this));
        adapter.setAdapterLongClickListener(new ContactLongClickListener(this));
        listView = (PullToRefreshListView) findViewById(R.id.address_manage_listview);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        // The dialog is shown here, but the first load is sent from onResume, which runs after
        // onCreate.
        loadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads with whatever page index is current; the index is not reset here.
        addressRequest.loadContacts(loginUser.userId);
    }

    /**
     * 点一个地址：编辑它
     */
    static class ContactItemListener implements AdapterEventListener<Contact> {
        private final AddressManageActivity activity;

        ContactItemListener(AddressManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(int index, Contact contact) {
            IntentNavigator.toAddressEdit(activity, contact);
        }

        @Override
        public void onItemChildClick(int index, int id, Contact contact) {
        }
    }

    /**
     * 长按一个地址：确认后删除
     */
    static class ContactLongClickListener implements ItemLongClickListener<Contact> {
        private final AddressManageActivity activity;

        ContactLongClickListener(AddressManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(int index, final Contact contact) {
            // The delete is sent only when the user confirms; cancelling does nothing.
            DialogHelper.getInstance().showConfirmDialog(activity, R.string.address_delete_confirm,
                    R.string.ok, R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.loadingDialog.show();
                            activity.addressRequest.deleteContact(activity.loginUser.userId, contact.id);
                        }
                    });
            // Returning true consumes the long press.
            return true;
        }
    }

    /**
     * 下拉从第一页重新加载，上拉加载下一页
     */
    static class PullRefreshListener implements PullListener<ListView> {
        private final AddressManageActivity activity;

        PullRefreshListener(AddressManageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulling from the end asks for the next page, and every other mode starts again from
            // page 0.
            if (Mode.PULL_FROM_END == refreshView.getCurrentMode()) {
                activity.addressRequest.setParam(256, (Integer) activity.addressRequest.getParam(256) + 1);
            } else {
                activity.addressRequest.setParam(256, 0);
            }
            activity.addressRequest.loadContacts(activity.loginUser.userId);
        }
    }
}
